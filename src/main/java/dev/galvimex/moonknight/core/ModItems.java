/*
 * Registers the base and awakened Moon Knight swords as netherite-tier, unstackable,
 * fire-resistant items with 2500 durability. The two differ only in the attack attributes passed
 * to SwordItem.createAttributes. ITEMS must be attached to the mod bus through register before
 * either holder is read.
 */
package dev.galvimex.moonknight.core;

import dev.galvimex.moonknight.item.MoonKnightSwordItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {

    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("moonknight");

    /**
     * createAttributes adds 7 to the netherite damage bonus of 4, so with the player's base of 1
     * the base sword hits for 12. Its -2.4 speed from the base of 4 gives 1.6 attacks per second.
     * The awakened form below gets 14 and 1.0.
     */
    public static final DeferredItem<MoonKnightSwordItem> MOON_KNIGHT_SWORD = ITEMS.register("moon_knight_sword",
            () -> new MoonKnightSwordItem(Tiers.NETHERITE, new Item.Properties()
                    .stacksTo(1)
                    .durability(2500)
                    .fireResistant()
                    .attributes(SwordItem.createAttributes(Tiers.NETHERITE, 7, -2.4f))));

    /** The awakened form: heavier and slower than the base sword. */
    public static final DeferredItem<MoonKnightSwordItem> MOON_KNIGHT_SWORD_AWAKENED = ITEMS.register(
            "moon_knight_sword_awakened",
            () -> new MoonKnightSwordItem(Tiers.NETHERITE, new Item.Properties()
                    .stacksTo(1)
                    .durability(2500)
                    .fireResistant()
                    .attributes(SwordItem.createAttributes(Tiers.NETHERITE, 9, -3.0f))));

    private ModItems() {}

    public static void register(IEventBus modBus) {
        // Without this call neither sword is registered.
        ITEMS.register(modBus);
    }
}
