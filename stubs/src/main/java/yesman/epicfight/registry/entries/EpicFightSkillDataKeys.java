// Stand-in for Epic Fight's EpicFightSkillDataKeys: the data keys skills keep in their containers.
package yesman.epicfight.registry.entries;

import yesman.epicfight.skill.SkillDataKey;

public final class EpicFightSkillDataKeys {
    /** The combo skill's next step (0 = first). */
    public static final SkillDataKey<Integer> COMBO_COUNTER = new SkillDataKey<>(0);

    private EpicFightSkillDataKeys() {
    }
}
