// Stand-in for NeoForge's KeyConflictContext: the built-in contexts (in game: no screen open).
package net.neoforged.neoforge.client.settings;

import net.minecraft.client.Minecraft;

public enum KeyConflictContext implements IKeyConflictContext {
    IN_GAME {
        @Override
        public boolean isActive() {
            Minecraft mc = Minecraft.getInstance();
            return mc == null || mc.screen == null;
        }
    }
}
