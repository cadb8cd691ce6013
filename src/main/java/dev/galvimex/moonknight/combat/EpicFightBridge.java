package dev.galvimex.moonknight.combat;

import net.minecraft.server.level.ServerPlayer;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * Small helpers for querying a server player's Epic Fight state.
 */
public final class EpicFightBridge {
    private EpicFightBridge() {
    }

    /**
     * False when the player has no Epic Fight patch, so callers need no null check of their own.
     */
    public static boolean isEpicFightMode(ServerPlayer player) {
        ServerPlayerPatch patch = EpicFightCapabilities.getServerPlayerPatch(player);
        return patch != null && patch.isEpicFightMode();
    }

    /**
     * Whether an action animation (attack, dodge and the like) is being played on
     * the server player.
     */
    public static boolean isBusy(ServerPlayer player) {
        ServerPlayerPatch patch = EpicFightCapabilities.getServerPlayerPatch(player);
        if (patch == null) {
            return false;
        }

        AnimationPlayer animPlayer = patch.getAnimator().getPlayerFor(null);
        if (animPlayer == null) {
            return false;
        }

        // Only action animations count as busy. Any other animation, or no animation player at
        // all, reports not busy.
        return animPlayer.getAnimation().get() instanceof ActionAnimation;
    }
}
