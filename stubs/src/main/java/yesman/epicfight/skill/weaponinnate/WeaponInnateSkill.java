// Stand-in for Epic Fight's WeaponInnateSkill: the skill a weapon's moveset carries.
package yesman.epicfight.skill.weaponinnate;

import java.util.function.Function;

import yesman.epicfight.skill.Skill;

public abstract class WeaponInnateSkill extends Skill {
    protected WeaponInnateSkill(Builder<? extends WeaponInnateSkill> builder) {
        super(builder);
    }

    public static <T extends WeaponInnateSkill> Builder<T> createWeaponInnateBuilder(Function<Builder<T>, T> constructor) {
        return new Builder<>(constructor);
    }

    /** Attaches the skill's properties to the animations it uses; returns this skill. */
    public abstract WeaponInnateSkill registerPropertiesToAnimation();

    public static class Builder<T extends WeaponInnateSkill> extends Skill.Builder<T> {
        protected Builder(Function<Builder<T>, T> constructor) {
            this.factory = () -> constructor.apply(this);
        }
    }
}
