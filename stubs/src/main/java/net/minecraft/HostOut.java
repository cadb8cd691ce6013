// Stand-in host: the stand-in game's event printer (what the start prints, one line per event).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Prints one line per host event, prefixed with the tick number, and keeps them for tests. */
public final class HostOut {
    /** The current tick, set by the host loop. */
    public static int tick;
    /** Every line printed since the last {@link #clear()}. */
    public static final List<String> LINES = new ArrayList<>();

    private HostOut() {
    }

    public static void print(String line) {
        String text = "[tick " + tick + "] " + line;
        LINES.add(text);
        System.out.println(text);
    }

    public static void clear() {
        LINES.clear();
    }
}
