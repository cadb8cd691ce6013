// Stand-in for Epic Fight's SkillSlots: the skill containers a player patch has.
package yesman.epicfight.skill;

public enum SkillSlots {
    COMBO_ATTACKS, WEAPON_INNATE
}
