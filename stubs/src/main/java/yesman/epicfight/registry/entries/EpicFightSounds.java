// Stand-in for Epic Fight's EpicFightSounds: the weapon sounds, made on first read.
package yesman.epicfight.registry.entries;

import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvent;

import yesman.epicfight.EpicFight;

/**
 * Weapon sounds are suppliers that make their SoundEvent on the first get and reuse it afterwards.
 */
public final class EpicFightSounds {
    public static final Supplier<SoundEvent> WHOOSH_BIG = sound("entity.weapon.whoosh_big");
    public static final Supplier<SoundEvent> BLADE_HIT = sound("entity.hit.blade");

    private EpicFightSounds() {
    }

    private static Supplier<SoundEvent> sound(String path) {
        return new Supplier<>() {
            private SoundEvent event;

            @Override
            public SoundEvent get() {
                if (event == null) {
                    event = SoundEvent.createVariableRangeEvent(EpicFight.identifier(path));
                }
                return event;
            }
        };
    }
}
