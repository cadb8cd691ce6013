// Stand-in for Minecraft's KeyMapping: a named binding to a key code, with held state and a click count.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.LinkedHashMap;
import java.util.Map;

import net.neoforged.neoforge.client.settings.IKeyConflictContext;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private final String name;
    private final IKeyConflictContext context;
    private final InputConstants.Type type;
    private final int keyCode;
    private final String category;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.context = context;
        this.type = type;
        this.keyCode = keyCode;
        this.category = category;
        ALL.put(name, this);
    }

    /** HOST-INTERNAL: the host keyboard; a press edge adds one click to every mapping bound to the code. */
    public static void set(int keyCode, boolean down) {
        for (KeyMapping mapping : ALL.values()) {
            if (mapping.keyCode != keyCode) continue;
            if (down && !mapping.down) mapping.clickCount++;
            mapping.down = down;
        }
    }

    /** HOST-INTERNAL: every key up, no pending click (between tests). */
    public static void resetAll() {
        for (KeyMapping mapping : ALL.values()) {
            mapping.down = false;
            mapping.clickCount = 0;
        }
    }

    public boolean isDown() {
        return down && context.isActive();
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public String getName() {
        return name;
    }
}
