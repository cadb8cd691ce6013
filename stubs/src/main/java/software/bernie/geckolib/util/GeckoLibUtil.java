// Stand-in for GeckoLib's GeckoLibUtil: makes instance caches; holds the stack-id data component.
package software.bernie.geckolib.util;

import com.mojang.serialization.Codec;

import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;

public final class GeckoLibUtil {
    /** HOST-INTERNAL: geckolib:stack_animatable_id, the per-stack id GeoItem assigns. */
    public static final DataComponentType<Long> STACK_ANIMATABLE_ID = DataComponentType.<Long>builder()
            .persistent(Codec.LONG).networkSynchronized(ByteBufCodecs.VAR_LONG).build();
    private static final AtomicLong NEXT_ID = new AtomicLong();

    static {
        BuiltInRegistries.DATA_COMPONENT_TYPE.register(
                ResourceLocation.fromNamespaceAndPath("geckolib", "stack_animatable_id"), STACK_ANIMATABLE_ID);
    }

    private GeckoLibUtil() {
    }

    public static AnimatableInstanceCache createInstanceCache(GeoAnimatable animatable) {
        return new AnimatableInstanceCache(animatable);
    }

    /** HOST-INTERNAL: a fresh stack id (never reused in this JVM). */
    public static long nextStackId() {
        return NEXT_ID.incrementAndGet();
    }
}
