// Stand-in for Epic Fight's DeferredWeapon: a weapon preset id, resolved in the preset registry when read.
package yesman.epicfight.registry.deferred.holders;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.registry.EpicFightRegistries;
import yesman.epicfight.world.capabilities.item.WeaponCapability;

public final class DeferredWeapon implements Supplier<WeaponCapability.Builder> {
    private final ResourceLocation id;

    /** HOST-INTERNAL: made by ItemPresetRegister. */
    public DeferredWeapon(ResourceLocation id) {
        this.id = id;
    }

    /** The registered preset; throws before the weapon-preset RegisterEvent ran. */
    @Override
    public WeaponCapability.Builder get() {
        WeaponCapability.Builder preset = EpicFightRegistries.WEAPON_PRESET.get(id);
        if (preset == null) {
            throw new IllegalStateException("Weapon preset not registered yet: " + id);
        }
        return preset;
    }
}
