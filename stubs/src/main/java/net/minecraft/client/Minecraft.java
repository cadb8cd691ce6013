// Stand-in for Minecraft's client: the hidden GLFW window and GL context, player, level, options, renderers.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.File;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.item.ItemProperties;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL30;

public class Minecraft {
    public static final boolean ON_OSX = System.getProperty("os.name", "").toLowerCase().contains("mac");
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public final Options options;
    public final GameRenderer gameRenderer;
    public final File gameDirectory;
    public final Font font = new Font();
    private final long window;
    private final RenderTarget mainRenderTarget;
    private final RenderBuffers renderBuffers = new RenderBuffers();

    private Minecraft(File gameDirectory, long window) {
        this.gameDirectory = gameDirectory;
        this.window = window;
        this.options = new Options();
        this.gameRenderer = new GameRenderer();
        this.mainRenderTarget = new TextureTarget(854, 480, true, ON_OSX);
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, mainRenderTarget.frameBufferId);
        GL30.glViewport(0, 0, 854, 480);
    }

    /** HOST-INTERNAL: opens the hidden window, makes its GL context current and builds the client (once). */
    public static Minecraft create(File gameDirectory) {
        if (instance != null) return instance;
        if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW init failed (is there a display? use xvfb-run -a)");
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MAJOR, 3);
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MINOR, 2);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_PROFILE, GLFW.GLFW_OPENGL_CORE_PROFILE);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_FORWARD_COMPAT, GLFW.GLFW_TRUE);
        long window = GLFW.glfwCreateWindow(854, 480, "Minecraft (stand-in)", 0L, 0L);
        if (window == 0L) throw new IllegalStateException("could not create the GLFW window");
        GLFW.glfwMakeContextCurrent(window);
        GL.createCapabilities();
        instance = new Minecraft(gameDirectory, window);
        return instance;
    }

    /** HOST-INTERNAL: clears the client's per-world host state between tests (keys, properties, GUI, queued calls). */
    public void reset() {
        screen = null;
        options.setCameraType(CameraType.FIRST_PERSON);
        KeyMapping.resetAll();
        ItemProperties.resetHostState();
        GuiGraphics.resetHostState();
        RenderSystem.resetHostState();
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public RenderTarget getMainRenderTarget() {
        return mainRenderTarget;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    /** The host never pauses. */
    public boolean isPaused() {
        // Minecraft's own isPaused reports true while a pausing screen is open in a single-player
        // game; this one is fixed at false whatever the screen field holds.
        return false;
    }

    /** The host draws one frame a tick, twenty ticks a second of its clock. */
    public int getFps() {
        // Minecraft counts the frames it actually drew in the last second; this value is a
        // constant and is not measured.
        return 20;
    }
}
