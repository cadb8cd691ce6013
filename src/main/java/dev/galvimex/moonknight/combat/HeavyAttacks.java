package dev.galvimex.moonknight.combat;

import dev.galvimex.moonknight.MoonKnight;
import dev.galvimex.moonknight.client.effect.LunarBurst;
import dev.galvimex.moonknight.epicfight.MoonKnightAnimations;
import dev.galvimex.moonknight.item.MoonKnightSwordItem;
import dev.galvimex.moonknight.network.HeavyAttackPayload;
import dev.galvimex.moonknight.network.SpawnBurstPayload;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.DodgeAnimation;
import yesman.epicfight.network.EpicFightNetworkManager;
import yesman.epicfight.network.common.AbstractAnimatorControl;
import yesman.epicfight.network.server.SPAnimatorControl;
import yesman.epicfight.registry.entries.EpicFightSkillDataKeys;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.gamerule.EpicFightGameRules;

/**
 * Server-side heavy attacks: a tap heavy, a charged heavy whose end can be
 * followed by a follow-up cut, and a roll attack queued during a dodge.
 */
public final class HeavyAttacks {
    /** Ticks after the charged heavy ends during which a tap still queues the follow-up. */
    private static final int FOLLOWUP_WINDOW_TICKS = 6;

    /** Distance the player may move from the charged heavy's end position and still count as planted. */
    private static final double FOLLOWUP_MAX_DRIFT = 0.08;

    /** Length of the charged heavy in ticks; the follow-up fires once it has ended. */
    private static final int CHARGED_DURATION_TICKS = 29;

    /** Convert time (seconds) when a playing tap heavy is upgraded into the charged heavy. */
    private static final float UPGRADE_CONVERT = 0.05F;

    /** Convert time (seconds) for the roll attack. */
    private static final float ROLL_ATTACK_CONVERT = 0.15F;

    /**
     * When a charged heavy fired, and where the player stood once it ended
     * (null until then).
     */
    private record ChargedAnchor(long firedAt, Vec3 endPos) {
    }

    /**
     * One anchor per player. A newer charged heavy overwrites the older one, and the firedAt check
     * in the end-position task keeps an earlier task from writing onto the newer anchor.
     */
    private static final Map<UUID, ChargedAnchor> chargedAnchors = new ConcurrentHashMap<>();

    /** Game time of each player's queued roll attack, so repeat presses are ignored. */
    private static final Map<UUID, Long> pendingRollAttack = new ConcurrentHashMap<>();

    /** Ticks after the charged heavy starts for its first burst, its impact sounds and its second burst. */
    private static final int CHARGED_RIBBON_TICKS = 16;
    private static final int CHARGED_IMPACT_TICKS = 18;
    private static final int CHARGED_BLOOD_TICKS = 20;

    /** Ticks after the follow-up starts before its burst is sent. */
    private static final int FOLLOWUP_SWING_START_TICKS = 14;

    private HeavyAttacks() {
    }

    /** {@code kind}: 1 is a charged hold, 2 a roll attack, anything else a tap. */
    public static void handle(ServerPlayer player, int kind) {
        // This runs before the mode check, so it runs on every press, including ones that are then
        // ignored.
        MoonKnightAnimations.ensureDashSlowed();

        ServerPlayerPatch patch = EpicFightCapabilities.getServerPlayerPatch(player);
        // Presses outside Epic Fight mode do nothing.
        if (patch == null || !patch.isEpicFightMode()) {
            return;
        }

        switch (kind) {
            case HeavyAttackPayload.CHARGED -> chargedHeavy(player, patch);
            case HeavyAttackPayload.ROLL -> rollAttack(player, patch);
            default -> heavyTap(player, patch);
        }
    }

