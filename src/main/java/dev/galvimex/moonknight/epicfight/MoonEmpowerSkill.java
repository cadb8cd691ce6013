package dev.galvimex.moonknight.epicfight;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.galvimex.moonknight.MoonKnight;
import dev.galvimex.moonknight.item.MoonKnightSwordItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.client.gui.BattleModeGui;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.weaponinnate.WeaponInnateSkill;

/**
 * Weapon-innate skill for the Moon Knight sword. Its card shows the empower or unempower icon
 * depending on the sword's stage, plus the remaining seconds of the stage-3 form.
 */
public class MoonEmpowerSkill extends WeaponInnateSkill {
    /** Icon shown while the sword is at stage 1. */
    private static final ResourceLocation EMPOWER = MoonKnight.id("textures/gui/empower.png");
    /** Icon shown once the sword is past stage 1. */
    private static final ResourceLocation UNEMPOWER = MoonKnight.id("textures/gui/unempower.png");
    /**
     * Source texture size. It is drawn at SIZE (33), so the 32px art is scaled up slightly.
     */
    private static final int TEX = 32;
    /** Drawn icon size in pixels. */
    private static final int SIZE = 33;
    /** Tweak the drawn position of both icons: +x right, -x left, +y down, -y up. */
    private static final int X_NUDGE = -2;
    /**
     * Zero keeps both icons at their drawn row.
     */
    private static final int Y_NUDGE = 0;

    public MoonEmpowerSkill(WeaponInnateSkill.Builder<?> builder) {
        // The raw cast lets this class accept any builder subtype the parent expects.
        super((WeaponInnateSkill.Builder) builder);
    }

    /**
     * No extra properties are attached to animations. The skill only draws its card.
     */
    @Override public WeaponInnateSkill registerPropertiesToAnimation() { return this; }

    /** No server-side effect. */
    public void executeOnServer(SkillContainer container, CompoundTag args) {}

    /** The card renders its icon for a held Moon Knight weapon only (the awakened sword counts). */
    public boolean shouldDraw(SkillContainer container) {
        // Evaluated on the client from the local player's main hand.
        return heldSword() != null;
    }

    public void drawOnGui(BattleModeGui gui, SkillContainer container, GuiGraphics guiGraphics,
                          float x, float y, float partialTick) {
        ItemStack stack = heldSword();
        if (stack == null) return;

        int stage = MoonKnightSwordItem.stageOf(stack);
        // Stages 2 and 3 both show the unempower icon.
        boolean transformed = stage > 1;
        // Blend is enabled for the icon and text and switched off again at the end. These calls
        // must stay paired.
        RenderSystem.enableBlend();
        // Always the regular 33px size (just nudged), in the state's own colours.
        guiGraphics.blit(transformed ? UNEMPOWER : EMPOWER,
                (int) x + X_NUDGE, (int) y + Y_NUDGE, SIZE, SIZE, 0, 0, TEX, TEX, TEX, TEX);
        // The countdown shows only in stage 3, and only while seconds remain. Zero or less draws
        // no number.
        if (stage == 3 && Minecraft.getInstance().player != null) {
            int seconds = MoonKnightSwordItem.fullSecondsLeft(stack, Minecraft.getInstance().player.level());
            if (seconds > 0) {
                Font font = gui.getFont();
                String text = Integer.toString(seconds);
                // The text is right-aligned to the icon's right edge and sits 8px above its bottom
                // edge.
                guiGraphics.drawString(font, text,
                        (int) x + X_NUDGE + SIZE - font.width(text),
                        (int) y + Y_NUDGE + SIZE - 8, 0x7CEEFF, true);
            }
        }
        RenderSystem.disableBlend();
    }

    /**
     * Returns null when there is no local player or the main hand holds something else.
     */
    private static ItemStack heldSword() {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return null;
        ItemStack held = player.getMainHandItem();
        return held.getItem() instanceof MoonKnightSwordItem ? held : null;
    }
}
