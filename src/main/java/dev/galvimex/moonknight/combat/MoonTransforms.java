package dev.galvimex.moonknight.combat;

import dev.galvimex.moonknight.client.effect.LunarBurst;
import dev.galvimex.moonknight.core.ModDataComponents;
import dev.galvimex.moonknight.item.MoonKnightSwordItem;
import dev.galvimex.moonknight.network.SpawnBurstPayload;
import dev.galvimex.moonknight.network.TransformPayload;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Moves the moon sword between its stages, with sounds, bursts and the blast
 * that follows reaching the full stage.
 */
public final class MoonTransforms {
    /** How long the full stage lasts, in ticks. */
    public static final int FULL_EMPOWER_TICKS = 1200;

    // Blast geometry: a segment along the flat look direction from BLAST_BACK
    // behind the origin to BLAST_FORWARD ahead of it; anything within
    // BLAST_RADIUS of the segment is hit. The origin sits THRUST_LIFT above the
    // sword point, and damage is BLAST_DAMAGE times the player's attack damage.
    private static final double BLAST_FORWARD = 7.5;
    /**
     * The segment is 2.5 + 7.5 = 10 blocks long, and hits reach 1.65 blocks to either side of it.
     */
    private static final double BLAST_BACK = 2.5;
    private static final double BLAST_RADIUS = 1.65;
    private static final double THRUST_LIFT = 0.55;
    private static final float BLAST_DAMAGE = 1.9F;
    /** Ticks after reaching the full stage before the blast goes off. */
    private static final int BLAST_DELAY_TICKS = 14;

    private MoonTransforms() {
    }

    /**
     * The stage a transform of {@code kind} leads to from {@code stage}, or 0 for
     * none. Kind 1 goes to stage 3 from stage 2 or above; any other kind goes from
     * stage 1 to 2, and otherwise back to 1.
     */
    public static int destinationOf(int kind, int stage) {
        if (kind == TransformPayload.FULL) {
            // For example, kind 1 from stage 1 gives 0. Any other kind goes 1 → 2, 2 → 1 and 3 →
            // 1.
            return stage >= 2 ? 3 : 0;
        }
        return stage == 1 ? 2 : 1;
    }

    public static void handle(ServerPlayer player, int kind) {
        ItemStack stack = player.getMainHandItem();
        if (!(stack.getItem() instanceof MoonKnightSwordItem)) {
            return;
        }

        // Transforms only work in Epic Fight mode.
        if (!EpicFightBridge.isEpicFightMode(player)) {
            player.displayClientMessage(Component.translatable("moonknight.transform.not_in_combat"), true);
            return;
        }

        // Never while an action animation is playing.
        if (EpicFightBridge.isBusy(player)) {
            // A busy player is ignored without a message, unlike the not-in-combat case.
            return;
        }

        int from = MoonKnightSwordItem.stageOf(stack);
        int to = destinationOf(kind, from);
        if (to == 0) {
            return;
        }

        ServerLevel level = (ServerLevel) player.level();
        Vec3 start = swordPoint(player);

        level.playSound(null, start.x, start.y, start.z,
                SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 0.9F, 0.6F);
        level.playSound(null, start.x, start.y, start.z,
                SoundEvents.SOUL_ESCAPE.value(), SoundSource.PLAYERS, 0.5F, 0.7F);

        if (to == 2) {
            // Only the move to stage 2 sends a burst at the press. The other stages get theirs
            // when the change lands.
            sendBurst(player, LunarBurst.KIND_DRAW_IN);
        }
        // The stage itself changes after a delay.
        ServerScheduler.schedule(level, applyDelayTicks(from, to), () -> applyTransform(player, from, to));
    }

