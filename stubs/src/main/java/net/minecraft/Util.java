// Stand-in for Minecraft's Util: the game clock in milliseconds, advanced by the host (50 ms a tick).
package net.minecraft;

public final class Util {
    private static long millis;

    private Util() {
    }

    public static long getMillis() {
        return millis;
    }

    /** HOST-INTERNAL: moves the clock on. */
    public static void advanceMillis(long ms) {
        millis += ms;
    }

    /** HOST-INTERNAL: back to 0 for a new world. */
    public static void resetMillis() {
        millis = 0;
    }
}
