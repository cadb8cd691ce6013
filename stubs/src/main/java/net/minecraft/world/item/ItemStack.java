// Stand-in for Minecraft's ItemStack: an item, a count and a data-component map.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this(item, count, new LinkedHashMap<>());
    }

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        // This reads only components set on this stack, so a component that the item gives by
        // default comes back null here, unlike Minecraft, where the stack's map falls back to the
        // item's default components.
        return (T) components.get(type);
    }

    /** Sets (or with null removes) a component; returns the previous value. */
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        if (this == EMPTY) {
            throw new IllegalStateException("Cannot set a component on the empty stack");
        }
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        return (T) components.remove(type);
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, new LinkedHashMap<>(components));
    }

    /** A stack of another item with this stack's components. */
    public ItemStack transmuteCopy(Item newItem, int newCount) {
        return isEmpty() ? EMPTY : new ItemStack(newItem, newCount, new LinkedHashMap<>(components));
    }

    /** The name line, then the item's hover text. */
    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        // The list holds only the name and the item's hover text, unlike Minecraft, which also
        // adds lines such as attribute modifiers and, for advanced tooltips, the item's registry
        // id.
        List<Component> lines = new ArrayList<>();
        lines.add(getItem().getName(this));
        getItem().appendHoverText(this, context, lines, flag);
        return lines;
    }

    /** HOST-INTERNAL: e.g. "moonknight:moon_knight_sword_awakened {moonknight:stage=2}". */
    public String describe() {
        if (isEmpty()) {
            return "empty";
        }
        StringJoiner parts = new StringJoiner(", ", " {", "}");
        components.forEach((type, value) -> parts.add(type + "=" + value));
        return (count == 1 ? "" : count + " ") + item + (components.isEmpty() ? "" : parts.toString());
    }

    @Override
    public String toString() {
        return describe();
    }
}