    private static void applyTransform(ServerPlayer player, int from, int to) {
        ItemStack held = player.getMainHandItem();
        // The held item or its stage may have changed during the delay.
        if (!(held.getItem() instanceof MoonKnightSwordItem) || MoonKnightSwordItem.stageOf(held) != from) {
            return;
        }

        ServerLevel level = (ServerLevel) player.level();
        Item form = MoonKnightSwordItem.formFor(to);
        // A new stack is made only when the stage needs a different item. Otherwise the held stack
        // is changed in place.
        ItemStack stack = held.is(form) ? held : held.transmuteCopy(form, held.getCount());
        MoonKnightSwordItem.setStage(stack, to);
        if (to == 3) {
            // For example, at game time 5000 the full stage lasts until 6200 (1200 ticks, 60 s).
            stack.set(ModDataComponents.FULL_UNTIL.get(), level.getGameTime() + FULL_EMPOWER_TICKS);
        } else {
            stack.remove(ModDataComponents.FULL_UNTIL.get());
        }
        if (stack != held) {
            // The hand is only replaced when a new stack was made.
            player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        }

        int kind = landingKind(to);
        if (kind != 0) {
            sendBurst(player, kind);
        }

        Vec3 at = swordPoint(player);
        boolean losing = to == 1;
        float pitch = to == 3 ? 1.35F : 1.05F;
        level.playSound(null, at.x, at.y, at.z,
                losing ? SoundEvents.BEACON_DEACTIVATE : SoundEvents.BEACON_ACTIVATE,
                SoundSource.PLAYERS, 1.1F, pitch);
        level.playSound(null, at.x, at.y, at.z,
                losing ? SoundEvents.AMETHYST_BLOCK_BREAK : SoundEvents.AMETHYST_BLOCK_CHIME,
                SoundSource.PLAYERS, 1.0F, losing ? 0.8F : 0.7F);
        level.playSound(null, at.x, at.y, at.z,
                SoundEvents.GLASS_BREAK, SoundSource.PLAYERS, 0.5F,
                losing ? 0.6F : 0.9F);

        if (to == 3) {
            // The direction and origin are taken when the stage changes, not when the blast fires
            // 14 ticks later, so turning during the delay does not aim the blast.
            Vec3 blastFlat = flatLook(player);
            Vec3 blastOrigin = swordPoint(player).add(0.0, THRUST_LIFT, 0.0);

            ServerScheduler.schedule(level, BLAST_DELAY_TICKS, () -> {
                if (player.isRemoved()) {
                    return;
                }
                level.playSound(null, blastOrigin.x, blastOrigin.y, blastOrigin.z,
                        SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 0.9F, 1.5F);
                level.playSound(null, blastOrigin.x, blastOrigin.y, blastOrigin.z,
                        SoundEvents.RESPAWN_ANCHOR_DEPLETE.value(), SoundSource.PLAYERS, 1.2F, 1.1F);
                level.playSound(null, blastOrigin.x, blastOrigin.y, blastOrigin.z,
                        SoundEvents.WARDEN_SONIC_BOOM, SoundSource.PLAYERS, 0.55F, 1.6F);

                // Looking straight up or down still plays the sounds, but deals no damage.
                if (blastFlat != null) {
                    blastDamage(player, level, blastOrigin, blastFlat);
                }
            });
        }
    }

    /** Flat (y=0) facing; null when looking straight up or down. */
    private static Vec3 flatLook(ServerPlayer player) {
        Vec3 look = player.getLookAngle();
        Vec3 flat = new Vec3(look.x, 0.0, look.z);
        // A squared length below 1.0E-4 means a horizontal length below 0.01.
        return flat.lengthSqr() < 1.0E-4 ? null : flat.normalize();
    }

    /** Hurts and knocks back living entities within BLAST_RADIUS of the blast segment. */
    private static void blastDamage(ServerPlayer player, ServerLevel level, Vec3 origin, Vec3 flat) {
        Vec3 from = origin.subtract(flat.scale(BLAST_BACK));
        Vec3 to = origin.add(flat.scale(BLAST_FORWARD));
        // For example, an attack damage of 7 gives 13.3.
        float damage = (float) player.getAttributeValue(Attributes.ATTACK_DAMAGE) * BLAST_DAMAGE;
        // The box is only a coarse filter; the exact segment distance is checked below.
        AABB box = new AABB(from, to).inflate(BLAST_RADIUS);

        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, box,
                e -> e != player && e.isAlive() && !e.isSpectator() && e.isAttackable())) {
            // Distance is measured from the centre of the target's bounding box.
            if (distanceToSegment(target.getBoundingBox().getCenter(), from, to) > BLAST_RADIUS) {
                continue;
            }
            target.hurt(level.damageSources().playerAttack(player), damage);
            Vec3 push = target.position().subtract(player.position());
            // Passing the negated offset pushes the target away from the player's position, not
            // from the blast origin.
            target.knockback(0.45, -push.x, -push.z);
        }
    }

    /** Distance from a point to the nearest point on the segment a-b. */
    private static double distanceToSegment(Vec3 point, Vec3 a, Vec3 b) {
        Vec3 ab = b.subtract(a);
        double len2 = ab.lengthSqr();
        // When both ends coincide, the point-to-point distance is used.
        if (len2 < 1.0E-9) {
            return point.distanceTo(a);
        }
        // t is clamped to 0..1, so points past either end measure to that end.
        double t = Math.max(0.0, Math.min(1.0, point.subtract(a).dot(ab) / len2));
        return point.distanceTo(a.add(ab.scale(t)));
    }

    /**
     * Sends a burst of the given kind at the sword to the player and every client
     * tracking them.
     */
    private static void sendBurst(ServerPlayer player, int kind) {
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(player,
                SpawnBurstPayload.at(swordPoint(player), player.getLookAngle(), kind));
    }

    /** A point half a block below the eyes, slightly ahead in the look direction. */
    private static Vec3 swordPoint(ServerPlayer player) {
        Vec3 look = player.getLookAngle();
        return player.getEyePosition().add(0.0, -0.5, 0.0).add(look.x * 0.15, 0.0, look.z * 0.15);
    }

    /** Server ticks between the press and the stage change. */
    private static int applyDelayTicks(int from, int to) {
        if (to == 3) {
            // Going to stage 3 takes 20 ticks. Stage 1 to 2 takes 27, and a return to stage 1
            // takes 12.
            return 20;
        }
        return from == 1 ? 27 : 12;
    }

    /**
     * Burst kind sent when the stage changes, or 0 for none.
     */
    private static int landingKind(int to) {
        if (to == 3) {
            return LunarBurst.KIND_THRUST_TRAIL;
        }
        // Landing on stage 2 sends nothing here, because its burst went out at the press.
        return to == 1 ? LunarBurst.KIND_LET_GO : 0;
    }
}
