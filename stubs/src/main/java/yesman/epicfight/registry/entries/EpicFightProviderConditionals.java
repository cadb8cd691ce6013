// Stand-in for Epic Fight's EpicFightProviderConditionals: the rules that pick a weapon's style from how it is held.
package yesman.epicfight.registry.entries;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

public final class EpicFightProviderConditionals {
    private static final ResourceLocation SHIELD = ResourceLocation.withDefaultNamespace("shield");

    /** OCHS while the Liechtenauer stance is active; no skill here activates it, so it never applies. */
    public static final Conditional LIECHTENAUER_CONDITION = patch -> null;
    /** ONE_HAND when a shield is in the offhand. */
    public static final Conditional SHIELD_OFFHAND = patch -> {
        ItemStack offhand = patch.getOriginal().getOffhandItem();
        return !offhand.isEmpty() && SHIELD.equals(BuiltInRegistries.ITEM.getKey(offhand.getItem()))
                ? CapabilityItem.Styles.ONE_HAND : null;
    };
    /** TWO_HAND always. */
    public static final Conditional DEFAULT_2H_WIELD_STYLE = patch -> CapabilityItem.Styles.TWO_HAND;

    private EpicFightProviderConditionals() {
    }

    /** The style this rule gives for the holder, or null when it does not apply. */
    @FunctionalInterface
    public interface Conditional {
        CapabilityItem.Styles apply(LivingEntityPatch<?> patch);
    }
}
