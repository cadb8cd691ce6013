// Stand-in for Epic Fight's Moveset: a style's motion animations, combo, mount attacks and innate skill.
package yesman.epicfight.api.ex_cap.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.registry.deferred.holders.DeferredMoveset;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public final class Moveset {
    private final DeferredMoveset parent;
    /**
     * This stub keeps the living motions, mount attacks and sheath predicate, but no getter reads
     * them, so they change nothing here; in Epic Fight they set the held weapon's motion
     * animations, mounted attacks and sheath drawing.
     */
    private final Map<LivingMotions, AnimationAccessor<? extends StaticAnimation>> livingMotions;
    private final List<AnimationAccessor<? extends AttackAnimation>> comboAttacks;
    private final List<AnimationAccessor<? extends AttackAnimation>> mountAttacks;
    private final BiFunction<ItemStack, PlayerPatch<?>, Skill> innateSkill;
    private final Predicate<LivingEntityPatch<?>> renderSheath;

    private Moveset(Builder b) {
        this.parent = b.parent;
        this.livingMotions = b.livingMotions;
        this.comboAttacks = Collections.unmodifiableList(new ArrayList<>(b.comboAttacks));
        this.mountAttacks = Collections.unmodifiableList(new ArrayList<>(b.mountAttacks));
        this.innateSkill = b.innateSkill;
        this.renderSheath = b.renderSheath;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** HOST-INTERNAL: the combo, or the parent's when this moveset sets none. */
    public List<AnimationAccessor<? extends AttackAnimation>> getComboAttacks() {
        return comboAttacks.isEmpty() && parent != null ? parent.get().getComboAttacks() : comboAttacks;
    }

    /** HOST-INTERNAL: the innate skill for that stack, or the parent's when this moveset sets none. */
    public Skill getInnateSkill(ItemStack stack, PlayerPatch<?> patch) {
        if (innateSkill != null) {
            return innateSkill.apply(stack, patch);
        }
        return parent != null ? parent.get().getInnateSkill(stack, patch) : null;
    }

    public static final class Builder {
        private DeferredMoveset parent;
        private final Map<LivingMotions, AnimationAccessor<? extends StaticAnimation>> livingMotions = new EnumMap<>(LivingMotions.class);
        private final List<AnimationAccessor<? extends AttackAnimation>> comboAttacks = new ArrayList<>();
        private final List<AnimationAccessor<? extends AttackAnimation>> mountAttacks = new ArrayList<>();
        private BiFunction<ItemStack, PlayerPatch<?>, Skill> innateSkill;
        private Predicate<LivingEntityPatch<?>> renderSheath = p -> false;

        private Builder() {
        }

        public Builder parent(DeferredMoveset parent) {
            this.parent = parent;
            return this;
        }

        public Builder addLivingMotionsRecursive(AnimationAccessor<? extends StaticAnimation> animation, LivingMotions... motions) {
            for (LivingMotions motion : motions) {
                livingMotions.put(motion, animation);
            }
            return this;
        }

        public Builder addLivingMotionModifier(LivingMotions motion, AnimationAccessor<? extends StaticAnimation> animation) {
            livingMotions.put(motion, animation);
            return this;
        }

        @SafeVarargs
        public final Builder addComboAttacks(AnimationAccessor<? extends AttackAnimation>... animations) {
            Collections.addAll(comboAttacks, animations);
            return this;
        }

        @SafeVarargs
        public final Builder addMountAttacks(AnimationAccessor<? extends AttackAnimation>... animations) {
            Collections.addAll(mountAttacks, animations);
            return this;
        }

        public Builder addInnateSkill(BiFunction<ItemStack, PlayerPatch<?>, Skill> skill) {
            this.innateSkill = skill;
            return this;
        }

        public Builder shouldRenderSheath(Predicate<LivingEntityPatch<?>> predicate) {
            this.renderSheath = predicate;
            return this;
        }

        /** HOST-INTERNAL: run by the moveset register when its RegisterEvent is posted. */
        public Moveset build() {
            return new Moveset(this);
        }
    }
}
