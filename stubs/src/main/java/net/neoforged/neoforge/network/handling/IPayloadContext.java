// Stand-in for NeoForge's IPayloadContext: the receiving side's player and main-thread work queue for a payload.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** On the server the sender; on the client the local player. */
    Player player();
}
