// Stand-in for Minecraft's CompoundTag: the NBT compound the mod's skill receives (unused, so empty).
package net.minecraft.nbt;

public class CompoundTag {
}
