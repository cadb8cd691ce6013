// Stand-in for Epic Fight's CapabilityItem: what Epic Fight knows about a held item (here: the plain fist).
package yesman.epicfight.world.capabilities.item;

import java.util.List;

import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class CapabilityItem {
    /** HOST-INTERNAL: the capability of items without a weapon file (bare fist: no combo, no innate skill). */
    public static final CapabilityItem EMPTY = new CapabilityItem(WeaponCategories.FIST);

    protected final WeaponCategories category;

    protected CapabilityItem(WeaponCategories category) {
        this.category = category;
    }

    /** The basic combo for the holder's current style. */
    public List<AnimationAccessor<? extends AttackAnimation>> getAutoAttackMotion(PlayerPatch<?> playerpatch) {
        return List.of();
    }

    /** HOST-INTERNAL: the innate skill for the holder's current style, or null. */
    public Skill getInnateSkill(PlayerPatch<?> playerpatch, ItemStack stack) {
        return null;
    }

    public enum WeaponCategories {
        FIST, LONGSWORD, GREATSWORD
    }

    public enum Styles {
        ONE_HAND, TWO_HAND, OCHS
    }
}
