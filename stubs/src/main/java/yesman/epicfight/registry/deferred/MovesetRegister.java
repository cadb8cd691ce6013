// Stand-in for Epic Fight's MovesetRegister: a namespace's movesets, built when the moveset RegisterEvent is posted.
package yesman.epicfight.registry.deferred;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.RegisterEvent;

import yesman.epicfight.api.ex_cap.data.Moveset;
import yesman.epicfight.registry.EpicFightRegistries;
import yesman.epicfight.registry.deferred.holders.DeferredMoveset;

/**
 * Holds moveset builder suppliers by id in insertion order; after register adds its listener, the
 * moveset RegisterEvent receives, for each, a supplier that builds a fresh builder.
 */
public final class MovesetRegister {
    private final String namespace;
    private final Map<ResourceLocation, Supplier<Moveset.Builder>> entries = new LinkedHashMap<>();

    private MovesetRegister(String namespace) {
        this.namespace = namespace;
    }

    public static MovesetRegister create(String namespace) {
        return new MovesetRegister(namespace);
    }

    public DeferredMoveset registerMoveset(String name, Supplier<Moveset.Builder> builder) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, name);
        entries.put(id, builder);
        return new DeferredMoveset(id);
    }

    public void register(IEventBus bus) {
        bus.addListener(RegisterEvent.class, event -> {
            if (event.getRegistryKey().equals(EpicFightRegistries.Keys.MOVESET)) {
                entries.forEach((id, builder) -> event.register(EpicFightRegistries.Keys.MOVESET, id, () -> builder.get().build()));
            }
        });
    }
}
