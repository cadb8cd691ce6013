// Stand-in for Minecraft's ServerLevel: the integrated server's side of the shared world; its sounds are printed.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.HostOut;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    /** HOST-INTERNAL: the server's view of that world (random seeded with 1). */
    public ServerLevel(Level.Shared shared) {
        super(shared, false, 1L);
    }

    @Override
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        HostOut.print("sound " + sound.getLocation() + " at " + at(x, y, z));
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<ServerPlayer> players() {
        return (List<ServerPlayer>) super.players();
    }
}
