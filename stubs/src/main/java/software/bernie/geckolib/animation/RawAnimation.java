// Stand-in for GeckoLib's RawAnimation: an ordered list of clip stages (play once, or loop).
package software.bernie.geckolib.animation;

import java.util.ArrayList;
import java.util.List;

public final class RawAnimation {
    private final List<Stage> stages = new ArrayList<>();

    private RawAnimation() {
    }

    public static RawAnimation begin() {
        return new RawAnimation();
    }

    public RawAnimation thenPlay(String clip) {
        stages.add(new Stage(clip, false));
        return this;
    }

    public RawAnimation thenLoop(String clip) {
        stages.add(new Stage(clip, true));
        return this;
    }

    public List<Stage> getAnimationStages() {
        return stages;
    }

    /** One clip; loop = it repeats until the animation changes. */
    public record Stage(String animationName, boolean loop) {
    }
}
