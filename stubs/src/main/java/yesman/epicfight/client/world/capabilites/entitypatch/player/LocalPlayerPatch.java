// Stand-in for Epic Fight's LocalPlayerPatch: the client player's patch, which plays animations ahead of the server.
package yesman.epicfight.client.world.capabilites.entitypatch.player;

import net.minecraft.client.player.LocalPlayer;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class LocalPlayerPatch extends PlayerPatch<LocalPlayer> {
    /** HOST-INTERNAL: made by EpicFightCapabilities. */
    public LocalPlayerPatch(LocalPlayer player, boolean epicFightMode) {
        super(player, "client", epicFightMode);
    }

    /**
     * Plays on this client patch; the server would pass it on to the other players' clients (there are none
     * here). The server patch does not play it.
     */
    public void playAnimationSynchronized(AnimationAccessor<? extends StaticAnimation> animation, float convertTime) {
        animator.playAnimation(animation, convertTime);
    }

    /** The view pitch in degrees, positive looking up. */
    public float getAttackDirectionPitch(float partialTick) {
        return -original.getXRot();
    }
}
