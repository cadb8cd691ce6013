// Stand-in for Epic Fight's SkillContainer: one skill slot of a player patch, with its data.
package yesman.epicfight.skill;

import java.util.List;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.registry.entries.EpicFightSkillDataKeys;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public final class SkillContainer {
    private final PlayerPatch<?> owner;
    private final SkillSlots slot;
    private final SkillDataManager dataManager = new SkillDataManager();

    /** HOST-INTERNAL: made by the player patch for each slot. */
    public SkillContainer(PlayerPatch<?> owner, SkillSlots slot) {
        this.owner = owner;
        this.slot = slot;
    }

    public SkillDataManager getDataManager() {
        return dataManager;
    }

    /**
     * Asks the server to cast this slot's skill. The combo slot's skill plays the combo step at the server
     * container's COMBO_COUNTER on the server patch and on this client patch, then steps the counter.
     */
    public void sendCastRequest(LocalPlayerPatch patch, ControlEngine engine) {
        if (slot != SkillSlots.COMBO_ATTACKS) {
            return;
        }
        ServerPlayerPatch server = EpicFightCapabilities.getServerPatchFor(patch.getOriginal().getUUID());
        if (server == null || !server.isEpicFightMode()) {
            return;
        }
        List<AnimationAccessor<? extends AttackAnimation>> combo =
                server.getPrimaryItemCapability().getAutoAttackMotion(server);
        // The last two entries of a combo list are the dash and the air slash, played in other situations.
        int steps = combo.size() > 2 ? combo.size() - 2 : combo.size();
        if (steps == 0) {
            return;
        }
        SkillDataManager data = server.getSkill(SkillSlots.COMBO_ATTACKS).getDataManager();
        int counter = data.getDataValue(EpicFightSkillDataKeys.COMBO_COUNTER);
        if (counter < 0 || counter >= steps) {
            counter = 0;
        }
        AnimationAccessor<? extends AttackAnimation> step = combo.get(counter);
        server.getAnimator().playAnimation(step, 0.0F);
        patch.getAnimator().playAnimation(step, 0.0F);
        data.setData(EpicFightSkillDataKeys.COMBO_COUNTER, (counter + 1) % steps);
    }
}
