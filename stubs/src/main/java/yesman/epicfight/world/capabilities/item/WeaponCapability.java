// Stand-in for Epic Fight's WeaponCapability: a weapon's category, hit data and a moveset per style.
package yesman.epicfight.world.capabilities.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.collider.MultiOBBCollider;
import yesman.epicfight.api.ex_cap.data.Moveset;
import yesman.epicfight.registry.deferred.holders.DeferredMoveset;
import yesman.epicfight.registry.entries.EpicFightProviderConditionals.Conditional;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * Gives a weapon's combo and innate skill from the moveset of the holder's current style. The
 * preset's conditionals are tried in the order added, the first non-null style wins, and TWO_HAND
 * is used when none applies. For example, with SHIELD_OFFHAND added and a shield in the offhand,
 * the ONE_HAND moveset is used. A style with no moveset gives an empty combo and no innate skill.
 */
public class WeaponCapability extends CapabilityItem {
    private final Builder preset;

    private WeaponCapability(Builder preset) {
        super(preset.category);
        this.preset = preset;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** The style the conditionals give, in order; TWO_HAND when none applies. */
    private Styles getStyle(PlayerPatch<?> playerpatch) {
        for (Conditional conditional : preset.conditionals) {
            Styles style = conditional.apply(playerpatch);
            if (style != null) {
                return style;
            }
        }
        return Styles.TWO_HAND;
    }

    private Moveset moveset(PlayerPatch<?> playerpatch) {
        DeferredMoveset moveset = preset.movesets.get(getStyle(playerpatch));
        return moveset == null ? null : moveset.get();
    }

    @Override
    public List<AnimationAccessor<? extends AttackAnimation>> getAutoAttackMotion(PlayerPatch<?> playerpatch) {
        Moveset moveset = moveset(playerpatch);
        return moveset == null ? List.of() : moveset.getComboAttacks();
    }

    @Override
    public Skill getInnateSkill(PlayerPatch<?> playerpatch, ItemStack stack) {
        Moveset moveset = moveset(playerpatch);
        return moveset == null ? null : moveset.getInnateSkill(stack, playerpatch);
    }

    /** A weapon preset: the capability is built from it for each item whose data file names it. */
    public static final class Builder {
        private WeaponCategories category = WeaponCategories.FIST;
        private MultiOBBCollider collider;
        private float reach;
        private Supplier<SoundEvent> hitSound, swingSound;
        private boolean canBePlacedOffhand = true;
        private final double[] tierValues = new double[4];
        private final Map<Styles, DeferredMoveset> movesets = new EnumMap<>(Styles.class);
        private final List<Conditional> conditionals = new ArrayList<>();
        private final List<ResourceLocation> tags = new ArrayList<>();

        private Builder() {
        }

        public Builder category(WeaponCategories category) {
            this.category = category;
            return this;
        }

        public Builder collider(MultiOBBCollider collider) {
            this.collider = collider;
            return this;
        }

        public Builder reach(float reach) {
            this.reach = reach;
            return this;
        }

        public Builder hitSound(Supplier<SoundEvent> sound) {
            this.hitSound = sound;
            return this;
        }

        public Builder swingSound(Supplier<SoundEvent> sound) {
            this.swingSound = sound;
            return this;
        }

        public Builder canBePlacedOffhand(boolean canBePlacedOffhand) {
            this.canBePlacedOffhand = canBePlacedOffhand;
            return this;
        }

        public Builder setTierValues(double a, double b, double c, double d) {
            tierValues[0] = a;
            tierValues[1] = b;
            tierValues[2] = c;
            tierValues[3] = d;
            return this;
        }

        public Builder addMoveset(Styles style, DeferredMoveset moveset) {
            movesets.put(style, moveset);
            return this;
        }

        public Builder addConditionals(Conditional... conditionals) {
            Collections.addAll(this.conditionals, conditionals);
            return this;
        }

        public Builder addTag(ResourceLocation tag) {
            tags.add(tag);
            return this;
        }

        /** HOST-INTERNAL: the capability of an item using this preset. */
        public WeaponCapability build() {
            return new WeaponCapability(this);
        }
    }
}
