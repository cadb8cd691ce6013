// Stand-in for Minecraft's Player: a living entity whose hands are its inventory's selected and offhand slots.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.HostOut;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory;
    private final GameProfile gameProfile;

    /** HOST-INTERNAL: a 0.6 x 1.8 player named "player", joined to its level's players. */
    protected Player(Level level, Inventory inventory, UUID uuid) {
        super(level, "player", 0.6F, 1.8F, 20.0F);
        this.inventory = inventory;
        this.gameProfile = new GameProfile(uuid, "player");
        setUUID(uuid);
        level.addFreshEntity(this);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    @Override
    public float getEyeHeight() {
        return 1.62F;
    }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.getItem(Inventory.OFFHAND_SLOT);
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        inventory.setItem(hand == InteractionHand.MAIN_HAND ? inventory.selected : Inventory.OFFHAND_SLOT, stack);
    }

    /** Shows a message to the player (printed). */
    public void displayClientMessage(Component message, boolean actionBar) {
        HostOut.print("client message: " + message.getString());
    }
}
