package dev.galvimex.moonknight.client;

import dev.galvimex.moonknight.MoonKnight;
import dev.galvimex.moonknight.core.ModItems;

import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * One-shot client setup for {@link FMLClientSetupEvent}. Registers the
 * client-only {@code moonknight:combat} item property, which is 1 while the
 * holder is a player in Epic Fight mode and 0 otherwise.
 */
@EventBusSubscriber(modid = MoonKnight.MODID, value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class MoonKnightClientSetup {

    private MoonKnightClientSetup() {
        // no instances
    }

    /**
     * Registers the item-model property; enqueues the registration onto the
     * main thread.
     */
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // The property registration is queued to run on the main thread instead of running inside
        // the setup event.
        event.enqueueWork(() ->
                ItemProperties.register(
                        ModItems.MOON_KNIGHT_SWORD.get(),
                        MoonKnight.id("combat"),
                        (stack, level, entity, seed) -> {
                            // Holders that are not players, including a null entity, always read
                            // 0.
                            if (!(entity instanceof Player player)) return 0.0F;
                            PlayerPatch<?> patch = EpicFightCapabilities.getPlayerPatch(player);
                            // Returns 1 only for a player whose patch exists and is in Epic Fight
                            // mode.
                            return (patch != null && patch.isEpicFightMode()) ? 1.0F : 0.0F;
                        }
                )
        );
        // Logged when the work is queued, before the queued registration itself runs.
        MoonKnight.LOGGER.info("[MK] registered moonknight:combat item property");
    }
}
