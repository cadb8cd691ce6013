// Stand-in for Epic Fight's SkillCategories: what kind of skill a skill is.
package yesman.epicfight.skill;

public enum SkillCategories {
    WEAPON_INNATE
}
