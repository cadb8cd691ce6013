// Stand-in for Minecraft's Options: the attack/use/sneak key mappings and the camera type.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.neoforged.neoforge.client.settings.KeyConflictContext;

public class Options {
    public final KeyMapping keyAttack = new KeyMapping("key.attack", KeyConflictContext.IN_GAME,
            InputConstants.Type.MOUSE, InputConstants.MOUSE_BUTTON_LEFT, "key.categories.gameplay");
    public final KeyMapping keyUse = new KeyMapping("key.use", KeyConflictContext.IN_GAME,
            InputConstants.Type.MOUSE, InputConstants.MOUSE_BUTTON_RIGHT, "key.categories.gameplay");
    public final KeyMapping keyShift = new KeyMapping("key.sneak", KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM, InputConstants.KEY_LSHIFT, "key.categories.movement");
    private CameraType cameraType = CameraType.FIRST_PERSON;

    /**
     * Only a setter exists here; Minecraft's Options also offers getCameraType, which this stub
     * lacks.
     */
    public void setCameraType(CameraType type) {
        cameraType = type;
    }
}
