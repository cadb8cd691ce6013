package dev.galvimex.moonknight.item;

/**
 * The sword's three stages ({@link #MIN} to {@link #MAX}) and helpers for
 * stepping between them.
 */
public final class SwordStage {

    public static final int MIN = 1;
    public static final int MAX = 3;

    private SwordStage() {
    }

    public static int clamp(int stage) {
        // Out-of-range input is pinned to the nearest end: 0 becomes 1, and 9 becomes 3.
        return stage < MIN ? MIN : Math.min(stage, MAX);
    }

    /** Next stage; the top wraps back to {@link #MIN}. */
    public static int next(int stage) {
        // 3 wraps to 1, and 1 and 2 step up by one.
        return stage >= MAX ? MIN : stage + 1;
    }

    /** {@code true} only for the single forward step {@code from -> from + 1}. */
    public static boolean isForward(int from, int to) {
        // The 3→1 wrap does not count as forward.
        return to == from + 1;
    }
}
