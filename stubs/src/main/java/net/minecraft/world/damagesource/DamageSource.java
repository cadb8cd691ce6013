// Stand-in for Minecraft's DamageSource: the kind of a hit and who dealt it.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    private final Entity entity;

    public DamageSource(String msgId, Entity entity) {
        this.msgId = msgId;
        this.entity = entity;
    }

    @Override
    public String toString() {
        return "DamageSource(" + msgId + ")";
    }
}
