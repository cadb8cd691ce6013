/*
 * Loads the arcane_volume shader when the client registers shaders and hands it out through a
 * nullable accessor. Registration stores the instance through a callback; a failed load leaves it
 * null, so callers must check for null and skip drawing.
 */
package dev.galvimex.moonknight.client.effect;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import dev.galvimex.moonknight.MoonKnight;

import java.io.IOException;

import net.minecraft.client.renderer.ShaderInstance;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Registers the arcane_volume shader used by the sword effects.
 */
@EventBusSubscriber(modid = MoonKnight.MODID, value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class MoonShaders {
    @Nullable private static ShaderInstance arcaneVolume;
    /**
     * Set on the first null lookup so the unavailable warning is logged once rather than on every
     * call.
     */
    private static boolean warned;

    private MoonShaders() {
    }

    @SubscribeEvent
    public static void onRegisterShaders(RegisterShadersEvent event) {
        try {
            // The field is only assigned when the callback runs, so arcaneVolume() returns null
            // before registration completes.
            event.registerShader(
                    new ShaderInstance(event.getResourceProvider(),
                            MoonKnight.id("arcane_volume"), DefaultVertexFormat.POSITION),
                    shader -> MoonShaders.arcaneVolume = shader);
        } catch (IOException e) {
            MoonKnight.LOGGER.error("[MK] failed to load the arcane_volume shader \u2014 sword effects will not render", e);
        }
    }

    @Nullable
    public static ShaderInstance arcaneVolume() {
        if (arcaneVolume == null && !warned) {
            warned = true;
            MoonKnight.LOGGER.warn("[MK] arcane_volume shader unavailable; skipping sword effects");
        }
        return arcaneVolume;
    }
}
