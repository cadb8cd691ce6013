// Stand-in for Minecraft's player Inventory: 36 main slots (0-8 the hotbar), 4 armour slots and the offhand.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    /** HOST-INTERNAL: the offhand's slot index. */
    public static final int OFFHAND_SLOT = 40;

    private final ItemStack[] slots = new ItemStack[41];
    /** The selected hotbar slot, 0..8. */
    public int selected;

    /** HOST-INTERNAL: an empty inventory (shared by a player's client and server objects). */
    public Inventory() {
        Arrays.fill(slots, ItemStack.EMPTY);
    }

    public int getContainerSize() {
        return slots.length;
    }

    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < slots.length ? slots[slot] : ItemStack.EMPTY;
    }

    public void setItem(int slot, ItemStack stack) {
        slots[slot] = stack;
    }

    /** The stack in the selected hotbar slot. */
    public ItemStack getSelected() {
        return selected >= 0 && selected < 9 ? slots[selected] : ItemStack.EMPTY;
    }
}
