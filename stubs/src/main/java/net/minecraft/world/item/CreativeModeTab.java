// Stand-in for Minecraft's CreativeModeTab: a titled tab whose items come from its displayItems generator.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public class CreativeModeTab {
    private final Component title;
    private final Supplier<ItemStack> icon;
    private final DisplayItemsGenerator generator;

    private CreativeModeTab(Builder b) {
        this.title = b.title;
        this.icon = b.icon;
        this.generator = b.generator;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** HOST-INTERNAL: runs the generator and gives what it listed, in order. */
    public List<ItemStack> getDisplayItems() {
        // Each call reruns the generator into a new list; Minecraft fills the tab once and then
        // returns that stored collection.
        List<ItemStack> items = new ArrayList<>();
        if (generator != null) {
            // Duplicates are kept here, while Minecraft throws when the same stack is added twice.
            generator.accept(new ItemDisplayParameters(), items::add);
        }
        return items;
    }

    public static class Builder {
        private Component title = Component.literal("");
        private Supplier<ItemStack> icon;
        private DisplayItemsGenerator generator;

        public Builder title(Component title) {
            this.title = title;
            return this;
        }

        public Builder icon(Supplier<ItemStack> icon) {
            this.icon = icon;
            return this;
        }

        public Builder displayItems(DisplayItemsGenerator generator) {
            this.generator = generator;
            return this;
        }

        public CreativeModeTab build() {
            return new CreativeModeTab(this);
        }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    /** What the tab is being filled for (nothing the mod reads). */
    public record ItemDisplayParameters() {
    }

    @FunctionalInterface
    public interface Output {
        void accept(ItemStack stack);

        default void accept(Item item) {
            accept(new ItemStack(item));
        }
    }
}
