// Stand-in for Epic Fight's DodgeAnimation: the roll or step played by the dodge key.
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.gameasset.Armatures;

public class DodgeAnimation extends ActionAnimation {
    public DodgeAnimation(float convertTime, AnimationAccessor<? extends DodgeAnimation> accessor,
                          Armatures.ArmatureAccessor armature) {
        super(convertTime, accessor, armature);
    }
}
