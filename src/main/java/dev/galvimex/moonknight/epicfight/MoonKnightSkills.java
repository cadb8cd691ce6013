/*
 * Registers a single weapon innate skill, empower, in EpicFight's skill registry under the
 * moonknight namespace; the movesets read its holder as their innate skill, and register must be
 * called with the mod bus for the entry to exist.
 */
package dev.galvimex.moonknight.epicfight;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import yesman.epicfight.registry.EpicFightRegistries;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.weaponinnate.WeaponInnateSkill;

/**
 * Registers the {@code empower} weapon innate skill in EpicFight's skill registry.
 */
public final class MoonKnightSkills {

    public static final DeferredRegister<Skill> SKILLS = DeferredRegister.create(EpicFightRegistries.Keys.SKILL, "moonknight");

    /**
     * Built with no resource type and cast to MoonEmpowerSkill so the holder exposes that subtype.
     */
    public static final DeferredHolder<Skill, MoonEmpowerSkill> EMPOWER = SKILLS.register("empower",
            (key) -> (MoonEmpowerSkill) WeaponInnateSkill.createWeaponInnateBuilder(MoonEmpowerSkill::new)
                    .setCategory(SkillCategories.WEAPON_INNATE)
                    .setResource(Skill.Resource.NONE)
                    .build(key)
    );

    private MoonKnightSkills() {
    }

    public static void register(IEventBus eventBus) {
        SKILLS.register(eventBus);
    }
}
