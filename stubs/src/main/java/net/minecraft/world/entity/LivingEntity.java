// Stand-in for Minecraft's LivingEntity: health, damage (printed), knockback, held items and the attack-damage attribute.
package net.minecraft.world.entity;

import java.util.Locale;

import net.minecraft.HostOut;
import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class LivingEntity extends Entity {
    private final float maxHealth;
    private float health;
    private final ItemStack[] hands = {ItemStack.EMPTY, ItemStack.EMPTY};

    /** HOST-INTERNAL: a living entity at full health. */
    public LivingEntity(Level level, String name, float width, float height, float maxHealth) {
        super(level, name, width, height);
        this.maxHealth = maxHealth;
        this.health = maxHealth;
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, maxHealth));
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0.0F;
    }

    /** Lowers the health by amount and prints the hit; false when already dead. */
    public boolean hurt(DamageSource source, float amount) {
        if (!isAlive()) {
            return false;
        }
        setHealth(health - amount);
        HostOut.print("damage " + getName().getString() + " " + f1(amount) + " -> health " + f1(health));
        return true;
    }

    /** Pushed away along -(x, z) with that strength, hopping up as from the ground. */
    public void knockback(double strength, double x, double z) {
        if (strength <= 0.0) {
            return;
        }
        Vec3 dir = new Vec3(x, 0.0, z).normalize().scale(strength);
        Vec3 m = getDeltaMovement();
        setDeltaMovement(new Vec3(m.x / 2.0 - dir.x, Math.min(0.4, m.y / 2.0 + strength), m.z / 2.0 - dir.z));
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hands[hand.ordinal()];
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands[hand.ordinal()] = stack;
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }

    /** The attribute's base value plus the main-hand item's modifiers for it. */
    public double getAttributeValue(Holder<Attribute> attribute) {
        double value = attribute.value().getDefaultValue();
        for (ItemAttributeModifiers.Entry e : getMainHandItem().getItem().getDefaultAttributeModifiers().modifiers()) {
            if (e.attribute().value() == attribute.value()) {
                value += e.amount();
            }
        }
        return value;
    }

    private static String f1(double v) {
        String s = String.format(Locale.ROOT, "%.1f", v);
        return s.equals("-0.0") ? "0.0" : s;
    }
}
