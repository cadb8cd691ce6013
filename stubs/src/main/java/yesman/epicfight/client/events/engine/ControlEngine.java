// Stand-in for Epic Fight's ControlEngine: turns the local player's attack and dodge keys into Epic Fight actions.
package yesman.epicfight.client.events.engine;

import net.minecraft.client.Minecraft;

import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class ControlEngine {
    private static final ControlEngine INSTANCE = new ControlEngine();

    /** The local player's patch (the mod's mixin reads this field by name). */
    private LocalPlayerPatch playerpatch;

    public static ControlEngine getInstance() {
        return INSTANCE;
    }

    /** HOST-INTERNAL: one attack click; in Epic Fight mode it goes through maybeAttack. */
    public void attackClick() {
        if (refreshPatch()) {
            maybeAttack();
        }
    }

    /** Casts the combo skill when a basic attack is allowed. */
    private void maybeAttack() {
        if (playerpatch.getEntityState().canBasicAttack()) {
            playerpatch.getSkill(SkillSlots.COMBO_ATTACKS).sendCastRequest(playerpatch, this);
        }
    }

    /** HOST-INTERNAL: the dodge key; in Epic Fight mode the dodge plays on the server and the client patch. */
    public void dodge() {
        if (!refreshPatch()) {
            return;
        }
        ServerPlayerPatch server = EpicFightCapabilities.getServerPatchFor(playerpatch.getOriginal().getUUID());
        if (server != null) {
            server.getAnimator().playAnimation(Animations.BIPED_ROLL_FORWARD, 0.0F);
        }
        playerpatch.getAnimator().playAnimation(Animations.BIPED_ROLL_FORWARD, 0.0F);
    }

    /** Points playerpatch at the local player's patch; true when it is in Epic Fight mode. */
    private boolean refreshPatch() {
        Minecraft mc = Minecraft.getInstance();
        playerpatch = mc.player == null ? null : EpicFightCapabilities.getLocalPlayerPatch(mc.player);
        return playerpatch != null && playerpatch.isEpicFightMode();
    }
}
