// Stand-in for GeckoLib's GeoItemRenderer: loads the model's resources, runs the controllers, calls preRender.
package software.bernie.geckolib.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.HostOut;
import net.minecraft.Util;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.model.GeoModel;

/**
 * Reads the model, texture and animation files, steps every controller of the stack's manager
 * against wall-clock seconds, then pushes the pose and calls preRender inside it. No geometry is
 * drawn here, unlike GeckoLib, which renders the baked bones. A missing file is printed once per
 * renderer and path, and that render stops before any controller runs.
 */
public class GeoItemRenderer<T extends Item & GeoAnimatable> {
    private static final Map<ResourceLocation, BakedGeoModel> MODELS = new HashMap<>();
    private static final Map<ResourceLocation, Map<String, Double>> ANIMATIONS = new HashMap<>();
    private static final Map<ResourceLocation, RenderType> TYPES = new HashMap<>();
    private final Set<String> reported = new HashSet<>();
    protected final GeoModel<T> model;
    protected ItemStack currentItemStack;
    protected ItemDisplayContext renderPerspective;
    protected T animatable;

    public GeoItemRenderer(GeoModel<T> model) {
        this.model = model;
    }

    @SuppressWarnings("unchecked")
    public void renderByItem(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack,
                             MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        this.animatable = (T) stack.getItem();
        this.currentItemStack = stack;
        this.renderPerspective = displayContext;
        BakedGeoModel baked;
        Map<String, Double> clips;
        try {
            // The model and clip caches are static, so all renderers share one entry per location;
            // the texture is read only to check that it opens and is never cached.
            baked = MODELS.computeIfAbsent(model.getModelResource(animatable), id -> bake(readJson(id)));
            readTexture(model.getTextureResource(animatable));
            clips = ANIMATIONS.computeIfAbsent(model.getAnimationResource(animatable), id -> clipLengths(readJson(id)));
        } catch (MissingResource e) {
            if (reported.add(e.getMessage())) HostOut.print("geckolib error: missing " + e.getMessage());
            return;
        }
        AnimatableManager<T> manager =
                (AnimatableManager<T>) animatable.getAnimatableInstanceCache().getManagerForId(GeoItem.getId(stack));
        double seconds = Util.getMillis() / 1000.0;
        for (AnimationController<T> controller : manager.getAnimationControllers().values()) {
            // Partial tick is fixed at 0 here and the only data ticket set is the item stack,
            // unlike GeckoLib, which passes the frame's partial tick.
            AnimationState<T> state = new AnimationState<>(animatable, 0f);
            state.setData(DataTickets.ITEMSTACK, stack);
            controller.process(state, clips, seconds);
        }
        poseStack.pushPose();
        VertexConsumer buffer = bufferSource.getBuffer(TYPES.computeIfAbsent(model.getTextureResource(animatable),
                t -> RenderType.create("geckolib_item " + t, DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS,
                        256, RenderType.CompositeState.builder().createCompositeState(false))));
        preRender(poseStack, animatable, baked, bufferSource, buffer, false, 0f, packedLight, packedOverlay, 0xFFFFFFFF);
        poseStack.popPose();
    }

    /** Places the model: centres it on the item's unit cube (the mod's renderer undoes the 0.51 lift). */
    public void preRender(PoseStack poseStack, T animatable, BakedGeoModel model, MultiBufferSource bufferSource,
                          VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight,
                          int packedOverlay, int colour) {
        if (!isReRender) poseStack.translate(0.5f, 0.51f, 0.5f);
    }

    private static final class MissingResource extends RuntimeException {
        MissingResource(String path) {
            super(path, null, false, false);
        }
    }

    private static InputStream open(ResourceLocation id) {
        try {
            return ResourceProvider.CLASSPATH.open(id);
        } catch (IOException e) {
            throw new MissingResource("assets/" + id.getNamespace() + "/" + id.getPath());
        }
    }

    private static JsonObject readJson(ResourceLocation id) {
        try (InputStream in = open(id)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new MissingResource("assets/" + id.getNamespace() + "/" + id.getPath());
        }
    }

    private static void readTexture(ResourceLocation id) {
        try (InputStream in = open(id)) {
            in.readAllBytes();
        } catch (IOException e) {
            throw new MissingResource("assets/" + id.getNamespace() + "/" + id.getPath());
        }
    }

    /** Bone names of the first geometry in a Bedrock geo file. */
    private static BakedGeoModel bake(JsonObject geo) {
        List<String> bones = new ArrayList<>();
        JsonElement geometries = geo.get("minecraft:geometry");
        if (geometries != null && geometries.isJsonArray() && !geometries.getAsJsonArray().isEmpty()) {
            JsonElement list = geometries.getAsJsonArray().get(0).getAsJsonObject().get("bones");
            if (list != null) list.getAsJsonArray().forEach(b -> bones.add(b.getAsJsonObject().get("name").getAsString()));
        }
        return new BakedGeoModel(List.copyOf(bones));
    }

    /** Clip name to animation_length (seconds; 0 when absent) from {"animations": {...}}. */
    private static Map<String, Double> clipLengths(JsonObject file) {
        Map<String, Double> clips = new LinkedHashMap<>();
        JsonObject animations = file.getAsJsonObject("animations");
        if (animations == null) return clips;
        animations.entrySet().forEach(e -> {
            JsonElement length = e.getValue().getAsJsonObject().get("animation_length");
            clips.put(e.getKey(), length == null ? 0.0 : length.getAsDouble());
        });
        return Map.copyOf(clips);
    }
}
