/*
 * Registers four EpicFight movesets under the moonknight namespace: a two-handed greatsword, a
 * two-handed longsword, a one-handed longsword and a Liechtenauer longsword style. Each is a
 * deferred entry whose builder supplier maps living motions to hold, walk, run and guard
 * animations, lists its combo attacks and, for two of the longsword sets, mount attacks, and names
 * MoonKnightSkills.EMPOWER as the innate skill. The skill holder's get() sits inside a lambda, so
 * it is not called while the moveset itself is built. The one-handed longsword takes the
 * two-handed one as parent and overrides only its two block motions. MoonKnightWeaponPresets binds
 * these holders to weapon styles.
 */
package dev.galvimex.moonknight.epicfight;

import net.neoforged.bus.api.IEventBus;

import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.ex_cap.data.Moveset;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.registry.deferred.MovesetRegister;
import yesman.epicfight.registry.deferred.holders.DeferredMoveset;

/**
 * EpicFight moveset registrations for the Moon Knight weapons. Every moveset
 * uses the {@code empower} skill as its innate skill.
 */
public final class MoonKnightMovesets {

    /**
     * Deferred register that every moveset field in this class registers into. It must stay
     * declared above those fields: static fields initialise in source order, so a moveset field
     * placed earlier would call registerMoveset while REGISTRY is still null, and class loading
     * would fail.
     */
    public static final MovesetRegister REGISTRY = MovesetRegister.create("moonknight");
    /**
     * Holds only static registrations and is never instantiated.
     */
    private MoonKnightMovesets() {
    }

    /**
     * Call once with the mod event bus. Calling this static method first initialises the class,
     * which runs every registerMoveset field initialiser. All four entries are therefore queued
     * before the register is attached to the bus, so none of them is missed.
     */
    public static void register(IEventBus eventBus) {
        REGISTRY.register(eventBus);
    }

    // -----------------------------------------------------------------------------------------
    // Greatsword
    // -----------------------------------------------------------------------------------------

    public static final DeferredMoveset MOON_GREATSWORD_2H = REGISTRY.registerMoveset("moon_greatsword_2h",
            () -> Moveset.builder()
                    .addLivingMotionsRecursive(Animations.BIPED_HOLD_GREATSWORD, LivingMotions.IDLE, LivingMotions.JUMP, LivingMotions.KNEEL, LivingMotions.SNEAK, LivingMotions.SWIM, LivingMotions.FLY, LivingMotions.CREATIVE_FLY, LivingMotions.CREATIVE_IDLE)
                    .addLivingMotionsRecursive(Animations.BIPED_WALK_GREATSWORD, LivingMotions.WALK, LivingMotions.CHASE)
                    .addLivingMotionModifier(LivingMotions.RUN, Animations.BIPED_RUN_GREATSWORD)
                    .addLivingMotionModifier(LivingMotions.BLOCK, Animations.GREATSWORD_GUARD)
                    .addComboAttacks(Animations.GREATSWORD_AUTO1, Animations.GREATSWORD_AUTO2, Animations.GREATSWORD_DASH, Animations.GREATSWORD_AIR_SLASH)
                    .addInnateSkill((itemStack, playerPatch) -> MoonKnightSkills.EMPOWER.get())
    );

    // -----------------------------------------------------------------------------------------
    // Longsword
    // -----------------------------------------------------------------------------------------

    /**
     * Two-handed longsword: the mod's own idle and four-hit combo, followed by the
     * stock longsword dash and air slash.
     */
    public static final DeferredMoveset MOON_LONGSWORD_2H = REGISTRY.registerMoveset("moon_longsword_2h",
            () -> Moveset.builder()
                    .addLivingMotionsRecursive(Animations.BIPED_HOLD_LONGSWORD, LivingMotions.SNEAK, LivingMotions.KNEEL, LivingMotions.JUMP, LivingMotions.SWIM)
                    .addLivingMotionsRecursive(MoonKnightAnimations.IDLE, LivingMotions.IDLE, LivingMotions.WALK, LivingMotions.CHASE, LivingMotions.RUN)
                    .addLivingMotionModifier(LivingMotions.BLOCK, Animations.LONGSWORD_GUARD)
                    .addComboAttacks(
                            MoonKnightAnimations.AUTO1, MoonKnightAnimations.AUTO2,
                            MoonKnightAnimations.AUTO3, MoonKnightAnimations.AUTO4,
                            Animations.LONGSWORD_DASH, Animations.LONGSWORD_AIR_SLASH)
                    .addMountAttacks(Animations.SWORD_MOUNT_ATTACK)
                    .addInnateSkill((itemStack, playerPatch) -> MoonKnightSkills.EMPOWER.get())
                    .shouldRenderSheath((livingEntityPatch) -> true)
    );

    /**
     * One-handed: child of the two-handed longsword moveset with the plain biped
     * block used for both blocking motions.
     */
    public static final DeferredMoveset MOON_LONGSWORD_1H = REGISTRY.registerMoveset("moon_longsword_1h",
            () -> Moveset.builder().parent(MOON_LONGSWORD_2H)
                    .addLivingMotionModifier(LivingMotions.BLOCK_SHIELD, Animations.BIPED_BLOCK)
                    .addLivingMotionModifier(LivingMotions.BLOCK, Animations.BIPED_BLOCK)
                    .addInnateSkill((itemStack, playerPatch) -> MoonKnightSkills.EMPOWER.get())
    );

    // -----------------------------------------------------------------------------------------
    // Liechtenauer (longsword ochs style)
    // -----------------------------------------------------------------------------------------

    public static final DeferredMoveset MOON_LIECHTENAUER = REGISTRY.registerMoveset("moon_liechtenauer",
            () -> Moveset.builder()
                    .addLivingMotionsRecursive(Animations.BIPED_HOLD_LIECHTENAUER, LivingMotions.IDLE, LivingMotions.SNEAK, LivingMotions.KNEEL, LivingMotions.JUMP, LivingMotions.SWIM)
                    .addLivingMotionsRecursive(Animations.BIPED_WALK_LIECHTENAUER, LivingMotions.WALK, LivingMotions.CHASE)
                    .addLivingMotionModifier(LivingMotions.RUN, Animations.BIPED_HOLD_LIECHTENAUER)
                    .addLivingMotionModifier(LivingMotions.BLOCK, Animations.LONGSWORD_GUARD)
                    .addComboAttacks(
                            Animations.LONGSWORD_LIECHTENAUER_AUTO1,
                            Animations.LONGSWORD_LIECHTENAUER_AUTO2,
                            Animations.LONGSWORD_LIECHTENAUER_AUTO3,
                            Animations.LONGSWORD_DASH, Animations.LONGSWORD_AIR_SLASH)
                    .addMountAttacks(Animations.SWORD_MOUNT_ATTACK)
                    .addInnateSkill((itemStack, playerPatch) -> MoonKnightSkills.EMPOWER.get())
    );
}
