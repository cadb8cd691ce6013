/*
 * Test helpers shared by the host-driven tests. fresh reloads and resets the host world, then uses
 * reflection to clear static state in four mod classes that would otherwise carry over between
 * tests. tick, count and stage feed keys, search printed lines and read the sword's stage. world
 * reaches the host's private block store, so tests can place solid blocks.
 */
package dev.galvimex.moonknight;

import dev.galvimex.moonknight.client.combat.MoonCombatClient;
import dev.galvimex.moonknight.combat.HeavyAttacks;
import dev.galvimex.moonknight.combat.ServerScheduler;
import dev.galvimex.moonknight.combat.WaveDamage;
import dev.galvimex.moonknight.item.MoonKnightSwordItem;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.HostOut;
import net.minecraft.client.main.Host;
import net.minecraft.world.level.Level;

/** Test support: a fresh host world with the mod's per-player static state cleared, and line queries. */
public final class TestHost {
    private TestHost() {
    }

    /** Host.reset() plus a clean slate for the mod's static maps and input latches (they outlive a world). */
    public static void fresh() {
        Host.load();
        Host.reset();
        try {
            for (Class<?> c : List.of(MoonCombatClient.class, WaveDamage.class, HeavyAttacks.class,
                    ServerScheduler.class)) {
                // Only static, non-synthetic fields are cleared. Maps and collections are emptied
                // in place, which also works on final fields. Other final fields are skipped. A
                // mutable boolean is set to false, an int to 0 and a reference to null, while
                // other primitive fields keep their values.
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (!Modifier.isStatic(m) || f.isSynthetic()) continue;
                    f.setAccessible(true);
                    Object v = f.get(null);
                    if (v instanceof Map<?, ?> map) map.clear();
                    else if (v instanceof Collection<?> col) col.clear();
                    else if (Modifier.isFinal(m)) continue;
                    else if (f.getType() == boolean.class) f.setBoolean(null, false);
                    else if (f.getType() == int.class) f.setInt(null, 0);
                    else if (!f.getType().isPrimitive()) f.set(null, null);
                }
            }
        } catch (ReflectiveOperationException e) {
            // Reflection failures become unchecked, so the test fails in its setup step.
            throw new IllegalStateException(e);
        }
    }

    public static void tick(int n, String... keys) {
        for (int i = 0; i < n; i++) Host.tick(Set.of(keys));
    }

    public static long count(String part) {
        // Counts every line that contains part, across all printed output, with no start index.
        return HostOut.LINES.stream().filter(l -> l.contains(part)).count();
    }

    public static int stage() {
        return MoonKnightSwordItem.stageOf(Host.localPlayer().getMainHandItem());
    }

    /** The host's shared world (solid blocks), which Host keeps private. */
    public static Level.Shared world() {
        try {
            // Reads the private static field by name, so renaming it in Host breaks this helper at
            // run time.
            Field f = Host.class.getDeclaredField("shared");
            f.setAccessible(true);
            return (Level.Shared) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
