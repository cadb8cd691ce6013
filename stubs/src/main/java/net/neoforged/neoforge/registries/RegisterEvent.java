// Stand-in for NeoForge's RegisterEvent: posted on the mod bus once per registry; listeners add their entries then.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.HostOut;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterEvent extends Event implements IModBusEvent {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Registry<?> registry;

    /** HOST-INTERNAL: the event for that registry. */
    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey, Registry<?> registry) {
        this.registryKey = registryKey;
        this.registry = registry;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    /** Runs the supplier and registers its value, when the key names this event's registry; otherwise does nothing. */
    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation name, Supplier<T> valueSupplier) {
        if (!this.registryKey.equals(registryKey)) {
            return;
        }
        T value = valueSupplier.get();
        if (value == null) {
            throw new IllegalStateException("Supplier for " + name + " gave null");
        }
        ((Registry<T>) registry).register(name, value);
        HostOut.print("registered " + registryKey.location().getPath() + " " + name);
    }
}
