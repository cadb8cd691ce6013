// Stand-in for NeoForge's IPayloadContext: the receiving side's player and main-thread work queue for a payload.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** On the server the sender; on the client the local player. */
    Player player();

    /** Runs the work on the main thread (the host's one thread: at once). */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
