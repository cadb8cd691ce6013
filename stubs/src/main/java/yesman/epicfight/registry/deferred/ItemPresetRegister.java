// Stand-in for Epic Fight's ItemPresetRegister: a namespace's weapon presets, made when the preset RegisterEvent is posted.
package yesman.epicfight.registry.deferred;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.RegisterEvent;

import yesman.epicfight.registry.EpicFightRegistries;
import yesman.epicfight.registry.deferred.holders.DeferredWeapon;
import yesman.epicfight.world.capabilities.item.WeaponCapability;

/**
 * Holds preset suppliers by id in insertion order and hands them to the weapon-preset
 * RegisterEvent after register adds its listener; a repeated name keeps the last.
 */
public final class ItemPresetRegister {
    private final String namespace;
    private final Map<ResourceLocation, Supplier<WeaponCapability.Builder>> entries = new LinkedHashMap<>();

    private ItemPresetRegister(String namespace) {
        this.namespace = namespace;
    }

    public static ItemPresetRegister create(String namespace) {
        return new ItemPresetRegister(namespace);
    }

    public DeferredWeapon registerWeapon(String name, Supplier<WeaponCapability.Builder> preset) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, name);
        entries.put(id, preset);
        return new DeferredWeapon(id);
    }

    public void register(IEventBus bus) {
        bus.addListener(RegisterEvent.class, event -> {
            if (event.getRegistryKey().equals(EpicFightRegistries.Keys.WEAPON_PRESET)) {
                entries.forEach((id, preset) -> event.register(EpicFightRegistries.Keys.WEAPON_PRESET, id, preset));
            }
        });
    }
}
