// Stand-in for NeoForge's PacketDistributor: sends payloads across the in-process "connection" (encode, decode, queue).
package net.neoforged.neoforge.network;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.HostOut;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    /** A decoded payload waiting for its side's tick, with the handler that will take it. */
    private record Pending(CustomPacketPayload payload, PayloadRegistrar.Registration<?> registration) {
    }

    private static final Deque<Pending> TO_SERVER = new ArrayDeque<>();
    private static final Deque<Pending> TO_CLIENT = new ArrayDeque<>();

    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (CustomPacketPayload p : all(payload, payloads)) {
            TO_SERVER.add(transfer(p, PayloadRegistrar.TO_SERVER, "to server"));
        }
    }

    /** From the server: to every client tracking the entity, and to the entity itself when it is a player (here: the one client). */
    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload,
            CustomPacketPayload... payloads) {
        if (entity.level().isClientSide) {
            throw new IllegalStateException("sendToPlayersTrackingEntityAndSelf called with a client-side entity");
        }
        for (CustomPacketPayload p : all(payload, payloads)) {
            TO_CLIENT.add(transfer(p, PayloadRegistrar.TO_CLIENT, "to client"));
        }
    }

    /** HOST-INTERNAL: runs the server's queued payloads (start of the server tick) with that player as sender. */
    public static void runServerQueue(Player serverPlayer) {
        run(TO_SERVER, serverPlayer);
    }

    /** HOST-INTERNAL: runs the client's queued payloads (start of the client tick). */
    public static void runClientQueue(Player localPlayer) {
        run(TO_CLIENT, localPlayer);
    }

    /** HOST-INTERNAL: drops everything in flight (new world). */
    public static void clearQueues() {
        TO_SERVER.clear();
        TO_CLIENT.clear();
    }

    private static List<CustomPacketPayload> all(CustomPacketPayload first, CustomPacketPayload[] rest) {
        List<CustomPacketPayload> list = new ArrayList<>();
        list.add(first);
        list.addAll(List.of(rest));
        return list;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Pending transfer(CustomPacketPayload payload, Map<ResourceLocation, PayloadRegistrar.Registration<?>> handlers,
            String direction) {
        ResourceLocation id = payload.type().id();
        PayloadRegistrar.Registration<?> registration = handlers.get(id);
        if (registration == null) {
            throw new IllegalStateException("No handler registered for payload " + id + " sent " + direction);
        }
        ByteBuf buf = Unpooled.buffer();
        try {
            ((PayloadRegistrar.Registration) registration).codec().encode(buf, payload);
            CustomPacketPayload decoded = (CustomPacketPayload) registration.codec().decode(buf);
            if (buf.isReadable()) {
                throw new IllegalStateException("Payload " + id + " left " + buf.readableBytes() + " bytes unread");
            }
            HostOut.print("payload " + direction + " " + id);
            return new Pending(decoded, registration);
        } finally {
            buf.release();
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void run(Deque<Pending> queue, Player player) {
        IPayloadContext context = new IPayloadContext() {
            @Override
            public Player player() {
                return player;
            }
        };
        // Only what was queued before this point; payloads a handler sends wait for the next run.
        for (int n = queue.size(); n > 0; n--) {
            Pending pending = queue.poll();
            ((PayloadRegistrar.Registration) pending.registration()).handler().handle(pending.payload(), context);
        }
    }
}
