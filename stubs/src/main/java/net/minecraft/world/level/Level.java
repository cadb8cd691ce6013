// Stand-in for Minecraft's Level: one side's view of the shared world (time, solid blocks, entities) and its players.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    public final boolean isClientSide;
    public final RandomSource random;
    private final Shared shared;
    private final List<Player> players = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();

    protected Level(Shared shared, boolean isClientSide, long seed) {
        this.shared = shared;
        this.isClientSide = isClientSide;
        this.random = RandomSource.create(seed);
    }

    public long getGameTime() {
        return shared.gameTime;
    }

    /** A sound heard by everyone near but except. */
    public abstract void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                                   float volume, float pitch);

    /** A sound on this client only; nothing on a server. */
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
                               float pitch, boolean distanceDelay) {
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public List<? extends Player> players() {
        return players;
    }

    /** Players join this side's list; any other entity joins the shared world. */
    public boolean addFreshEntity(Entity entity) {
        if (entity instanceof Player p) {
            if (!players.contains(p)) players.add(p);
        } else if (!shared.entities.contains(entity)) {
            shared.entities.add(entity);
        }
        // This returns true even when the entity is already present, unlike Minecraft's server
        // level, which returns false when an entity with the same UUID is already in the world.
        return true;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : candidates()) {
            if (type.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) {
                found.add(type.cast(e));
            }
        }
        return found;
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : candidates()) {
            if (e != except && e.getBoundingBox().intersects(box) && filter.test(e)) {
                found.add(e);
            }
        }
        return found;
    }

    private List<Entity> candidates() {
        List<Entity> all = new ArrayList<>(shared.entities);
        all.addAll(players);
        all.removeIf(Entity::isRemoved);
        return all;
    }

    /** Walks the segment block by block (grid traversal); BLOCK at the entry into the first solid block, else MISS. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        double[] o = {from.x, from.y, from.z};
        double[] d = {to.x - from.x, to.y - from.y, to.z - from.z};
        int[] cell = {floor(o[0]), floor(o[1]), floor(o[2])};
        if (shared.isSolid(cell[0], cell[1], cell[2])) {
            return new BlockHitResult(from);
        }
        int[] step = new int[3];
        double[] tMax = new double[3];
        double[] tDelta = new double[3];
        for (int i = 0; i < 3; i++) {
            step[i] = d[i] > 0 ? 1 : d[i] < 0 ? -1 : 0;
            tDelta[i] = step[i] == 0 ? Double.POSITIVE_INFINITY : 1.0 / Math.abs(d[i]);
            tMax[i] = step[i] == 0 ? Double.POSITIVE_INFINITY
                    : (step[i] > 0 ? cell[i] + 1 - o[i] : o[i] - cell[i]) * tDelta[i];
        }
        while (true) {
            int axis = tMax[0] <= tMax[1] && tMax[0] <= tMax[2] ? 0 : tMax[1] <= tMax[2] ? 1 : 2;
            double t = tMax[axis];
            if (t > 1.0) {
                return BlockHitResult.miss(to);
            }
            cell[axis] += step[axis];
            tMax[axis] += tDelta[axis];
            if (shared.isSolid(cell[0], cell[1], cell[2])) {
                return new BlockHitResult(new Vec3(o[0] + d[0] * t, o[1] + d[1] * t, o[2] + d[2] * t));
            }
        }
    }

    private static int floor(double v) {
        return (int) Math.floor(v);
    }

    protected static String at(double x, double y, double z) {
        return f1(x) + "," + f1(y) + "," + f1(z);
    }

    private static String f1(double v) {
        String s = String.format(Locale.ROOT, "%.1f", v);
        return s.equals("-0.0") ? "0.0" : s;
    }

    /** HOST-INTERNAL: the world both sides see: game time, solid blocks and the non-player entities. */
    public static final class Shared {
        public long gameTime;
        private final List<Entity> entities = new ArrayList<>();
        private final Set<List<Integer>> placed = new HashSet<>();

        /** Makes that block solid (everything below y=64 already is). */
        public void setSolid(int x, int y, int z) {
            placed.add(List.of(x, y, z));
        }

        public boolean isSolid(int x, int y, int z) {
            return y < 64 || placed.contains(List.of(x, y, z));
        }

        public void tickTime() {
            gameTime++;
        }
    }
}
