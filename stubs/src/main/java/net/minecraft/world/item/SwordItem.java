// Stand-in for Minecraft's SwordItem: an item of a tier, with the sword attribute helper.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public class SwordItem extends Item {
    private final Tier tier;

    public SwordItem(Tier tier, Item.Properties properties) {
        super(properties);
        this.tier = tier;
    }

    /** Attack damage bonus = damage + the tier's bonus (attack speed is not modelled). */
    public static ItemAttributeModifiers createAttributes(Tier tier, int attackDamage, float attackSpeed) {
        return new ItemAttributeModifiers(List.of(new ItemAttributeModifiers.Entry(
                Attributes.ATTACK_DAMAGE, attackDamage + tier.getAttackDamageBonus())));
    }
}
