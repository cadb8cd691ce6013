/*
 * Builds Epic Fight animation accessors for the Moon Knight sword inside a registry callback and
 * stores them in public static fields, which stay null until that event has fired. The attack
 * clips all use the biped right-hand tool joint and differ in their phase timings, damage
 * multipliers and how they respond to attack speed. A separate path, ensureDashSlowed, patches
 * Epic Fight's stock long-sword dash once, wrapping its playback speed so it slows only while an
 * unawakened Moon Knight sword is in the main hand. The dashSlowed flag is the only state kept
 * between calls.
 */
package dev.galvimex.moonknight.epicfight;

import dev.galvimex.moonknight.MoonKnight;
import dev.galvimex.moonknight.item.MoonKnightSwordItem;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.ComboAttackAnimation;
import yesman.epicfight.api.animation.types.DashAttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.utils.math.ValueModifier;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.registry.entries.EpicFightSounds;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Epic Fight animations for the Moon Knight sword: the transform in/out actions and its moveset.
 */
public final class MoonKnightAnimations {

    /** Transform in. */
    public static AnimationManager.AnimationAccessor<ActionAnimation> EMPOWER;

    /** Charged thrust, played at its authored speed regardless of attack speed. */
    public static AnimationManager.AnimationAccessor<AttackAnimation> THRUST;

    /** Transform out. */
    public static AnimationManager.AnimationAccessor<ActionAnimation> DEPOWER;

    /** Looping combat idle stance. */
    public static AnimationManager.AnimationAccessor<StaticAnimation> IDLE;
    /** Four-hit auto combo. */
    public static AnimationManager.AnimationAccessor<ComboAttackAnimation> AUTO1, AUTO2, AUTO3, AUTO4;
    /** Heavy attack, its charged version and its follow-up. */
    public static AnimationManager.AnimationAccessor<AttackAnimation> HEAVY, HEAVY_CHARGED, HEAVY_FOLLOWUP;

    /** Playback multiplier for the long-sword dash while an unawakened Moon Knight sword is held. */
    private static final float KNIGHT_DASH_SPEED = 0.78f;
    /**
     * Set once the dash wrapper has been installed, so later calls return at once instead of
     * stacking another wrapper on top.
     */
    private static boolean dashSlowed;

    private MoonKnightAnimations() {}

