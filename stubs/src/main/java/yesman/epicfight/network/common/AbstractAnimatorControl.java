// Stand-in for Epic Fight's AbstractAnimatorControl: an animator command (play what, how) sent between sides.
package yesman.epicfight.network.common;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.StaticAnimation;

/**
 * This stub has no encoding or decoding; the fields reach the client only as a Java object in the
 * same process.
 */
public abstract class AbstractAnimatorControl {
    protected final Action action;
    protected final AnimationAccessor<? extends StaticAnimation> animation;
    protected final float convertTime;
    protected final Layer layer;
    protected final Priority priority;

    protected AbstractAnimatorControl(Action action, AnimationAccessor<? extends StaticAnimation> animation,
                                      float convertTime, Layer layer, Priority priority) {
        this.action = action;
        this.animation = animation;
        this.convertTime = convertTime;
        this.layer = layer;
        this.priority = priority;
    }

    public enum Action {
        PLAY, PLAY_CLIENT
    }

    public enum Layer {
        BASE_LAYER, COMPOSITE_LAYER
    }

    public enum Priority {
        LOWEST, HIGHEST
    }
}
