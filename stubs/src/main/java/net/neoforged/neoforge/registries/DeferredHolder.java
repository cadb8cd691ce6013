// Stand-in for NeoForge's DeferredHolder: a named registry entry that resolves once its RegisterEvent has run.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<? extends Registry<R>> registryKey;
    private final ResourceLocation id;

    /** Stand-in constructor: the registry's key and the entry's id (the real one takes the entry's ResourceKey). */
    protected DeferredHolder(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        this.registryKey = registryKey;
        this.id = id;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey,
            ResourceLocation valueName) {
        return new DeferredHolder<>(registryKey, valueName);
    }

    /** The registered value; throws while the registry holds nothing under this id. */
    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        Registry<?> registry = BuiltInRegistries.byKey(registryKey);
        Object value = registry == null ? null : registry.get(id);
        if (value == null) {
            throw new IllegalStateException("Trying to access unbound value: " + id);
        }
        return (T) value;
    }

    public ResourceLocation getId() {
        return id;
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + registryKey.location() + " / " + id + "}";
    }
}
