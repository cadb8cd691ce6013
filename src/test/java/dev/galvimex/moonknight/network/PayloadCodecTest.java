/*
 * Round-trips each network payload through its StreamCodec on an unpooled Netty buffer. Each check
 * asserts that the decoded record equals the original and that decoding consumed every byte
 * encoding wrote.
 */
package dev.galvimex.moonknight.network;

import static org.junit.jupiter.api.Assertions.*;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class PayloadCodecTest {
    private static <T> T roundTrip(StreamCodec<ByteBuf, T> codec, T value) {
        ByteBuf buf = Unpooled.buffer();
        codec.encode(buf, value);
        T back = codec.decode(buf);
        // Equality alone would miss a codec that writes a field decode never reads; an empty
        // buffer afterwards catches that case.
        assertEquals(0, buf.readableBytes(), "decode reads exactly what encode wrote");
        return back;
    }

    @Test
    void kindPayloadsRoundTrip() {
        TransformPayload t = new TransformPayload(TransformPayload.FULL);
        assertEquals(t, roundTrip(TransformPayload.STREAM_CODEC, t));
        HeavyAttackPayload h = new HeavyAttackPayload(HeavyAttackPayload.ROLL);
        assertEquals(h, roundTrip(HeavyAttackPayload.STREAM_CODEC, h));
    }

    @Test
    void vectorPayloadsRoundTripEveryComponentInOrder() {
        // Mixed signs, fractions and a large magnitude here, and the distinct values 1 to 9 below,
        // make any swapped or dropped component fail equality.
        SpawnBurstPayload burst = SpawnBurstPayload.at(new Vec3(1.25, -64.5, 3e7), new Vec3(-0.1, 0.2, -0.97), 11);
        assertEquals(burst, roundTrip(SpawnBurstPayload.STREAM_CODEC, burst));
        WaveDamagePayload wave = WaveDamagePayload.of(new Vec3(1, 2, 3), new Vec3(4, 5, 6), new Vec3(7, 8, 9),
                new Vec3(0.6, 0, -0.8), 12);
        assertEquals(wave, roundTrip(WaveDamagePayload.STREAM_CODEC, wave));
    }
}
