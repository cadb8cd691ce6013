// Stand-in for Epic Fight's EpicFightNetworkManager: delivers Epic Fight's packets to the other side.
package yesman.epicfight.network;

import net.minecraft.server.level.ServerPlayer;

import yesman.epicfight.network.server.SPAnimatorControl;

public final class EpicFightNetworkManager {
    private EpicFightNetworkManager() {
    }

    /** The player's client and its trackers (only the one client here) handle the packet at once. */
    public static void sendToAllPlayerTrackingThisEntityWithSelf(SPAnimatorControl packet, ServerPlayer player) {
        packet.handle();
    }
}
