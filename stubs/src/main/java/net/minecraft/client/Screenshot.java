// Stand-in for Minecraft's Screenshot: saves a render target's pixels as a PNG under <gameDir>/screenshots.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import net.minecraft.HostOut;
import net.minecraft.network.chat.Component;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

public final class Screenshot {
    private Screenshot() {
    }

    /**
     * Writes on the calling thread and sends literal messages, where Minecraft writes on a worker
     * thread with translatable ones; a null name, which Minecraft turns into a dated file name, is
     * not handled.
     */
    public static void grab(File gameDirectory, String name, RenderTarget target, Consumer<Component> messages) {
        int w = target.width;
        int h = target.height;
        ByteBuffer pixels = BufferUtils.createByteBuffer(w * h * 4);
        int bound = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, target.frameBufferId);
        GL11.glPixelStorei(GL11.GL_PACK_ALIGNMENT, 1);
        GL11.glReadPixels(0, 0, w, h, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, bound);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = ((h - 1 - y) * w + x) * 4; // GL rows run bottom-up
                int rgb = (pixels.get(i) & 0xFF) << 16 | (pixels.get(i + 1) & 0xFF) << 8 | (pixels.get(i + 2) & 0xFF);
                image.setRGB(x, y, 0xFF000000 | rgb);
            }
        }
        File file = new File(new File(gameDirectory, "screenshots"), name);
        try {
            file.getParentFile().mkdirs();
            ImageIO.write(image, "png", file);
        } catch (IOException e) {
            HostOut.print("screenshot failed " + name + ": " + e.getMessage());
            messages.accept(Component.literal("Couldn't save screenshot: " + e.getMessage()));
            return;
        }
        HostOut.print("screenshot " + name);
        messages.accept(Component.literal("Saved screenshot as " + name));
    }
}
