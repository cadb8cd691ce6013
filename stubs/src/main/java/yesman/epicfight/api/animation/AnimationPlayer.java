// Stand-in for Epic Fight's AnimationPlayer: what an animator is playing and how far into it.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.types.StaticAnimation;

public final class AnimationPlayer {
    final AnimationManager.AnimationAccessor<? extends StaticAnimation> animation;
    float prevElapsed;
    float elapsed;

    AnimationPlayer(AnimationManager.AnimationAccessor<? extends StaticAnimation> animation) {
        this.animation = animation;
    }

    public AnimationManager.AnimationAccessor<? extends StaticAnimation> getAnimation() {
        return animation;
    }

    public float getElapsedTime() {
        return elapsed;
    }
}
