// Stand-in for Minecraft's GuiGraphics: records each frame's blits and texts, printing what changed.
package net.minecraft.client.gui;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.HostOut;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class GuiGraphics {
    private static List<String> previous = new ArrayList<>();
    private static List<String> current = new ArrayList<>();
    private static boolean frameOpen;

    /** HOST-INTERNAL use: one GuiGraphics per frame; making one starts the frame (ending an unflushed one). */
    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        if (frameOpen) endFrame();
        frameOpen = true;
    }

    /**
     * Nothing is drawn, unlike Minecraft's blit: the call is recorded, and in the first frame it
     * appears its texture is only opened, to warn when it is missing.
     */
    public void blit(ResourceLocation texture, int x, int y, int width, int height, float uOffset, float vOffset,
                     int uWidth, int vHeight, int textureWidth, int textureHeight) {
        if (record("blit " + texture + " at " + x + "," + y + " " + width + "x" + height)) {
            try (InputStream in = ResourceProvider.CLASSPATH.open(texture)) {
                in.read();
            } catch (IOException e) {
                HostOut.print("gui warning: missing texture assets/" + texture.getNamespace() + "/" + texture.getPath());
            }
        }
    }

    /**
     * No glyphs are drawn and dropShadow is ignored.
     */
    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        record("text \"" + text + "\" at " + x + "," + y + " color " + String.format("#%06x", color & 0xFFFFFF));
        return x + font.width(text);
    }

    private static boolean record(String line) {
        current.add(line);
        if (previous.contains(line)) return false;
        HostOut.print("gui " + line);
        return true;
    }

    private static void endFrame() {
        for (String line : previous) {
            if (!current.contains(line)) HostOut.print("gui gone " + line);
        }
        previous = current;
        current = new ArrayList<>();
    }

    /** HOST-INTERNAL: forgets the drawn frames (between tests). */
    public static void resetHostState() {
        previous = new ArrayList<>();
        current = new ArrayList<>();
        frameOpen = false;
    }
}
