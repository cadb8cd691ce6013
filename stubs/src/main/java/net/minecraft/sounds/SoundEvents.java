// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays, under the game's ids.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent AMETHYST_BLOCK_BREAK = of("block.amethyst_block.break");
    public static final SoundEvent AMETHYST_BLOCK_CHIME = of("block.amethyst_block.chime");
    public static final SoundEvent AMETHYST_BLOCK_RESONATE = of("block.amethyst_block.resonate");
    public static final SoundEvent AMETHYST_CLUSTER_BREAK = of("block.amethyst_cluster.break");
    public static final SoundEvent BEACON_ACTIVATE = of("block.beacon.activate");
    public static final SoundEvent BEACON_DEACTIVATE = of("block.beacon.deactivate");
    public static final SoundEvent BREEZE_SHOOT = of("entity.breeze.shoot");
    /**
     * These holders directly wrap an event that was never registered; Minecraft's are references
     * into the sound event registry.
     */
    public static final Holder<SoundEvent> GENERIC_EXPLODE = Holder.direct(of("entity.generic.explode"));
    public static final SoundEvent GLASS_BREAK = of("block.glass.break");
    public static final SoundEvent GLOW_SQUID_SQUIRT = of("entity.glow_squid.squirt");
    public static final SoundEvent PLAYER_ATTACK_CRIT = of("entity.player.attack.crit");
    public static final SoundEvent POINTED_DRIPSTONE_DRIP_WATER = of("block.pointed_dripstone.drip_water");
    public static final SoundEvent RESPAWN_ANCHOR_CHARGE = of("block.respawn_anchor.charge");
    public static final Holder<SoundEvent> RESPAWN_ANCHOR_DEPLETE = Holder.direct(of("block.respawn_anchor.deplete"));
    public static final SoundEvent SLIME_BLOCK_BREAK = of("block.slime_block.break");
    public static final Holder<SoundEvent> SOUL_ESCAPE = Holder.direct(of("particle.soul_escape"));
    public static final SoundEvent WARDEN_SONIC_BOOM = of("entity.warden.sonic_boom");

    private SoundEvents() {
    }

    /**
     * Builds the event without registering it, unlike Minecraft, whose constants are entered in
     * the sound event registry.
     */
    private static SoundEvent of(String path) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(path));
    }
}
