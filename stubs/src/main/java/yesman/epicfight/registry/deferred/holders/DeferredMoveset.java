// Stand-in for Epic Fight's DeferredMoveset: a moveset id, resolved in the moveset registry when read.
package yesman.epicfight.registry.deferred.holders;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.ex_cap.data.Moveset;
import yesman.epicfight.registry.EpicFightRegistries;

public final class DeferredMoveset implements Supplier<Moveset> {
    private final ResourceLocation id;

    /** HOST-INTERNAL: made by MovesetRegister. */
    public DeferredMoveset(ResourceLocation id) {
        this.id = id;
    }

    /** The registered moveset; throws before the moveset RegisterEvent ran. */
    @Override
    public Moveset get() {
        Moveset moveset = EpicFightRegistries.MOVESET.get(id);
        if (moveset == null) {
            throw new IllegalStateException("Moveset not registered yet: " + id);
        }
        return moveset;
    }
}
