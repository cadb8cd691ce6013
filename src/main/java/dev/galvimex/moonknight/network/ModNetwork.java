/*
 * Connects the mod's four payload types to their handlers when the mod event bus posts its
 * payload-registration event. Transform, heavy-attack and arc-wave payloads travel from client to
 * server and go to the combat classes along with the sending player. The burst payload travels
 * from server to client and goes to the client's burst effect manager. register must be called
 * with the mod bus before that event fires.
 */
package dev.galvimex.moonknight.network;

import dev.galvimex.moonknight.client.effect.LunarBurstManager;
import dev.galvimex.moonknight.combat.HeavyAttacks;
import dev.galvimex.moonknight.combat.MoonTransforms;
import dev.galvimex.moonknight.combat.WaveDamage;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registers the mod's payloads and their handlers; the handlers run on the game thread.
 */
public final class ModNetwork {

    private ModNetwork() {
    }

    /**
     * Must be given the mod event bus, or no payload can be sent.
     */
    public static void register(IEventBus modBus) {
        // This only adds the listener; the registrations below run later, when the bus posts
        // RegisterPayloadHandlersEvent.
        modBus.addListener(ModNetwork::onRegisterPayloads);
    }

    private static void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        // All four payloads are registered through this one registrar, so they share its version
        // string.
        PayloadRegistrar registrar = event.registrar("1");
        // On a to-server payload the context's player is the sender, cast to ServerPlayer for the
        // combat handlers.
        registrar.playToServer(TransformPayload.TYPE, TransformPayload.STREAM_CODEC,
                (payload, context) -> MoonTransforms.handle((ServerPlayer) context.player(), payload.kind()));
        registrar.playToServer(HeavyAttackPayload.TYPE, HeavyAttackPayload.STREAM_CODEC,
                (payload, context) -> HeavyAttacks.handle((ServerPlayer) context.player(), payload.kind()));
        // The wave handler takes the whole payload because it needs the four vectors and the
        // delay; the other handlers take only the kind.
        registrar.playToServer(WaveDamagePayload.TYPE, WaveDamagePayload.STREAM_CODEC,
                (payload, context) -> WaveDamage.handle((ServerPlayer) context.player(), payload));
        registrar.playToClient(SpawnBurstPayload.TYPE, SpawnBurstPayload.STREAM_CODEC,
                (payload, context) -> LunarBurstManager.spawn(payload.pos(), payload.dir(), payload.kind()));
    }
}
