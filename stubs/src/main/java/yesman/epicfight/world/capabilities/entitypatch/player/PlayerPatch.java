// Stand-in for Epic Fight's PlayerPatch: a player's Epic Fight mode, skill slots and held weapon capability.
package yesman.epicfight.world.capabilities.entitypatch.player;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.entity.player.Player;

import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

public abstract class PlayerPatch<T extends Player> extends LivingEntityPatch<T> {
    private final Map<SkillSlots, SkillContainer> skills = new EnumMap<>(SkillSlots.class);
    private boolean epicFightMode;

    protected PlayerPatch(T original, String side, boolean epicFightMode) {
        super(original, side);
        this.epicFightMode = epicFightMode;
        for (SkillSlots slot : SkillSlots.values()) {
            skills.put(slot, new SkillContainer(this, slot));
        }
    }

    public boolean isEpicFightMode() {
        return epicFightMode;
    }

    /** HOST-INTERNAL: switches between Epic Fight mode and vanilla mode. */
    public void setEpicFightMode(boolean on) {
        this.epicFightMode = on;
    }

    public SkillContainer getSkill(SkillSlots slot) {
        return skills.get(slot);
    }

    /** The main-hand item's capability (a plain fist one for items without a weapon file). */
    public CapabilityItem getPrimaryItemCapability() {
        return EpicFightCapabilities.getItemStackCapability(original.getMainHandItem());
    }
}
