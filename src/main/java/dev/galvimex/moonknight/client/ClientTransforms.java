/*
 * Plays a stage transform on the local player as soon as it is requested. It reads the sword's
 * stage from the main-hand stack, asks MoonTransforms for the destination stage of the requested
 * kind, and maps that destination to one of three Epic Fight animations. It returns without effect
 * when there is no player, the main hand is not the Moon Knight sword, Epic Fight mode is off, or
 * the destination is 0.
 */
package dev.galvimex.moonknight.client;

import dev.galvimex.moonknight.MoonKnight;
import dev.galvimex.moonknight.combat.MoonTransforms;
import dev.galvimex.moonknight.epicfight.MoonKnightAnimations;
import dev.galvimex.moonknight.item.MoonKnightSwordItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

/**
 * Plays the stage-transform animation on the local player at the moment of
 * input, so it shows without waiting for the server.
 */
public final class ClientTransforms {

    /**
     * Only the static method is used, so no instances are created.
     */
    private ClientTransforms() {}

    public static void playLocalTransform(int kind) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return;
        ItemStack stack = player.getMainHandItem();
        if (!(stack.getItem() instanceof MoonKnightSwordItem)) return;
        LocalPlayerPatch patch = EpicFightCapabilities.getLocalPlayerPatch(player);
        if (patch == null || !patch.isEpicFightMode()) return;
        // Resolve the destination stage from the locally held stage.
        int from = MoonKnightSwordItem.stageOf(stack);
        int to = MoonTransforms.destinationOf(kind, from);
        // A destination of 0 is treated as no transform, so nothing plays.
        if (to == 0) return;
        AnimationManager.AnimationAccessor<? extends ActionAnimation> anim;
        // Destination 3 plays THRUST and 1 plays DEPOWER; any other nonzero value, such as 2,
        // plays EMPOWER.
        if (to == 3) anim = MoonKnightAnimations.THRUST;
        else if (to == 1) anim = MoonKnightAnimations.DEPOWER;
        else anim = MoonKnightAnimations.EMPOWER;
        // A null accessor is logged and skipped rather than handed to the patch.
        if (anim == null) {
            MoonKnight.LOGGER.warn("[MK] transform animations were never registered");
            return;
        }
        MoonKnight.LOGGER.debug("[MK] transform {}->{} playing {} (resolved={})", from, to,
                anim.registryName(), anim.get() != null);
        patch.playAnimationSynchronized(anim, 0.0F);
    }
}
