// Stand-in for Minecraft's ServerPlayer: the server's object for the player.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** HOST-INTERNAL: joins level's players; shares inventory and uuid with the LocalPlayer. */
    public ServerPlayer(ServerLevel level, Inventory inventory, UUID uuid) {
        super(level, inventory, uuid);
    }
}
