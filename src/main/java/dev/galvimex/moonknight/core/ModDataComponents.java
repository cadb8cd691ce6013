/*
 * Declares two item data components for Moon Knight weapons: an evolution stage and the game time
 * at which stage 3 reverts. Both are saved with the item and synced to clients, and register must
 * attach COMPONENTS to the mod bus before any holder's get() is used.
 */
package dev.galvimex.moonknight.core;

import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.codec.ByteBufCodecs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Data components that persist on Moon Knight weapons. */
public final class ModDataComponents {

    /**
     * Each component gets a persistent codec, so it is written with the item, and a network codec,
     * so clients receive it; the stage codec fails to decode any saved value outside 1 to 3.
     */
    public static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents("moonknight");

    /** Evolution stage of a Moon Knight weapon, 1 to 3. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> STAGE =
            COMPONENTS.registerComponentType("stage", builder -> builder
                    .persistent(Codec.intRange(1, 3))
                    .networkSynchronized(ByteBufCodecs.VAR_INT));

    /** Game time (ticks) at which a stage-3 weapon reverts. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Long>> FULL_UNTIL =
            COMPONENTS.registerComponentType("full_until", builder -> builder
                    .persistent(Codec.LONG)
                    .networkSynchronized(ByteBufCodecs.VAR_LONG));

    private ModDataComponents() {}

    public static void register(IEventBus modBus) {
        // Without this call on the mod bus neither component type exists.
        COMPONENTS.register(modBus);
    }
}
