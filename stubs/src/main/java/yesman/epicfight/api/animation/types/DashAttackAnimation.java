// Stand-in for Epic Fight's DashAttackAnimation: the attack made while sprinting.
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.collider.MultiOBBCollider;
import yesman.epicfight.gameasset.Armatures;

public class DashAttackAnimation extends AttackAnimation {
    public DashAttackAnimation(float convertTime, float antic, float contact, float recovery, float totalTime,
              MultiOBBCollider collider, Armatures.Joint colliderJoint,
              AnimationAccessor<? extends DashAttackAnimation> accessor, Armatures.ArmatureAccessor armature) {
        super(convertTime, antic, contact, recovery, totalTime, collider, colliderJoint, accessor, armature);
    }
}
