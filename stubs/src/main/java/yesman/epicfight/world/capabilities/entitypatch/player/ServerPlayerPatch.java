// Stand-in for Epic Fight's ServerPlayerPatch: the server player's patch.
package yesman.epicfight.world.capabilities.entitypatch.player;

import net.minecraft.server.level.ServerPlayer;

public class ServerPlayerPatch extends PlayerPatch<ServerPlayer> {
    /** HOST-INTERNAL: made by EpicFightCapabilities. */
    public ServerPlayerPatch(ServerPlayer player, boolean epicFightMode) {
        super(player, "server", epicFightMode);
    }
}