    private static void heavyTap(ServerPlayer player, ServerPlayerPatch patch) {
        // A tap shortly after a charged heavy queues the follow-up instead of a
        // fresh heavy; a stale anchor is dropped.
        ChargedAnchor anchor = chargedAnchors.get(player.getUUID());
        if (anchor != null) {
            long age = player.level().getGameTime() - anchor.firedAt();
            // The follow-up window runs from 4 to 35 ticks after firing (6 + 29). A tap in the
            // first 3 ticks keeps the anchor and falls through to the plain heavy checks below.
            if (age >= 4 && age <= FOLLOWUP_WINDOW_TICKS + CHARGED_DURATION_TICKS) {
                // The anchor is removed before scheduling, so a second tap cannot queue a second
                // follow-up. Without the unawakened moon sword the anchor is still consumed, and
                // the tap becomes a plain heavy.
                chargedAnchors.remove(player.getUUID());
                var followup = followupFor(player);
                if (followup != null) {
                    // Fire once the charged heavy has ended, not on the tap.
                    int delay = (int) Math.max(0, CHARGED_DURATION_TICKS - age);
                    // For example, a tap at age 10 waits 29 - 10 = 19 ticks. A tap at age 29 or
                    // later fires at once.
                    ServerScheduler.schedule(level(player), delay, () -> fireFollowup(player, patch, followup, anchor));
                    return;
                }
            } else if (age > FOLLOWUP_WINDOW_TICKS + CHARGED_DURATION_TICKS) {
                chargedAnchors.remove(player.getUUID());
            }
        }

        // The plain heavy, like the fallback in fireFollowup, needs a state that allows a basic
        // attack.
        if (!patch.getEntityState().canBasicAttack()) {
            return;
        }

        var heavy = heavyFor(player, patch);
        if (heavy != null) {
            play(player, patch, heavy, 0.0F);
        }
    }

    private static void fireFollowup(ServerPlayer player, ServerPlayerPatch patch,
            AnimationAccessor<? extends AttackAnimation> followup,
            ChargedAnchor anchor) {
        // Plays the follow-up only if the player stayed near where the charged
        // heavy ended; otherwise the tap becomes a plain heavy.
        if (player.isRemoved() || !patch.isEpicFightMode()) {
            return;
        }
        // endPos is still null when the tap came before the charged heavy ended. The anchor was
        // taken out of the map then, so the end-position task found nothing to update, and such a
        // tap always counts as planted.
        boolean planted = anchor.endPos() == null
                || player.position().distanceTo(anchor.endPos()) <= FOLLOWUP_MAX_DRIFT;

        if (planted) {
            play(player, patch, followup, 0.0F);
            // The burst is sent 14 ticks after the follow-up starts. The player is checked again
            // because they may be gone by then.
            ServerScheduler.schedule(level(player), FOLLOWUP_SWING_START_TICKS, () -> {
                if (player.isRemoved()) {
                    return;
                }
                Vec3 look = player.getLookAngle();
                // The position and direction are read when the burst is sent: half a block below
                // the eyes and 0.15 ahead along the horizontal look.
                Vec3 at = player.getEyePosition().add(0.0, -0.5, 0.0).add(look.x * 0.15, 0.0, look.z * 0.15);
                PacketDistributor.sendToPlayersTrackingEntityAndSelf(
                        player, SpawnBurstPayload.at(at, look, LunarBurst.KIND_BLOOD_SLASH));
            });
        } else if (patch.getEntityState().canBasicAttack()) {
            var heavy = heavyFor(player, patch);
            if (heavy != null) {
                play(player, patch, heavy, 0.0F);
            }
        }
    }

    private static void chargedHeavy(ServerPlayer player, ServerPlayerPatch patch) {
        // A charged hold may interrupt a tap heavy that is already playing;
        // otherwise it needs a state in which a basic attack is allowed.
        var animPlayer = patch.getAnimator().getPlayerFor(null);
        var current = animPlayer == null ? null : animPlayer.getAnimation();
        var currentId = current == null ? null : current.registryName();
        // Only the moon sword's own tap heavy can be upgraded. It is matched by registry name, and
        // the null check covers HEAVY not being set.
        boolean upgradingFromTap = currentId != null && MoonKnightAnimations.HEAVY != null
                && currentId.equals(MoonKnightAnimations.HEAVY.registryName());

        if (!upgradingFromTap && !patch.getEntityState().canBasicAttack()) {
            return;
        }

        var charged = chargedFor(player, patch);
        if (charged != null) {
            // When upgrading, a 0.05 s (one tick) convert time blends out of the playing tap.
            play(player, patch, charged, upgradingFromTap ? UPGRADE_CONVERT : 0.0F);
            chargeFeedback(player);
            UUID id = player.getUUID();
            long firedAt = player.level().getGameTime();
            // A new anchor starts with no end position. The task below fills it in at 29 ticks,
            // but only while this same firing is still recorded.
            chargedAnchors.put(id, new ChargedAnchor(firedAt, null));
            // Record where the player stands once the charged heavy has ended.
            ServerScheduler.schedule(level(player), CHARGED_DURATION_TICKS,
                    () -> chargedAnchors.computeIfPresent(id,
                            (k, a) -> a.firedAt() == firedAt
                                    ? new ChargedAnchor(firedAt, player.position()) : a));
        }
    }

