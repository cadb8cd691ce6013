// Stand-in for Epic Fight's EntityState: what the playing animation allows, read from an animator.
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Animator;

public final class EntityState {
    private final boolean attacking;
    private final boolean canBasicAttack;

    private EntityState(boolean attacking, boolean canBasicAttack) {
        this.attacking = attacking;
        this.canBasicAttack = canBasicAttack;
    }

    /** HOST-INTERNAL: the state of what the animator plays now. */
    public static EntityState of(Animator animator) {
        AnimationPlayer player = animator.getPlayerFor(null);
        if (player == null) {
            return new EntityState(false, true);
        }
        StaticAnimation animation = player.getAnimation().get();
        float t = player.getElapsedTime();
        boolean attacking = animation instanceof AttackAnimation a && t >= a.antic && t <= a.contact;
        // An action or attack lasts until its end (an attack's recovery), so it blocks basic attacks while it plays.
        return new EntityState(attacking, !(animation instanceof ActionAnimation));
    }

    public boolean attacking() {
        return attacking;
    }

    public boolean canBasicAttack() {
        return canBasicAttack;
    }
}
