// Stand-in for Minecraft's BuiltInRegistries: the registry objects, findable by key (Epic Fight adds its own).
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    private static final Map<ResourceKey<?>, Registry<?>> BY_KEY = new LinkedHashMap<>();

    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = add(new Registry<>(Registries.DATA_COMPONENT_TYPE));
    public static final Registry<Item> ITEM = add(new Registry<>(Registries.ITEM));
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = add(new Registry<>(Registries.CREATIVE_MODE_TAB));

    private BuiltInRegistries() {
    }

    /** HOST-INTERNAL: makes a registry findable through {@link #byKey}. */
    public static <R extends Registry<?>> R add(R registry) {
        if (BY_KEY.putIfAbsent(registry.key(), registry) != null) {
            throw new IllegalStateException("Registry added twice: " + registry.key().location());
        }
        return registry;
    }

    /** HOST-INTERNAL: the registry under that key, or null. */
    public static Registry<?> byKey(ResourceKey<?> key) {
        return BY_KEY.get(key);
    }
}
