// Stand-in for Mojang's GlStateManager: blend factors and the raw program call, passed to GL.
package com.mojang.blaze3d.platform;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;

public final class GlStateManager {
    private GlStateManager() {
    }

    public static void _glUseProgram(int program) {
        GL20.glUseProgram(program);
    }

    /**
     * Only four constants here; Minecraft's enums also have others, such as DST_COLOR.
     */
    public enum SourceFactor {
        ONE(GL11.GL_ONE), ZERO(GL11.GL_ZERO), SRC_ALPHA(GL11.GL_SRC_ALPHA), ONE_MINUS_SRC_ALPHA(GL11.GL_ONE_MINUS_SRC_ALPHA);

        public final int value;

        SourceFactor(int value) {
            this.value = value;
        }
    }

    public enum DestFactor {
        ONE(GL11.GL_ONE), ZERO(GL11.GL_ZERO), SRC_ALPHA(GL11.GL_SRC_ALPHA), ONE_MINUS_SRC_ALPHA(GL11.GL_ONE_MINUS_SRC_ALPHA);

        public final int value;

        DestFactor(int value) {
            this.value = value;
        }
    }
}
