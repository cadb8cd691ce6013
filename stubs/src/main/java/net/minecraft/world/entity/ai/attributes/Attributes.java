// Stand-in for Minecraft's Attributes: the attributes the mod reads (a player's base attack damage is 1).
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    public static final Holder<Attribute> ATTACK_DAMAGE =
            Holder.direct(new Attribute("attribute.name.generic.attack_damage", 1.0));

    private Attributes() {
    }
}