    /**
     * Charge-up sound, then timed bursts and impact sounds along the charged swing.
     */
    private static void chargeFeedback(ServerPlayer player) {
        Vec3 base = player.getEyePosition().add(0.0, -0.5, 0.0);
        player.level().playSound(null, base.x, base.y, base.z,
                SoundEvents.RESPAWN_ANCHOR_CHARGE,
                SoundSource.PLAYERS, 0.7F, 1.3F);
        ServerScheduler.schedule(level(player), CHARGED_RIBBON_TICKS, () -> {
            if (player.isRemoved()) {
                return;
            }
            Vec3 look = player.getLookAngle();
            Vec3 at = player.getEyePosition().add(0.0, -0.5, 0.0).add(look.x * 0.15, 0.0, look.z * 0.15);
            PacketDistributor.sendToPlayersTrackingEntityAndSelf(
                    player, SpawnBurstPayload.at(at, look, LunarBurst.KIND_BLOOD_SLASH));
        });
        ServerScheduler.schedule(level(player), CHARGED_IMPACT_TICKS, () -> {
            if (!player.isRemoved()) {
                heavyImpact(player);
            }
        });
        ServerScheduler.schedule(level(player), CHARGED_BLOOD_TICKS, () -> {
            if (!player.isRemoved()) {
                Vec3 look = player.getLookAngle();
                PacketDistributor.sendToPlayersTrackingEntityAndSelf(
                        player, SpawnBurstPayload.at(
                                player.getEyePosition(), look, LunarBurst.KIND_BLOOD_GOUT));
            }
        });
    }

    /**
     * Layered impact sounds for the charged heavy, half a block below the eyes.
     */
    private static void heavyImpact(ServerPlayer player) {
        Vec3 at = player.getEyePosition().add(0.0, -0.5, 0.0);
        var level = player.level();
        var src = SoundSource.PLAYERS;
        level.playSound(null, at.x, at.y, at.z, SoundEvents.WARDEN_SONIC_BOOM, src, 0.45F, 1.7F);
        level.playSound(null, at.x, at.y, at.z, SoundEvents.AMETHYST_BLOCK_BREAK, src, 0.85F, 0.55F);
        level.playSound(null, at.x, at.y, at.z, SoundEvents.GENERIC_EXPLODE.value(), src, 0.3F, 0.65F);
        level.playSound(null, at.x, at.y, at.z, SoundEvents.PLAYER_ATTACK_CRIT, src, 1.0F, 0.7F);
    }

    /**
     * During a dodge, queues an attack from the weapon's basic combo to play as
     * soon as the dodge ends.
     */
    private static void rollAttack(ServerPlayer player, ServerPlayerPatch patch) {
        var animPlayer = patch.getAnimator().getPlayerFor(null);
        // A roll attack can only be queued while a dodge is playing.
        if (animPlayer == null || !(animPlayer.getAnimation().get() instanceof DodgeAnimation dodge)) {
            return;
        }

        long now = player.level().getGameTime();
        Long pending = pendingRollAttack.get(player.getUUID());
        // Presses are ignored for 40 ticks (2 s) after a roll attack is queued, unless the queued
        // one already ran or failed.
        if (pending != null && now - pending < 40) {
            return;
        }
        pendingRollAttack.put(player.getUUID(), now);

        var resolved = rollAttackFor(player, patch);

        if (resolved == null) {
            // With no usable combo, the entry is cleared so the next press can try again.
            pendingRollAttack.remove(player.getUUID());
            return;
        }

        // Remaining dodge time in ticks, plus one.
        float remaining = dodge.getTotalTime() - animPlayer.getElapsedTime();
        // Animation times are in seconds, at 20 ticks per second. For example, 0.6 s total with
        // 0.3 s elapsed gives ceil(6) + 1 = 7 ticks.
        int delayTicks = Math.max(0, (int) Math.ceil(remaining * 20.0F) + 1);

        ServerScheduler.schedule(level(player), delayTicks, () -> {
            // The entry is cleared first, so a new press is accepted even if this attack ends up
            // not firing.
            pendingRollAttack.remove(player.getUUID());
            // Fire while still rolling, or once a basic attack is allowed again.
            var firePlayer = patch.getAnimator().getPlayerFor(null);
            boolean stillRolling = firePlayer != null && firePlayer.getAnimation().get() instanceof DodgeAnimation;
            if (!stillRolling && !patch.getEntityState().canBasicAttack()) {
                return;
            }

            // The roll attack counts as the first step of the combo.
            play(player, patch, resolved, ROLL_ATTACK_CONVERT);
            // Setting the counter to 1 makes the next basic attack continue from the second combo
            // step.
            patch.getSkill(SkillSlots.COMBO_ATTACKS).getDataManager().setData(EpicFightSkillDataKeys.COMBO_COUNTER, 1);
        });
    }

