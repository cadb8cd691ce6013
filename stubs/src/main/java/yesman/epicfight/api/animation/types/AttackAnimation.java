// Stand-in for Epic Fight's AttackAnimation: an action with the phase times antic, contact and recovery.
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.collider.MultiOBBCollider;
import yesman.epicfight.gameasset.Armatures;

public class AttackAnimation extends ActionAnimation {
    /** HOST-INTERNAL: phase times in seconds (the hit window is antic..contact; the animation ends at recovery). */
    public final float antic, contact, recovery;
    protected final MultiOBBCollider collider;
    protected final Armatures.Joint colliderJoint;

    public AttackAnimation(float convertTime, float antic, float contact, float recovery, float totalTime,
                           MultiOBBCollider collider, Armatures.Joint colliderJoint,
                           AnimationAccessor<? extends AttackAnimation> accessor, Armatures.ArmatureAccessor armature) {
        super(convertTime, totalTime, accessor);
        this.antic = antic;
        this.contact = contact;
        this.recovery = recovery;
        this.collider = collider;
        this.colliderJoint = colliderJoint;
    }
}
