package dev.galvimex.moonknight.network;

import dev.galvimex.moonknight.MoonKnight;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.phys.Vec3;

/**
 * Server-to-client payload asking each client to spawn a lunar burst of {@code kind} at
 * {@code pos}, pointing along {@code dir}.
 */
public record SpawnBurstPayload(Vec3 pos, Vec3 dir, int kind) implements CustomPacketPayload {

    public static final Type<SpawnBurstPayload> TYPE = new Type<>(MoonKnight.id("spawn_burst"));
    /**
     * A position or direction as three doubles; shared with {@link WaveDamagePayload}.
     */
    static final StreamCodec<ByteBuf, Vec3> VEC3 = StreamCodec.composite(
            ByteBufCodecs.DOUBLE, Vec3::x,
            ByteBufCodecs.DOUBLE, Vec3::y,
            ByteBufCodecs.DOUBLE, Vec3::z,
            Vec3::new
    );
    public static final StreamCodec<ByteBuf, SpawnBurstPayload> STREAM_CODEC = StreamCodec.composite(
            VEC3, SpawnBurstPayload::pos,
            VEC3, SpawnBurstPayload::dir,
            ByteBufCodecs.VAR_INT, SpawnBurstPayload::kind,
            SpawnBurstPayload::new
    );

    public static SpawnBurstPayload at(Vec3 pos, Vec3 dir, int kind) {
        return new SpawnBurstPayload(pos, dir, kind);
    }

    @Override
    public Type<SpawnBurstPayload> type() {
        return TYPE;
    }
}
