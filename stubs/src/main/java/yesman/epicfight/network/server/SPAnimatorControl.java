// Stand-in for Epic Fight's SPAnimatorControl: the server telling a player's clients to play an animation.
package yesman.epicfight.network.server;

import java.util.UUID;

import net.minecraft.client.Minecraft;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.network.common.AbstractAnimatorControl;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class SPAnimatorControl extends AbstractAnimatorControl {
    private final UUID entity;

    public SPAnimatorControl(Action action, AnimationAccessor<? extends StaticAnimation> animation,
                             LivingEntityPatch<?> entitypatch, float convertTime) {
        this(action, animation, entitypatch, convertTime, Layer.BASE_LAYER, Priority.LOWEST);
    }

    public SPAnimatorControl(Action action, AnimationAccessor<? extends StaticAnimation> animation,
                             LivingEntityPatch<?> entitypatch, float convertTime, Layer layer, Priority priority) {
        super(action, animation, convertTime, layer, priority);
        this.entity = entitypatch.getOriginal().getUUID();
    }

    /** HOST-INTERNAL: on the client, the patch of the same entity plays the animation (only the local player here). */
    public void handle() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || !mc.player.getUUID().equals(entity)) {
            return;
        }
        LocalPlayerPatch patch = EpicFightCapabilities.getLocalPlayerPatch(mc.player);
        if (patch != null) {
            // Action, layer and priority are ignored here, so every packet is a plain play; Epic
            // Fight's packet acts on each of them.
            patch.getAnimator().playAnimation(animation, convertTime);
        }
    }
}
