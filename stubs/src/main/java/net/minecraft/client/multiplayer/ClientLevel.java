// Stand-in for Minecraft's ClientLevel: the client's side of the shared world; local sounds are printed.
package net.minecraft.client.multiplayer;

import net.minecraft.HostOut;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    /** HOST-INTERNAL: the client's view of that world (random seeded with 2). */
    public ClientLevel(Level.Shared shared) {
        super(shared, true, 2L);
    }

    /** On the client only the predicting player's own sound plays, i.e. when except is one of this side's players. */
    @Override
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        if (except != null && players().contains(except)) {
            playLocalSound(x, y, z, sound, source, volume, pitch, false);
        }
    }

    @Override
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
                               float pitch, boolean distanceDelay) {
        HostOut.print("local sound " + sound.getLocation() + " at " + at(x, y, z));
    }
}