    /** Registers the clips under the {@code moonknight:} namespace. */
    public static void onRegisterAnimations(AnimationManager.AnimationRegistryEvent event) {
        MoonKnight.LOGGER.info("[MK] AnimationRegistryEvent fired — registering transform animations");
        // Every accessor is assigned inside this callback, so any field read before the event runs
        // yields null.
        event.newBuilder("moonknight", builder -> {
            var biped = Armatures.BIPED;
            // Epic Fight's own right-hand tool joint on the biped armature.
            var armR = Armatures.BIPED.get().toolR;

            // The single float is the blend-in time, so both transforms ease in over 0.15 seconds.
            EMPOWER = builder.nextAccessor("biped/combat/empower", accessor -> new ActionAnimation(0.15F, accessor, biped));
            DEPOWER = builder.nextAccessor("biped/combat/depower", accessor -> new ActionAnimation(0.15F, accessor, biped));

            // After the blend time, the four times are the attack phase boundaries in order, so
            // the hit window runs from 0.88 to 1.28 seconds. ATTACK_SPEED_FACTOR 0 stops the
            // holder's attack speed from changing playback. The 1.8 multiplier turns a 12-damage
            // hit into 21.6.
            THRUST = builder.nextAccessor("biped/combat/l2_charged", accessor -> (AttackAnimation) new AttackAnimation(
                            0.12F, 0.70F, 0.88F, 1.28F, 1.60F,
                            null, armR, accessor, biped)
                    .addProperty(AnimationProperty.AttackPhaseProperty.DAMAGE_MODIFIER, ValueModifier.multiplier(1.8F))
                    .addProperty(AnimationProperty.AttackAnimationProperty.ATTACK_SPEED_FACTOR, 0.0F));

            // The true flag makes the idle stance repeat; 0.38 is its blend-in time.
            IDLE = builder.nextAccessor("biped/combat/idle", accessor -> new StaticAnimation(0.38F, true, accessor, biped));

            // The four autos share a basis attack speed of 1.1 and, unlike the heavies, keep
            // attack-speed scaling, so playback is scaled against the holder's attack speed
            // relative to this value.
            AUTO1 = builder.nextAccessor("biped/combat/auto_1", accessor -> (ComboAttackAnimation) new ComboAttackAnimation(
                            0.15F, 0.60F, 0.75F, 0.97F, 1.15F, null, armR, accessor, biped)
                    .addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, 1.1F));
            // AUTO2 has the earliest hit window of the combo, from 0.50 to 0.82 seconds.
            AUTO2 = builder.nextAccessor("biped/combat/auto_2", accessor -> (ComboAttackAnimation) new ComboAttackAnimation(
                            0.10F, 0.30F, 0.50F, 0.82F, 1.00F, null, armR, accessor, biped)
                    .addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, 1.1F));
            AUTO3 = builder.nextAccessor("biped/combat/auto_3", accessor -> (ComboAttackAnimation) new ComboAttackAnimation(
                            0.10F, 0.55F, 0.75F, 1.00F, 1.18F, null, armR, accessor, biped)
                    .addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, 1.1F));
            AUTO4 = builder.nextAccessor("biped/combat/auto_4", accessor -> (ComboAttackAnimation) new ComboAttackAnimation(
                            0.10F, 0.30F, 0.60F, 0.87F, 1.05F, null, armR, accessor, biped)
                    .addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, 1.1F));

            // Attack speed is ignored here, but the modifier below multiplies each frame's speed
            // by 1.2, so the 1.10-second end of recovery is reached after about 0.92 seconds.
            HEAVY = builder.nextAccessor("biped/combat/r2_uncharged", accessor -> (AttackAnimation) new AttackAnimation(
                            0.15F, 0.40F, 0.74F, 0.92F, 1.10F, null, armR, accessor, biped)
                    .addProperty(AnimationProperty.AttackPhaseProperty.DAMAGE_MODIFIER, ValueModifier.multiplier(1.3F))
                    .addProperty(AnimationProperty.AttackAnimationProperty.ATTACK_SPEED_FACTOR, 0.0F)
                    // Plays the swing 1.2x faster.
                    .addProperty(AnimationProperty.StaticAnimationProperty.PLAY_SPEED_MODIFIER,
                            (AnimationProperty.PlaybackSpeedModifier) (animation, entitypatch, speed, prevElapsedTime, elapsedTime) -> speed * 1.2F));

            // With no speed modifier and speed factor 0, the charged heavy plays at its authored
            // rate and scales damage by 1.6.
            HEAVY_CHARGED = builder.nextAccessor("biped/combat/mk_charged", accessor -> (AttackAnimation) new AttackAnimation(
                            0.15F, 0.34F, 0.62F, 0.79F, 1.04F, null, armR, accessor, biped)
                    .addProperty(AnimationProperty.AttackPhaseProperty.DAMAGE_MODIFIER, ValueModifier.multiplier(1.6F))
                    .addProperty(AnimationProperty.AttackPhaseProperty.SWING_SOUND, heavySwing())
                    .addProperty(AnimationProperty.AttackAnimationProperty.ATTACK_SPEED_FACTOR, 0.0F));

            // The follow-up scales damage by 1.8 and plays 1.3 times faster, so its 1.45-second
            // end arrives after about 1.12 seconds.
            HEAVY_FOLLOWUP = builder.nextAccessor("biped/combat/r2_charged_2", accessor -> (AttackAnimation) new AttackAnimation(
                            0.10F, 0.85F, 0.99F, 1.18F, 1.45F, null, armR, accessor, biped)
                    .addProperty(AnimationProperty.AttackPhaseProperty.DAMAGE_MODIFIER, ValueModifier.multiplier(1.8F))
                    .addProperty(AnimationProperty.AttackPhaseProperty.SWING_SOUND, heavySwing())
                    .addProperty(AnimationProperty.AttackAnimationProperty.ATTACK_SPEED_FACTOR, 0.0F)
                    .addProperty(AnimationProperty.StaticAnimationProperty.PLAY_SPEED_MODIFIER,
                            (AnimationProperty.PlaybackSpeedModifier) (animation, entitypatch, speed, prevElapsedTime, elapsedTime) -> speed * 1.3F));

            MoonKnight.LOGGER.info("[MK] built animations: transforms + moveset (idle, 4 autos, 3 heavies)");
        });
    }

    /** Swing sound for the charged heavies. */
    private static SoundEvent heavySwing() {
        // Resolved each time a clip is built, so the sound entry must already be registered when
        // the animation event runs.
        return EpicFightSounds.WHOOSH_BIG.get();
    }

    /**
     * Wraps the playback speed modifier of Epic Fight's long-sword dash so it plays slower while an
     * unawakened Moon Knight sword is held, composing with any modifier already set. Installed once,
     * lazily, because the dash animation may not be built yet.
     */
    public static void ensureDashSlowed() {
        if (dashSlowed) return;
        AnimationManager.AnimationAccessor<DashAttackAnimation> dash = Animations.LONGSWORD_DASH;
        // Either the accessor or its built animation may be absent; returning before the flag is
        // set lets a later call try again.
        StaticAnimation dashAnimation = dash == null ? null : dash.get();
        if (dashAnimation == null) return;
        // Set before patching, so this wrapper is installed at most once.
        dashSlowed = true;

        // Any existing modifier is captured here and called first inside the wrapper, so an
        // earlier speed change is kept and the slowdown scales its result.
        var previous = dashAnimation.getProperty(AnimationProperty.StaticAnimationProperty.PLAY_SPEED_MODIFIER).orElse(null);
        dashAnimation.addProperty(AnimationProperty.StaticAnimationProperty.PLAY_SPEED_MODIFIER,
                (AnimationProperty.PlaybackSpeedModifier) (animation, entitypatch, speed, prevElapsedTime, elapsedTime) -> {
                    float base = previous == null ? speed : previous.modify(animation, entitypatch, speed, prevElapsedTime, elapsedTime);
                    // For example, a speed of 1.0 becomes 0.78 with an unawakened sword held, and
                    // stays 1.0 for the awakened sword or any other item.
                    return holdsKnightSword(entitypatch) ? base * KNIGHT_DASH_SPEED : base;
                });
    }

    private static boolean holdsKnightSword(LivingEntityPatch<?> entitypatch) {
        // A null patch or a null underlying entity counts as not holding the sword, so the speed
        // is left unchanged.
        if (entitypatch == null || entitypatch.getOriginal() == null) return false;
        ItemStack held = entitypatch.getOriginal().getMainHandItem();
        // The awakened sword is also a MoonKnightSwordItem, so the isAwakened test is what keeps
        // it at full dash speed.
        return held.getItem() instanceof MoonKnightSwordItem && !MoonKnightSwordItem.isAwakened(held);
    }
}
