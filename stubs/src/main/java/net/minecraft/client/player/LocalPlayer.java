// Stand-in for Minecraft's LocalPlayer: the client's object for the player.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    /** HOST-INTERNAL: joins level's players; shares inventory and uuid with the ServerPlayer. */
    public LocalPlayer(ClientLevel level, Inventory inventory, UUID uuid) {
        super(level, inventory, uuid);
    }
}
