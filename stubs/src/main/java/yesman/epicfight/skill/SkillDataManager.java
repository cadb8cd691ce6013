// Stand-in for Epic Fight's SkillDataManager: a skill container's key -> value store.
package yesman.epicfight.skill;

import java.util.HashMap;
import java.util.Map;

public final class SkillDataManager {
    private final Map<SkillDataKey<?>, Object> data = new HashMap<>();

    public <T> void setData(SkillDataKey<T> key, T value) {
        data.put(key, value);
    }

    /** The value set last, or the key's start value. */
    @SuppressWarnings("unchecked")
    public <T> T getDataValue(SkillDataKey<T> key) {
        return data.containsKey(key) ? (T) data.get(key) : key.defaultValue();
    }
}
