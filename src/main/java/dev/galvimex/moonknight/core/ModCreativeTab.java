/*
 * Registers a single creative-mode tab in the "moonknight" namespace, whose icon and only listed
 * entry is the base Moon Knight sword. The tab supplier runs only when the registry fires, after
 * register has attached TABS to the mod event bus, so the item holders it reads are resolved by
 * then.
 */
package dev.galvimex.moonknight.core;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModCreativeTab {

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "moonknight");

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MOONKNIGHT = TABS.register("moonknight",
            () -> CreativeModeTab.builder().title(Component.translatable("itemGroup.moonknight"))
                    .icon(() -> ModItems.MOON_KNIGHT_SWORD.get().getDefaultInstance())
                    .displayItems((params, output) -> {
                        // Only the base sword is added here; the awakened sword registered in
                        // ModItems does not appear in this tab.
                        output.accept(ModItems.MOON_KNIGHT_SWORD.get());
                    }).build());

    private ModCreativeTab() {}

    public static void register(IEventBus modBus) {
        // Without this call on the mod bus the tab entry is never created.
        TABS.register(modBus);
    }
}
