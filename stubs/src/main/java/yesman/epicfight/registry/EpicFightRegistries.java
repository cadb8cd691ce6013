// Stand-in for Epic Fight's EpicFightRegistries: the skill, moveset and weapon-preset registries and their keys.
package yesman.epicfight.registry;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

import yesman.epicfight.EpicFight;
import yesman.epicfight.api.ex_cap.data.Moveset;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.world.capabilities.item.WeaponCapability;

public final class EpicFightRegistries {
    public static final Registry<Skill> SKILL = new Registry<>(Keys.SKILL);
    public static final Registry<Moveset> MOVESET = new Registry<>(Keys.MOVESET);
    /** A weapon preset is the capability builder that the items naming it are built from. */
    public static final Registry<WeaponCapability.Builder> WEAPON_PRESET = new Registry<>(Keys.WEAPON_PRESET);

    private EpicFightRegistries() {
    }

    public static final class Keys {
        public static final ResourceKey<Registry<Skill>> SKILL = ResourceKey.createRegistryKey(EpicFight.identifier("skill"));
        public static final ResourceKey<Registry<Moveset>> MOVESET = ResourceKey.createRegistryKey(EpicFight.identifier("moveset"));
        public static final ResourceKey<Registry<WeaponCapability.Builder>> WEAPON_PRESET =
                ResourceKey.createRegistryKey(EpicFight.identifier("weapon_preset"));

        private Keys() {
        }
    }
}
