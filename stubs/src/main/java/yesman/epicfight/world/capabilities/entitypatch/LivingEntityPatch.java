// Stand-in for Epic Fight's LivingEntityPatch: Epic Fight's state attached to a living entity (its animator).
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.types.EntityState;

public abstract class LivingEntityPatch<T extends LivingEntity> {
    protected final T original;
    protected final Animator animator;

    protected LivingEntityPatch(T original, String side) {
        this.original = original;
        this.animator = new Animator(this, side);
    }

    public T getOriginal() {
        return original;
    }

    public Animator getAnimator() {
        return animator;
    }

    /** What the playing animation allows, read when asked. */
    public EntityState getEntityState() {
        return EntityState.of(animator);
    }

    /** The state is read from the animator whenever it is asked for, so there is nothing to refresh. */
    public void updateEntityState() {
    }
}
