// Stand-in for NeoForge's RegisterKeyMappingsEvent: mods add their key mappings to the game's options.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.HostOut;
import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    private final List<KeyMapping> mappings = new ArrayList<>();

    /** HOST-INTERNAL. */
    public RegisterKeyMappingsEvent() {
    }

    public void register(KeyMapping key) {
        if (mappings.contains(key)) {
            throw new IllegalArgumentException("Key mapping registered twice: " + key.getName());
        }
        // Kept only in this event's list; NeoForge adds it to game options.
        mappings.add(key);
        HostOut.print("registered key " + key.getName());
    }
}
