// Stand-in for Minecraft's Camera: the view position (player eye) and look direction.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);
    private final Vector3f look = new Vector3f(0, 0, 1);

    /** HOST-INTERNAL: puts the camera at the entity's eye, looking along its rotation. */
    public void setup(Entity entity) {
        position = entity.getEyePosition();
        Vec3 l = entity.getLookAngle();
        look.set((float) l.x, (float) l.y, (float) l.z);
    }

    public Vec3 getPosition() {
        return position;
    }

    public Vector3f getLookVector() {
        return look;
    }
}
