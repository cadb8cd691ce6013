package dev.galvimex.moonknight.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.galvimex.moonknight.client.effect.SwordRenderTracker;
import dev.galvimex.moonknight.item.MoonKnightSwordItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoItemRenderer;

import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

/**
 * GeckoLib item renderer for the Moon Knight sword. When held in a hand it
 * re-centres the model vertically, applies an extra nudge while the local
 * player is in Epic Fight mode, and hands the resulting pose to
 * {@link SwordRenderTracker}.
 */
public class MoonKnightSwordRenderer extends GeoItemRenderer<MoonKnightSwordItem> {

    public MoonKnightSwordRenderer() {
        super(new MoonKnightSwordModel());
    }

    /** Vertical shift that re-centres the GeckoLib model in the hand. */
    private static final float GECKOLIB_RECENTER_Y = 0.51f;

    /** In-hand nudge applied on top of the re-centre while in Epic Fight mode. */
    private static final float COMBAT_Y = 0.13f;
    /**
     * Offsets are pose-stack translations applied after the parent's preRender.
     */
    private static final float COMBAT_Z = -0.04f;
    private static final float COMBAT_X = -0.04f;

    /** True while the local player is in Epic Fight mode. */
    private static boolean localPlayerInCombatMode() {
        LocalPlayer p = Minecraft.getInstance().player;
        if (p == null) return false;
        LocalPlayerPatch lp = EpicFightCapabilities.getLocalPlayerPatch(p);
        return lp != null && lp.isEpicFightMode();
    }

    /** Only adjust the stack when it is rendered in a hand. */
    private static boolean isHeldInWorld(ItemDisplayContext ctx) {
        // Every other context, such as GUI, ground, fixed and head, is left untouched.
        return ctx == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                || ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND
                || ctx == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                || ctx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND;
    }

    @Override
    public void preRender(PoseStack poseStack, MoonKnightSwordItem animatable,
                          BakedGeoModel model, MultiBufferSource bufferSource,
                          VertexConsumer buffer, boolean isReRender,
                          float partialTick, int packedLight, int packedOverlay,
                          int colour) {
        super.preRender(poseStack, animatable, model, bufferSource, buffer,
                isReRender, partialTick, packedLight, packedOverlay, colour);

        // Skipped on re-render passes, so the shift and the capture happen once per render.
        if (!isReRender && isHeldInWorld(this.renderPerspective)) {
            // The mode is read from the local player for every in-hand render, including
            // third-person views.
            if (localPlayerInCombatMode()) {
                // Net shift is (-0.04, 0.13 - 0.51 = -0.38, -0.04).
                poseStack.translate(
                        COMBAT_X,
                        COMBAT_Y - GECKOLIB_RECENTER_Y,
                        COMBAT_Z);
            } else {
                // Outside combat mode only the re-centre applies: Y moves by -0.51.
                poseStack.translate(
                        0.0f,
                        -GECKOLIB_RECENTER_Y,
                        0.0f);
            }

            // Captured after the translation, so the tracker gets the final hand pose; the flag is
            // true only in first person.
            SwordRenderTracker.capture(
                    poseStack.last().pose(),
                    renderPerspective == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND ||
                    renderPerspective == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
            );
        }
    }
}
