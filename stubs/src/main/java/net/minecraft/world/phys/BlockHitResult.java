// Stand-in for Minecraft's BlockHitResult: a ray's block hit (entry point) or its miss (the segment's end).
package net.minecraft.world.phys;

public class BlockHitResult extends HitResult {
    private final boolean miss;

    /** HOST-INTERNAL: a hit entering a solid block at location. */
    public BlockHitResult(Vec3 location) {
        this(location, false);
    }

    private BlockHitResult(Vec3 location, boolean miss) {
        super(location);
        this.miss = miss;
    }

    /** A miss, located at the segment's end. */
    public static BlockHitResult miss(Vec3 location) {
        return new BlockHitResult(location, true);
    }

    @Override
    public Type getType() {
        return miss ? Type.MISS : Type.BLOCK;
    }
}
