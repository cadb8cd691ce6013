// Stand-in for Minecraft's ItemProperties: per-item model properties; the host evaluates them each frame.
package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.HostOut;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ItemProperties {
    private static final Map<Item, Map<ResourceLocation, ClampedItemPropertyFunction>> PROPERTIES = new HashMap<>();
    private static final Map<String, Float> LAST = new HashMap<>();

    private ItemProperties() {
    }

    public static void register(Item item, ResourceLocation id, ClampedItemPropertyFunction function) {
        PROPERTIES.computeIfAbsent(item, i -> new LinkedHashMap<>()).put(id, function);
    }

    /** HOST-INTERNAL: evaluates the stack's item properties; prints each one whose value changed. */
    public static void evaluate(ItemStack stack, ClientLevel level, LivingEntity entity) {
        Map<ResourceLocation, ClampedItemPropertyFunction> props = PROPERTIES.get(stack.getItem());
        if (props == null) return;
        props.forEach((id, function) -> {
            float value = function.call(stack, level, entity, 0);
            Float last = LAST.put(System.identityHashCode(stack.getItem()) + "|" + id, value);
            if (last == null || last != value) HostOut.print("item property " + id + " = " + value);
        });
    }

    /** HOST-INTERNAL: forgets the last values (between tests), so the next evaluation prints again. */
    public static void resetHostState() {
        LAST.clear();
    }
}
