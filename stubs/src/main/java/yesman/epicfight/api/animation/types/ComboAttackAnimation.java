// Stand-in for Epic Fight's ComboAttackAnimation: one step of a weapon's basic combo.
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.collider.MultiOBBCollider;
import yesman.epicfight.gameasset.Armatures;

public class ComboAttackAnimation extends AttackAnimation {
    /**
     * The armature passed on is unused anywhere in this stub chain.
     */
    public ComboAttackAnimation(float convertTime, float antic, float contact, float recovery, float totalTime,
              MultiOBBCollider collider, Armatures.Joint colliderJoint,
              AnimationAccessor<? extends ComboAttackAnimation> accessor, Armatures.ArmatureAccessor armature) {
        super(convertTime, antic, contact, recovery, totalTime, collider, colliderJoint, accessor, armature);
    }
}
