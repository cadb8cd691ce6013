/*
 * Gives GeckoLib the same geometry, texture and animation locations for every sword, and never
 * looks at the animatable it is passed. The three locations are built once under the mod namespace
 * through MoonKnight.id, so each getter returns a shared constant.
 */
package dev.galvimex.moonknight.client;

import dev.galvimex.moonknight.MoonKnight;
import dev.galvimex.moonknight.item.MoonKnightSwordItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib {@link GeoModel} for {@link MoonKnightSwordItem}, using fixed
 * geometry, texture and animation resources.
 */
public class MoonKnightSwordModel extends GeoModel<MoonKnightSwordItem> {

    /**
     * Resolves to moonknight:geo/moon_knight_sword.geo.json, so the file must sit under the mod's
     * geo folder.
     */
    private static final ResourceLocation MODEL =
            MoonKnight.id("geo/moon_knight_sword.geo.json");
    private static final ResourceLocation TEXTURE =
            MoonKnight.id("textures/item/moon_knight_sword.png");
    private static final ResourceLocation ANIMATION =
            MoonKnight.id("animations/moon_knight_sword.animation.json");

    @Override
    public ResourceLocation getModelResource(MoonKnightSwordItem animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(MoonKnightSwordItem animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(MoonKnightSwordItem animatable) {
        return ANIMATION;
    }
}
