/*
 * Sends a single integer kind in a custom packet under the transform id. The VarInt stream codec
 * encodes and decodes only that field.
 */
package dev.galvimex.moonknight.network;

import dev.galvimex.moonknight.MoonKnight;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Transform payload; {@code kind} is one of {@link #CYCLE} or {@link #FULL}.
 */
public record TransformPayload(int kind) implements CustomPacketPayload {

    /**
     * These are plain ints, so the codec accepts values outside CYCLE and FULL.
     */
    public static final int CYCLE = 0;
    public static final int FULL = 1;

    public static final Type<TransformPayload> TYPE = new Type<>(MoonKnight.id("transform"));
    public static final StreamCodec<ByteBuf, TransformPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT,
            TransformPayload::kind,
            TransformPayload::new
    );

    /**
     * The return type narrows to Type<TransformPayload>, which Java permits as a covariant
     * override.
     */
    @Override
    public Type<TransformPayload> type() {
        return TYPE;
    }
}
