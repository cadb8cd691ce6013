// Stand-in for NeoForge's PayloadRegistrar: records each payload type's codec and handler for one direction.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import io.netty.buffer.ByteBuf;

import net.minecraft.HostOut;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    /** HOST-INTERNAL: a registered payload type (the real codec takes a RegistryFriendlyByteBuf). */
    public record Registration<T extends CustomPacketPayload>(StreamCodec<? super ByteBuf, T> codec,
            IPayloadHandler<T> handler) {
    }

    /** HOST-INTERNAL: handlers the server runs, by payload id. */
    public static final Map<ResourceLocation, Registration<?>> TO_SERVER = new HashMap<>();
    /** HOST-INTERNAL: handlers the client runs, by payload id. */
    public static final Map<ResourceLocation, Registration<?>> TO_CLIENT = new HashMap<>();

    /** HOST-INTERNAL: made by RegisterPayloadHandlersEvent.registrar (one network version: the host has one peer). */
    public PayloadRegistrar(String version) {
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super ByteBuf, T> reader, IPayloadHandler<T> handler) {
        add(TO_SERVER, type, reader, handler, "to server");
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super ByteBuf, T> reader, IPayloadHandler<T> handler) {
        add(TO_CLIENT, type, reader, handler, "to client");
        return this;
    }

    private <T extends CustomPacketPayload> void add(Map<ResourceLocation, Registration<?>> map,
            CustomPacketPayload.Type<T> type, StreamCodec<? super ByteBuf, T> reader, IPayloadHandler<T> handler,
            String direction) {
        ResourceLocation id = type.id();
        if (map.containsKey(id)) {
            throw new IllegalStateException("Payload " + id + " registered twice " + direction);
        }
        map.put(id, new Registration<>(reader, handler));
        HostOut.print("registered payload " + id + " " + direction);
    }
}
