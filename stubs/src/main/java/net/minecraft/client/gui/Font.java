// Stand-in for Minecraft's Font: text width at a fixed 6 pixels per character.
package net.minecraft.client.gui;

public class Font {
    /** HOST-INTERNAL: Minecraft makes the one font. */
    public Font() {
    }

    public int width(String text) {
        return 6 * text.codePointCount(0, text.length());
    }
}
