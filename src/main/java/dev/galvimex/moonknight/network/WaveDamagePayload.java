/*
 * Carries one arc wave from client to server as four vectors and a tick delay. The vectors use the
 * three-double codec shared from SpawnBurstPayload, and the delay is a var-int. The server side
 * hands the payload to WaveDamage.handle, which checks it before any damage is dealt.
 */
package dev.galvimex.moonknight.network;

import dev.galvimex.moonknight.MoonKnight;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.phys.Vec3;

/**
 * Client-to-server payload for an arc wave: its first, middle and last path points, its heading
 * and the ticks before it launches.
 */
public record WaveDamagePayload(Vec3 a, Vec3 b, Vec3 c, Vec3 dir, int delay) implements CustomPacketPayload {

    public static final Type<WaveDamagePayload> TYPE = new Type<>(MoonKnight.id("wave_damage"));
    /**
     * The order of entries here is the wire order (a, b, c, dir, then delay), so writer and reader
     * must both use this codec.
     */
    public static final StreamCodec<ByteBuf, WaveDamagePayload> STREAM_CODEC = StreamCodec.composite(
            SpawnBurstPayload.VEC3, WaveDamagePayload::a,
            SpawnBurstPayload.VEC3, WaveDamagePayload::b,
            SpawnBurstPayload.VEC3, WaveDamagePayload::c,
            SpawnBurstPayload.VEC3, WaveDamagePayload::dir,
            ByteBufCodecs.VAR_INT, WaveDamagePayload::delay,
            WaveDamagePayload::new
    );

    public static WaveDamagePayload of(Vec3 a, Vec3 b, Vec3 c, Vec3 dir, int delay) {
        return new WaveDamagePayload(a, b, c, dir, delay);
    }

    @Override
    public Type<WaveDamagePayload> type() {
        return TYPE;
    }
}
