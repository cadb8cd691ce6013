// Stand-in for Epic Fight's Animator: plays one animation at a time on a patch, stepped once a tick.
package yesman.epicfight.api.animation;

import net.minecraft.HostOut;

import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class Animator {
    private static final float TICK_SECONDS = 0.05F;

    private final LivingEntityPatch<?> patch;
    private final String side;
    /** Null while idle. */
    private AnimationPlayer player;

    /** HOST-INTERNAL: side is "server" or "client" (printed with each play). */
    public Animator(LivingEntityPatch<?> patch, String side) {
        this.patch = patch;
        this.side = side;
    }

    /** The player of the playing animation, or null when idle (the layer argument is not used). */
    public AnimationPlayer getPlayerFor(AnimationManager.AnimationAccessor<? extends StaticAnimation> layer) {
        return player;
    }

    /** Starts the animation from its beginning, replacing whatever played (the blend time is not modelled). */
    public void playAnimation(AnimationManager.AnimationAccessor<? extends StaticAnimation> animation, float convertTime) {
        if (animation == null || animation.get() == null) {
            return;
        }
        player = new AnimationPlayer(animation);
        float speed = speed(animation.get());
        HostOut.print("anim " + side + " " + animation.registryName() + (speed == 1.0F ? "" : " at speed " + speed));
    }

    private float speed(StaticAnimation animation) {
        return animation.getProperty(AnimationProperty.StaticAnimationProperty.PLAY_SPEED_MODIFIER)
                .map(m -> m.modify(animation, patch, 1.0F, player.prevElapsed, player.elapsed))
                .orElse(1.0F);
    }

    /** HOST-INTERNAL: one tick: elapsed grows by 0.05 s times the play speed; the animation ends at its end time. */
    public void tick() {
        if (player == null) {
            return;
        }
        float speed = speed(player.animation.get());
        player.prevElapsed = player.elapsed;
        player.elapsed += TICK_SECONDS * speed;
        if (player.elapsed >= endTime(player.animation.get())) {
            player = null;
        }
    }

    /** An attack ends at its recovery time, everything else at its total time. */
    private static float endTime(StaticAnimation animation) {
        return animation instanceof AttackAnimation attack ? attack.recovery : animation.getTotalTime();
    }
}
