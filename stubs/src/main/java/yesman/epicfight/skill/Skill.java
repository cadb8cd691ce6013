// Stand-in for Epic Fight's Skill: a registered skill, with the hooks the host calls on it.
package yesman.epicfight.skill;

import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.client.gui.BattleModeGui;

public abstract class Skill {
    protected final ResourceLocation registryName;
    protected final SkillCategories category;
    protected final Resource resource;

    protected Skill(Builder<?> builder) {
        this.registryName = builder.registryName;
        this.category = builder.category;
        this.resource = builder.resource;
    }

    /** Runs on the server when the skill is cast. */
    public void executeOnServer(SkillContainer container, CompoundTag args) {
    }

    /** Whether the battle GUI draws this skill's card. */
    public boolean shouldDraw(SkillContainer container) {
        return false;
    }

    public void drawOnGui(BattleModeGui gui, SkillContainer container, GuiGraphics guiGraphics,
                          float x, float y, float partialTick) {
    }

    @Override
    public String toString() {
        return String.valueOf(registryName);
    }

    public enum Resource {
        NONE
    }

    public static class Builder<T extends Skill> {
        protected ResourceLocation registryName;
        protected SkillCategories category;
        protected Resource resource = Resource.NONE;
        /** Makes the skill from this builder. */
        protected Supplier<T> factory;

        public Builder<T> setCategory(SkillCategories category) {
            this.category = category;
            return this;
        }

        public Builder<T> setResource(Resource resource) {
            this.resource = resource;
            return this;
        }

        /** Makes the skill named by key (the id it is registered under). */
        public T build(ResourceLocation key) {
            this.registryName = key;
            return factory.get();
        }
    }
}
