// Stand-in for Epic Fight's Animations: Epic Fight's own clips that the mod's movesets name.
package yesman.epicfight.gameasset;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.AnimationManager.AnimationBuilder;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.ComboAttackAnimation;
import yesman.epicfight.api.animation.types.DashAttackAnimation;
import yesman.epicfight.api.animation.types.DodgeAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;

public final class Animations {
    public static AnimationAccessor<StaticAnimation> BIPED_HOLD_GREATSWORD, BIPED_WALK_GREATSWORD, BIPED_RUN_GREATSWORD,
            GREATSWORD_GUARD, BIPED_HOLD_LONGSWORD, LONGSWORD_GUARD, BIPED_BLOCK,
            BIPED_HOLD_LIECHTENAUER, BIPED_WALK_LIECHTENAUER;
    public static AnimationAccessor<ComboAttackAnimation> GREATSWORD_AUTO1, GREATSWORD_AUTO2,
            LONGSWORD_LIECHTENAUER_AUTO1, LONGSWORD_LIECHTENAUER_AUTO2, LONGSWORD_LIECHTENAUER_AUTO3;
    public static AnimationAccessor<DashAttackAnimation> GREATSWORD_DASH, LONGSWORD_DASH;
    public static AnimationAccessor<AttackAnimation> GREATSWORD_AIR_SLASH, LONGSWORD_AIR_SLASH, SWORD_MOUNT_ATTACK;
    /** The dodge key's roll. */
    public static AnimationAccessor<DodgeAnimation> BIPED_ROLL_FORWARD;

    private Animations() {
    }

    /** HOST-INTERNAL: builds the accessors above under the epicfight namespace. */
    public static void build(AnimationBuilder b) {
        var biped = Armatures.BIPED;
        var toolR = Armatures.BIPED.get().toolR;

        // These clips load no keyframes in this stub and take StaticAnimation's fixed length; Epic
        // Fight loads each clip's keyframes and length from its animation file.
        BIPED_HOLD_GREATSWORD = b.nextAccessor("biped/living/hold_greatsword", a -> new StaticAnimation(0.15F, true, a, biped));
        BIPED_WALK_GREATSWORD = b.nextAccessor("biped/living/walk_greatsword", a -> new StaticAnimation(0.15F, true, a, biped));
        BIPED_RUN_GREATSWORD = b.nextAccessor("biped/living/run_greatsword", a -> new StaticAnimation(0.15F, true, a, biped));
        GREATSWORD_GUARD = b.nextAccessor("biped/skill/guard_greatsword", a -> new StaticAnimation(0.25F, true, a, biped));
        BIPED_HOLD_LONGSWORD = b.nextAccessor("biped/living/hold_longsword", a -> new StaticAnimation(0.15F, true, a, biped));
        LONGSWORD_GUARD = b.nextAccessor("biped/skill/guard_longsword", a -> new StaticAnimation(0.25F, true, a, biped));
        BIPED_BLOCK = b.nextAccessor("biped/living/block", a -> new StaticAnimation(0.25F, true, a, biped));
        BIPED_HOLD_LIECHTENAUER = b.nextAccessor("biped/living/hold_liechtenauer", a -> new StaticAnimation(0.15F, true, a, biped));
        BIPED_WALK_LIECHTENAUER = b.nextAccessor("biped/living/walk_liechtenauer", a -> new StaticAnimation(0.15F, true, a, biped));

        // The fifth number is the clip's total length here, given by hand; Epic Fight takes an
        // attack's length from its loaded animation file.
        GREATSWORD_AUTO1 = b.nextAccessor("biped/combat/greatsword_auto1",
                a -> new ComboAttackAnimation(0.15F, 0.30F, 0.55F, 0.95F, 1.20F, null, toolR, a, biped));
        GREATSWORD_AUTO2 = b.nextAccessor("biped/combat/greatsword_auto2",
                a -> new ComboAttackAnimation(0.15F, 0.30F, 0.55F, 0.95F, 1.20F, null, toolR, a, biped));
        GREATSWORD_DASH = b.nextAccessor("biped/combat/greatsword_dash",
                a -> new DashAttackAnimation(0.10F, 0.20F, 0.45F, 0.85F, 1.10F, null, toolR, a, biped));
        GREATSWORD_AIR_SLASH = b.nextAccessor("biped/combat/greatsword_airslash",
                a -> new AttackAnimation(0.10F, 0.25F, 0.45F, 0.80F, 1.00F, null, toolR, a, biped));
        LONGSWORD_DASH = b.nextAccessor("biped/combat/longsword_dash",
                a -> new DashAttackAnimation(0.10F, 0.15F, 0.35F, 0.70F, 0.95F, null, toolR, a, biped));
        LONGSWORD_AIR_SLASH = b.nextAccessor("biped/combat/longsword_airslash",
                a -> new AttackAnimation(0.10F, 0.20F, 0.40F, 0.75F, 0.95F, null, toolR, a, biped));
        LONGSWORD_LIECHTENAUER_AUTO1 = b.nextAccessor("biped/combat/longsword_liechtenauer_auto1",
                a -> new ComboAttackAnimation(0.10F, 0.20F, 0.35F, 0.60F, 0.80F, null, toolR, a, biped));
        LONGSWORD_LIECHTENAUER_AUTO2 = b.nextAccessor("biped/combat/longsword_liechtenauer_auto2",
                a -> new ComboAttackAnimation(0.10F, 0.20F, 0.35F, 0.60F, 0.80F, null, toolR, a, biped));
        LONGSWORD_LIECHTENAUER_AUTO3 = b.nextAccessor("biped/combat/longsword_liechtenauer_auto3",
                a -> new ComboAttackAnimation(0.10F, 0.20F, 0.35F, 0.60F, 0.80F, null, toolR, a, biped));
        SWORD_MOUNT_ATTACK = b.nextAccessor("biped/combat/sword_mount_attack",
                a -> new AttackAnimation(0.10F, 0.20F, 0.35F, 0.60F, 0.80F, null, toolR, a, biped));

        BIPED_ROLL_FORWARD = b.nextAccessor("biped/skill/roll_forward", a -> new DodgeAnimation(0.10F, a, biped));
    }
}
