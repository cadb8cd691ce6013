// Stand-in for Minecraft's MutableComponent: a text (literal or a lang key) with a style.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final boolean translatable;
    private ChatFormatting style;

    MutableComponent(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        this.style = format;
        return this;
    }

    /** The text, or for a translatable the en_us text of its key (the key itself when no lang file has it). */
    @Override
    public String getString() {
        return translatable ? Language.get(text) : text;
    }

    @Override
    public String toString() {
        return getString() + (style == null ? "" : " [" + style + "]");
    }
}
