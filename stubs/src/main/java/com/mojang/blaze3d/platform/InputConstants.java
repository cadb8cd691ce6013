// Stand-in for Mojang's InputConstants: GLFW key and mouse-button codes and the input types.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    /** Mouse buttons (host: attack and use). */
    public static final int MOUSE_BUTTON_LEFT = 0;
    public static final int MOUSE_BUTTON_RIGHT = 1;
    /** Keyboard keys, GLFW codes. KEY_R: transform; KEY_LSHIFT: sneak. */
    public static final int KEY_R = 82;
    public static final int KEY_LSHIFT = 340;

    private InputConstants() {
    }

    public enum Type {
        KEYSYM, MOUSE
    }
}
