// Stand-in for GeckoLib's AnimationController: runs its handler and steps the RawAnimation's stages in time.
package software.bernie.geckolib.animation;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.HostOut;

import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimationController<T extends GeoAnimatable> {
    private final String name;
    private final AnimationStateHandler<T> handler;
    private RawAnimation animation;
    private int stage;
    private double stageStart;
    private double now;
    private String shownClip;
    private Map<String, Double> clipLengths = Map.of();

    public AnimationController(T animatable, String name, int transitionTicks, AnimationStateHandler<T> handler) {
        this.name = name; // transitions are not blended here
        this.handler = handler;
    }

    public String getName() {
        return name;
    }

    /** Starts the animation from its first stage, unless that same animation object is already set. */
    public void setAnimation(RawAnimation raw) {
        if (raw == null || raw.getAnimationStages().isEmpty()) {
            animation = null;
            return;
        }
        if (raw == animation) return;
        animation = raw;
        shownClip = null; // a restarted clip counts as a change
        stage = 0;
        stageStart = now;
        enterStage();
    }

    /**
     * HOST-INTERNAL: one update at {@code seconds}; {@code clipLengths} are the animation file's clips and their
     * lengths in seconds. Prints the clip when it changes.
     */
    public void process(AnimationState<T> state, Map<String, Double> clipLengths, double seconds) {
        this.clipLengths = clipLengths;
        this.now = seconds;
        if (handler.handle(state.withController(this)) == PlayState.STOP) animation = null;
        String clip = null;
        if (animation != null) {
            List<RawAnimation.Stage> stages = animation.getAnimationStages();
            while (stage < stages.size() && !stages.get(stage).loop()) {
                double length = clipLengths.getOrDefault(stages.get(stage).animationName(), 0.0);
                if (now - stageStart < length) break;
                stageStart += length;
                stage++;
                enterStage();
            }
            if (stage < stages.size()) clip = stages.get(stage).animationName();
        }
        if (!Objects.equals(clip, shownClip)) {
            shownClip = clip;
            HostOut.print("geckolib " + name + ": " + (clip == null ? "none" : clip));
        }
    }

    private void enterStage() {
        List<RawAnimation.Stage> stages = animation.getAnimationStages();
        if (stage < stages.size() && !clipLengths.containsKey(stages.get(stage).animationName())) {
            HostOut.print("geckolib warning: no clip " + stages.get(stage).animationName());
        }
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
