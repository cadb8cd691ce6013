// Stand-in for Epic Fight's BattleModeGui: the battle-mode HUD, which draws the held weapon's innate skill card.
package yesman.epicfight.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

public class BattleModeGui {
    private static final BattleModeGui INSTANCE = new BattleModeGui();
    /** The innate skill card's top-left corner, near the bottom right of the 427x240 GUI (854x480 at scale 2). */
    private static final float SKILL_X = 385.0F, SKILL_Y = 192.0F;

    public static BattleModeGui getInstance() {
        return INSTANCE;
    }

    public Font getFont() {
        return Minecraft.getInstance().font;
    }

    /** HOST-INTERNAL: one frame of the HUD; in Epic Fight mode draws the held weapon's innate skill when it wants. */
    public void render(GuiGraphics guiGraphics, float partialTick) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayerPatch patch = mc.player == null ? null : EpicFightCapabilities.getLocalPlayerPatch(mc.player);
        if (patch == null || !patch.isEpicFightMode()) {
            return;
        }
        ItemStack held = mc.player.getMainHandItem();
        Skill skill = patch.getPrimaryItemCapability().getInnateSkill(patch, held);
        SkillContainer container = patch.getSkill(SkillSlots.WEAPON_INNATE);
        if (skill != null && skill.shouldDraw(container)) {
            skill.drawOnGui(this, container, guiGraphics, SKILL_X, SKILL_Y, partialTick);
        }
    }
}
