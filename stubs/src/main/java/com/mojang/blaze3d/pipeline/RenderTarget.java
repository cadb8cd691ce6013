// Stand-in for Mojang's RenderTarget: a GL framebuffer with a colour texture and an optional depth texture.
package com.mojang.blaze3d.pipeline;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

public abstract class RenderTarget {
    public int width;
    public int height;
    public final boolean useDepth;
    public int frameBufferId = -1;
    protected int colorTextureId = -1;
    protected int depthBufferId = -1;
    private boolean stencilEnabled;

    protected RenderTarget(boolean useDepth) {
        this.useDepth = useDepth;
    }

    /** (Re)makes the framebuffer and its textures at this size. */
    public void createBuffers(int width, int height) {
        destroyBuffers();
        this.width = width;
        this.height = height;
        frameBufferId = GL30.glGenFramebuffers();
        colorTextureId = texture(GL11.GL_RGBA8, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE);
        int bound = GL11.glGetInteger(GL30.GL_FRAMEBUFFER_BINDING);
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, frameBufferId);
        GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, colorTextureId, 0);
        if (useDepth) {
            depthBufferId = stencilEnabled
                    ? texture(GL30.GL_DEPTH24_STENCIL8, GL30.GL_DEPTH_STENCIL, GL30.GL_UNSIGNED_INT_24_8)
                    : texture(GL30.GL_DEPTH_COMPONENT24, GL11.GL_DEPTH_COMPONENT, GL11.GL_UNSIGNED_INT);
            int attachment = stencilEnabled ? GL30.GL_DEPTH_STENCIL_ATTACHMENT : GL30.GL_DEPTH_ATTACHMENT;
            GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, attachment, GL11.GL_TEXTURE_2D, depthBufferId, 0);
        }
        // Minecraft's createBuffers clears the new buffers after checking their status; this stub
        // leaves them uncleared, so their contents are undefined.
        int status = GL30.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER);
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, bound);
        if (status != GL30.GL_FRAMEBUFFER_COMPLETE) {
            throw new IllegalStateException("framebuffer incomplete: 0x" + Integer.toHexString(status));
        }
    }

    private int texture(int internalFormat, int format, int type) {
        int id = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, internalFormat, width, height, 0, format, type, (java.nio.ByteBuffer) null);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
        return id;
    }

    public void destroyBuffers() {
        if (depthBufferId > 0) GL11.glDeleteTextures(depthBufferId);
        if (colorTextureId > 0) GL11.glDeleteTextures(colorTextureId);
        if (frameBufferId > 0) GL30.glDeleteFramebuffers(frameBufferId);
        depthBufferId = colorTextureId = frameBufferId = -1;
    }

    public boolean isStencilEnabled() {
        return stencilEnabled;
    }

    /** Switches the depth attachment to depth+stencil (remakes the buffers). */
    public void enableStencil() {
        if (stencilEnabled) return;
        stencilEnabled = true;
        if (frameBufferId > 0) createBuffers(width, height);
    }

    /** Copies the other target's depth into this one (leaves the framebuffer binding changed). */
    public void copyDepthFrom(RenderTarget other) {
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, other.frameBufferId);
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, frameBufferId);
        GL30.glBlitFramebuffer(0, 0, other.width, other.height, 0, 0, width, height,
                GL11.GL_DEPTH_BUFFER_BIT, GL11.GL_NEAREST);
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
    }

    public int getDepthTextureId() {
        return depthBufferId;
    }
}
