package dev.galvimex.moonknight.mixin;

import dev.galvimex.moonknight.client.combat.MoonCombatClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;

/**
 * Lets {@link MoonCombatClient} intercept Epic Fight attack presses on the client,
 * cancelling the default attack when it handles the press.
 */
@Mixin(value = ControlEngine.class, remap = false)
public abstract class ControlEngineMixin {
    /**
     * Binds to ControlEngine's playerpatch field by its exact name, since remapping is off.
     */
    @Shadow private LocalPlayerPatch playerpatch;

    @Inject(method = "maybeAttack", at = @At("HEAD"), cancellable = true)
    private void moonknight$interceptAttack(CallbackInfo ci) {
        // The cast through Object is needed because this class only becomes a ControlEngine once
        // the mixin is applied. Cancelling at HEAD skips all default attack handling.
        if (MoonCombatClient.interceptAttackPress(playerpatch, (ControlEngine) (Object) this)) {
            ci.cancel();
        }
    }
}
