/*
 * Runs once when NeoForge builds the mod and passes in the mod event bus. Each holder's register
 * call attaches its registrations to that bus, and the animation handler is added as a plain
 * listener. MODID is shared by the @Mod annotation and by id, so every resource location the mod
 * builds lands in the same namespace.
 */
package dev.galvimex.moonknight;

import com.mojang.logging.LogUtils;

import dev.galvimex.moonknight.core.ModCreativeTab;
import dev.galvimex.moonknight.core.ModDataComponents;
import dev.galvimex.moonknight.core.ModItems;
import dev.galvimex.moonknight.epicfight.MoonKnightAnimations;
import dev.galvimex.moonknight.epicfight.MoonKnightMovesets;
import dev.galvimex.moonknight.epicfight.MoonKnightSkills;
import dev.galvimex.moonknight.epicfight.MoonKnightWeaponPresets;
import dev.galvimex.moonknight.network.ModNetwork;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Mod entry point for "Moon Knight". Registers items, data components, the
 * creative tab, networking and the Epic Fight skills, movesets, weapon presets
 * and animations on the mod event bus.
 */
@Mod(MoonKnight.MODID)
public final class MoonKnight {
    public static final String MODID = "moonknight";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * The bus given here is the MOD bus, so every registration below is tied to mod loading rather
     * than to gameplay events.
     */
    public MoonKnight(IEventBus modEventBus, ModContainer modContainer) {
        ModDataComponents.register(modEventBus);
        ModItems.register(modEventBus);
        ModCreativeTab.register(modEventBus);
        ModNetwork.register(modEventBus);
        MoonKnightSkills.register(modEventBus);
        MoonKnightMovesets.register(modEventBus);
        MoonKnightWeaponPresets.register(modEventBus);
        // Animations are subscribed as an event listener here instead of through a register call,
        // so their accessors are filled only when that event fires.
        modEventBus.addListener(MoonKnightAnimations::onRegisterAnimations);

        LOGGER.info("Epic Fight Extended loaded.");
    }

    /**
     * For example, id("combat") yields moonknight:combat, which is the item property the client
     * setup registers.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }
}
