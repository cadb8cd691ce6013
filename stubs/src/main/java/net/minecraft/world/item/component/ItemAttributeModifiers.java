// Stand-in for Minecraft's ItemAttributeModifiers: the attribute bonuses an item gives when held.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;

public record ItemAttributeModifiers(List<Entry> modifiers) {
    public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(List.of());

    /** One bonus: amount added to the attribute. */
    public record Entry(Holder<Attribute> attribute, double amount) {
    }
}
