// Stand-in for Epic Fight's SkillDataKey: a typed key into a skill container's data, with its start value.
package yesman.epicfight.skill;

public final class SkillDataKey<T> {
    private final T defaultValue;

    public SkillDataKey(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    public T defaultValue() {
        return defaultValue;
    }
}
