package dev.galvimex.moonknight.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.galvimex.moonknight.MoonKnight;
import dev.galvimex.moonknight.network.TransformPayload;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Client-only registrations. Split into two inner classes so the MOD-bus
 * listener (RegisterKeyMappingsEvent) and the GAME-bus listener
 * (ClientTickEvent.Post) each get their own {@code @EventBusSubscriber}.
 */
public final class MoonKnightClient {

    /**
     * Transform key. In-game context so it doesn't fight menus; bound to R by
     * default.
     */
    public static KeyMapping transformKey;

    private MoonKnightClient() {
        // no instances
    }

    /** MOD bus — registers the key mapping. */
    @EventBusSubscriber(modid = MoonKnight.MODID, value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
    public static final class ModBus {

        @SubscribeEvent
        public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
            // Created only during this event, so transformKey is null until it fires; the tick
            // handler checks for that.
            transformKey = new KeyMapping(
                    "key.moonknight.transform",
                    KeyConflictContext.IN_GAME,
                    InputConstants.Type.KEYSYM,
                    InputConstants.KEY_R,
                    "key.categories.moonknight"
            );
            event.register(transformKey);
        }
    }

    /**
     * GAME bus — plays the transform locally and sends a transform payload for
     * each press of the transform key.
     */
    @EventBusSubscriber(modid = MoonKnight.MODID, value = Dist.CLIENT)
    public static final class GameBus {

        @SubscribeEvent
        public static void onClientTick(ClientTickEvent.Post event) {
            if (transformKey == null) return;
            Minecraft mc = Minecraft.getInstance();
            // Returns before consuming any presses while a screen is open or there is no player.
            if (mc.player == null || mc.screen != null) {
                return; // no key consumption in menus/chat
            }
            // Drains every press counted since the last tick, so two quick presses within one tick
            // send two transforms.
            while (transformKey.consumeClick()) {
                // local play first, then request the server's transform
                ClientTransforms.playLocalTransform(TransformPayload.CYCLE);
                PacketDistributor.sendToServer(new TransformPayload(TransformPayload.CYCLE));
            }
        }
    }
}
