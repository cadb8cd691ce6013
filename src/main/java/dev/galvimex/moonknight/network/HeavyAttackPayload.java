/*
 * Carries one integer kind in a custom packet. The composite codec writes and reads it as a
 * VarInt, and TYPE binds the payload to the heavy_attack id.
 */
package dev.galvimex.moonknight.network;

import dev.galvimex.moonknight.MoonKnight;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Heavy-attack payload; {@code kind} is one of {@link #TAP}, {@link #CHARGED} or {@link #ROLL}.
 */
public record HeavyAttackPayload(int kind) implements CustomPacketPayload {

    /**
     * The codec does not check kind against these constants, so any int round-trips unchanged.
     */
    public static final int TAP = 0;
    public static final int CHARGED = 1;
    public static final int ROLL = 2;

    public static final Type<HeavyAttackPayload> TYPE = new Type<>(MoonKnight.id("heavy_attack"));
    /**
     * The codec writes kind() as a VarInt and decodes it through the canonical constructor, so
     * values 0 through 2 each take one byte.
     */
    public static final StreamCodec<ByteBuf, HeavyAttackPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT,
            HeavyAttackPayload::kind,
            HeavyAttackPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