    private static boolean holdsMoonSword(ServerPlayer player) {
        return player.getMainHandItem().getItem() instanceof MoonKnightSwordItem;
    }

    private static ServerLevel level(ServerPlayer player) {
        return (ServerLevel) player.level();
    }

    // The unawakened moon sword has its own heavy animations; for the tap heavy,
    // other weapons fall back to the second-to-last step of their basic combo.
    private static AnimationAccessor<? extends AttackAnimation> heavyFor(ServerPlayer player, ServerPlayerPatch patch) {
        if (holdsMoonSword(player) && !MoonKnightSwordItem.isAwakened(player.getMainHandItem())) {
            return MoonKnightAnimations.HEAVY;
        }
        var combo = comboOf(patch);
        // With fewer than two combo steps there is no heavy. For example, a 4-step combo gives
        // index 2.
        return combo != null && combo.size() >= 2 ? combo.get(combo.size() - 2) : null;
    }

    private static AnimationAccessor<? extends AttackAnimation> chargedFor(ServerPlayer player, ServerPlayerPatch patch) {
        return holdsMoonSword(player) && !MoonKnightSwordItem.isAwakened(player.getMainHandItem())
                ? MoonKnightAnimations.HEAVY_CHARGED : null;
    }

    private static AnimationAccessor<? extends AttackAnimation> followupFor(ServerPlayer player) {
        return holdsMoonSword(player) && !MoonKnightSwordItem.isAwakened(player.getMainHandItem())
                ? MoonKnightAnimations.HEAVY_FOLLOWUP : null;
    }

    /**
     * The second-to-last step of the weapon's basic combo.
     */
    private static AnimationAccessor<? extends AttackAnimation> rollAttackFor(ServerPlayer player, ServerPlayerPatch patch) {
        var combo = comboOf(patch);

        return combo != null && combo.size() >= 2 ? combo.get(combo.size() - 2) : null;
    }

    // The held weapon's basic combo, or null without an item capability.
    private static List<AnimationAccessor<? extends AttackAnimation>> comboOf(ServerPlayerPatch patch) {
        CapabilityItem cap = patch.getPrimaryItemCapability();
        return cap == null ? null : cap.getAutoAttackMotion(patch);
    }

    // Plays the attack on the server and sends it to the player and trackers; the
    // stiff-combo game rule decides how the clients play it.
    private static void play(ServerPlayer player, ServerPlayerPatch patch,
            AnimationAccessor<? extends AttackAnimation> animation, float convertTime) {
        // Stand the player up so the attack is not played from a crouch.
        if (player.isShiftKeyDown() || player.isCrouching()) {
            // Both the crouch flag and the pose are reset.
            player.setShiftKeyDown(false);
            player.setPose(Pose.STANDING);
        }

        // The server plays the animation first; the clients follow through the packet.
        patch.getAnimator().playAnimation(animation, convertTime);

        // When the stiff-combo rule is on, clients get a plain PLAY. Otherwise they get
        // PLAY_CLIENT on the composite layer at highest priority.
        boolean stiff = EpicFightGameRules.STIFF_COMBO_ATTACKS.getRuleValue(player.level());
        SPAnimatorControl packet = stiff
                ? new SPAnimatorControl(AbstractAnimatorControl.Action.PLAY, animation, patch, convertTime)
                : new SPAnimatorControl(AbstractAnimatorControl.Action.PLAY_CLIENT, animation, patch, convertTime,
                        AbstractAnimatorControl.Layer.COMPOSITE_LAYER, AbstractAnimatorControl.Priority.HIGHEST);

        EpicFightNetworkManager.sendToAllPlayerTrackingThisEntityWithSelf(packet, player);
        // The entity state is refreshed after playing, so later canBasicAttack checks see the new
        // attack.
        patch.updateEntityState();

        MoonKnight.LOGGER.debug("[MK] heavy layer played {} for {}", animation, player.getGameProfile().getName());
    }
}
