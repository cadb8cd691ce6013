// Stand-in for Minecraft's game loop: one client and one integrated server ticking in the same process, one frame a tick.
package net.minecraft.client.main;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

import net.minecraft.HostOut;
import net.minecraft.Util;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import software.bernie.geckolib.animatable.client.GeoRenderProvider;

import yesman.epicfight.EpicFight;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.client.gui.BattleModeGui;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.registry.EpicFightRegistries;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

/** HOST-INTERNAL: load once per JVM, reset for a new world, tick with the keys held, finish with the report. */
public final class Host {
    /** The key names the host keyboard knows. */
    public static final List<String> KEYS = List.of("attack", "use", "shift", "r", "dodge", "mode", "left", "right");

    private static final int FULL_BRIGHT = 0xF000F0;
    private static final int NO_OVERLAY = 10 << 16;

    /** The lines printed while loading (reset clears HostOut.LINES; tests read these instead). */
    public static final List<String> LOAD_LINES = new ArrayList<>();

    private static List<ModContainer> mods;
    private static Throwable loadFailure;
    private static Level.Shared shared;
    private static ServerLevel serverLevel;
    private static ClientLevel clientLevel;
    private static ServerPlayer serverPlayer;
    private static LocalPlayer localPlayer;
    private static LivingEntity zombie;
    private static final Set<String> held = new HashSet<>();
    private static String lastMainHand;

    private Host() {
    }

    /** Opens the client, loads every mod and runs the load events; then makes the first world. Once per JVM. */
    public static synchronized void load() {
        if (loadFailure != null) throw new IllegalStateException("the host failed to load earlier", loadFailure);
        if (mods != null) return;
        try {
            loadOnce();
        } catch (RuntimeException | Error e) {
            loadFailure = e;
            throw e;
        }
    }

    private static void loadOnce() {
        Minecraft.create(new File("run"));
        EpicFight.registerRegistries();
        try {
            mods = Mods.load();
        } catch (IOException e) {
            throw new IllegalStateException("could not read the mods", e);
        }
        for (ModContainer mod : mods) {
            EpicFight.postAnimationEvent(mod.getEventBus());
        }
        List<ResourceKey<? extends Registry<?>>> order = List.of(Registries.DATA_COMPONENT_TYPE, Registries.ITEM,
                Registries.CREATIVE_MODE_TAB, EpicFightRegistries.Keys.SKILL, EpicFightRegistries.Keys.MOVESET,
                EpicFightRegistries.Keys.WEAPON_PRESET);
        for (ResourceKey<? extends Registry<?>> key : order) {
            Registry<?> registry = BuiltInRegistries.byKey(key);
            if (registry == null) throw new IllegalStateException("no registry " + key.location());
            for (ModContainer mod : mods) {
                mod.getEventBus().post(new RegisterEvent(key, registry));
            }
        }
        EpicFight.loadWeaponCapabilities();
        for (ModContainer mod : mods) {
            mod.getEventBus().post(new RegisterPayloadHandlersEvent());
        }
        for (ModContainer mod : mods) {
            mod.getEventBus().post(new RegisterKeyMappingsEvent());
        }
        for (ModContainer mod : mods) {
            mod.getEventBus().post(new RegisterShadersEvent(ResourceProvider.CLASSPATH));
        }
        for (ModContainer mod : mods) {
            mod.getEventBus().post(new FMLClientSetupEvent()).runEnqueuedWork();
        }
        LOAD_LINES.addAll(HostOut.LINES);
        reset();
    }

    /** A new world, players, zombie and Epic Fight patches; the loaded mods and registries stay. */
    public static void reset() {
        Util.resetMillis();
        HostOut.tick = 0;
        HostOut.clear();
        Minecraft mc = Minecraft.getInstance();
        mc.reset();
        EpicFightCapabilities.reset();
        PacketDistributor.clearQueues();
        held.clear();

        shared = new Level.Shared();
        serverLevel = new ServerLevel(shared);
        clientLevel = new ClientLevel(shared);
        // Both players get the same Inventory object, where Minecraft's client and server players
        // each hold their own and the server syncs the client's copy by packets.
        Inventory inventory = new Inventory();
        UUID uuid = UUID.nameUUIDFromBytes("Player".getBytes(StandardCharsets.UTF_8));
        serverPlayer = new ServerPlayer(serverLevel, inventory, uuid);
        localPlayer = new LocalPlayer(clientLevel, inventory, uuid);
        for (Player p : List.of(serverPlayer, localPlayer)) {
            p.setPos(0.5, 64, 0.5);
            p.setYRot(0);
            p.setXRot(0);
        }
        mc.level = clientLevel;
        mc.player = localPlayer;
        inventory.setItem(inventory.selected, firstTabItem());

        zombie = new LivingEntity(serverLevel, "zombie", 0.6f, 1.95f, 20f);
        zombie.setPos(0.5, 64, 4.5);
        serverLevel.addFreshEntity(zombie);

        EpicFightCapabilities.getServerPlayerPatch(serverPlayer);
        EpicFightCapabilities.getLocalPlayerPatch(localPlayer);
        EpicFight.setMode(true);
        lastMainHand = null;
        reportMainHand();
    }

    /** One game tick with exactly these keys held: client tick, server tick, then one frame. */
    public static void tick(Set<String> keys) {
        for (String k : keys) {
            if (!KEYS.contains(k)) throw new IllegalArgumentException("unknown key '" + k + "'; keys are " + KEYS);
        }
        HostOut.tick++;
        // Time comes from a clock moved exactly 50 ms a tick, not from the wall clock that
        // Minecraft's Util.getMillis reads.
        Util.advanceMillis(50);

        // Client: packets first, then input, then the tick work.
        PacketDistributor.runClientQueue(localPlayer);
        KeyMapping.set(InputConstants.MOUSE_BUTTON_LEFT, keys.contains("attack"));
        KeyMapping.set(InputConstants.MOUSE_BUTTON_RIGHT, keys.contains("use"));
        KeyMapping.set(InputConstants.KEY_LSHIFT, keys.contains("shift"));
        KeyMapping.set(InputConstants.KEY_R, keys.contains("r"));
        localPlayer.setShiftKeyDown(keys.contains("shift"));
        serverPlayer.setShiftKeyDown(keys.contains("shift"));
        // The mouse's turn: a quarter of yaw per press; the server copies the look below.
        if (pressed(keys, "left")) localPlayer.setYRot(localPlayer.getYRot() - 90);
        if (pressed(keys, "right")) localPlayer.setYRot(localPlayer.getYRot() + 90);
        if (pressed(keys, "mode")) EpicFight.toggleMode();
        if (pressed(keys, "dodge")) ControlEngine.getInstance().dodge();
        if (pressed(keys, "attack") && epicFightMode()) ControlEngine.getInstance().attackClick();
        held.clear();
        held.addAll(keys);
        EpicFight.tickPatch(localPlayer);
        inventoryTick(clientLevel, localPlayer);
        // Only Post is posted; NeoForge also fires ClientTickEvent.Pre before the client tick, and
        // player tick events for each player, which this loop never posts.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());

        // Server: the client's movement arrives, then packets, time, patch, items, the level tick event.
        serverPlayer.setPos(localPlayer.getX(), localPlayer.getY(), localPlayer.getZ());
        serverPlayer.setYRot(localPlayer.getYRot());
        serverPlayer.setXRot(localPlayer.getXRot());
        serverPlayer.setShiftKeyDown(localPlayer.isShiftKeyDown());
        PacketDistributor.runServerQueue(serverPlayer);
        shared.tickTime();
        EpicFight.tickPatch(serverPlayer);
        inventoryTick(serverLevel, serverPlayer);
        // As on the client, LevelTickEvent.Pre, which NeoForge fires before the level ticks, is
        // never posted.
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(serverLevel));

        renderFrame();
        reportMainHand();
    }

    /** The end-of-input report: main-hand item, its stage, its tooltip, each living entity's health. */
    public static void finish() {
        ItemStack stack = localPlayer.getMainHandItem();
        HostOut.print("end main hand: " + stack.describe());
        for (ModContainer mod : mods) {
            DataComponentType<?> stage = BuiltInRegistries.DATA_COMPONENT_TYPE.get(
                    ResourceLocation.fromNamespaceAndPath(mod.getModId(), "stage"));
            if (stage != null) {
                Object value = stack.get(stage);
                HostOut.print("end stage: " + (value == null ? "none" : value));
            }
        }
        if (!stack.isEmpty()) {
            for (Component line : stack.getTooltipLines(Item.TooltipContext.EMPTY, localPlayer, TooltipFlag.NORMAL)) {
                HostOut.print("end tooltip: " + line.getString());
            }
        }
        Set<Entity> entities = new LinkedHashSet<>(serverLevel.players());
        entities.addAll(serverLevel.getEntities((Entity) null, new AABB(-3.0E7, -3.0E7, -3.0E7, 3.0E7, 3.0E7, 3.0E7),
                e -> true));
        for (Entity e : entities) {
            if (e instanceof LivingEntity living) {
                HostOut.print("end health " + e.getName().getString() + ": " + living.getHealth());
            }
        }
    }

    public static ServerLevel serverLevel() {
        return serverLevel;
    }

    public static ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    public static LocalPlayer localPlayer() {
        return localPlayer;
    }

    public static LivingEntity zombie() {
        return zombie;
    }

    private static boolean pressed(Set<String> keys, String key) {
        return keys.contains(key) && !held.contains(key);
    }

    private static boolean epicFightMode() {
        LocalPlayerPatch patch = EpicFightCapabilities.getLocalPlayerPatch(localPlayer);
        return patch != null && patch.isEpicFightMode();
    }

    /** Ticks every inventory slot's item on that side, as the game does each tick. */
    private static void inventoryTick(Level level, Player player) {
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (!stack.isEmpty()) {
                stack.getItem().inventoryTick(stack, level, player, slot, slot == inventory.selected);
            }
        }
    }

    /** The first item that the mods' creative tabs list, or an empty hand. */
    private static ItemStack firstTabItem() {
        for (ResourceLocation id : BuiltInRegistries.CREATIVE_MODE_TAB.keySet()) {
            boolean ours = mods.stream().anyMatch(m -> m.getModId().equals(id.getNamespace()));
            if (!ours) continue;
            CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(id);
            List<ItemStack> items = tab.getDisplayItems();
            if (!items.isEmpty()) return items.get(0).copy();
        }
        return ItemStack.EMPTY;
    }

    private static void reportMainHand() {
        String now = localPlayer.getMainHandItem().describe();
        if (!now.equals(lastMainHand)) {
            lastMainHand = now;
            HostOut.print("main hand: " + now);
        }
    }

    /** One frame: camera, the held item through GeckoLib, item properties, the level stage event, the HUD. */
    private static void renderFrame() {
        Minecraft mc = Minecraft.getInstance();
        RenderTarget target = mc.getMainRenderTarget();
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, target.frameBufferId);
        GL11.glViewport(0, 0, target.width, target.height);
        GL11.glClearColor(0f, 0f, 0f, 1f);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);

        mc.gameRenderer.getMainCamera().setup(localPlayer);
        Matrix4f projection = new Matrix4f().setPerspective((float) Math.toRadians(70),
                (float) target.width / target.height, 0.05f, 1024f);
        Matrix4f view = new Matrix4f().rotateX((float) Math.toRadians(localPlayer.getXRot()))
                .rotateY((float) Math.toRadians(localPlayer.getYRot() + 180f));
        RenderSystem.setMatrices(projection, view);

        ItemStack stack = localPlayer.getMainHandItem();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        GeoRenderProvider provider = stack.isEmpty() ? null : GeoRenderProvider.of(stack);
        // Only an item with a GeckoLib renderer is drawn; any other item, the player and the level
        // draw nothing, whereas Minecraft renders the world and every held item.
        if (provider != null && provider.getGeoItemRenderer() != null) {
            provider.getGeoItemRenderer().renderByItem(stack, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND,
                    handPose(mc), buffers, FULL_BRIGHT, NO_OVERLAY);
            buffers.endBatch();
        }
        ItemProperties.evaluate(stack, clientLevel, localPlayer);

        // The partial tick is fixed at zero because each frame falls exactly on a tick; Minecraft
        // passes the fraction of a tick elapsed since the last one.
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS,
                new PoseStack(), runsNormally -> 0f));
        if (epicFightMode()) {
            BattleModeGui.getInstance().render(new GuiGraphics(mc, buffers), 0f);
        }
        RenderSystem.flushRenderCalls();
    }

    /**
     * The right hand, camera-relative, turned with the player's yaw; the model's +Y (the blade) points ahead.
     * While an attack plays, the blade sweeps from the right to the left over the antic..contact window.
     */
    private static PoseStack handPose(Minecraft mc) {
        var cam = mc.gameRenderer.getMainCamera().getPosition();
        PoseStack pose = new PoseStack();
        pose.translate(localPlayer.getX() - cam.x, localPlayer.getY() - cam.y, localPlayer.getZ() - cam.z);
        pose.mulPose(new Quaternionf().rotateY((float) Math.toRadians(-localPlayer.getYRot())));
        // Local axes now: +X the player's left, +Z ahead. The right hand hangs at the side, a little ahead.
        pose.translate(-0.35, 1.0, 0.2);
        pose.mulPose(new Quaternionf().rotateY((float) Math.toRadians(sweepDegrees())));
        pose.mulPose(new Quaternionf().rotateX((float) Math.toRadians(80)));
        return pose;
    }

    /** 0 at rest; during an attack animation from -70 (right) at antic to +70 (left) at contact. */
    private static float sweepDegrees() {
        LocalPlayerPatch patch = EpicFightCapabilities.getLocalPlayerPatch(localPlayer);
        if (patch == null) return 0f;
        AnimationPlayer player = patch.getAnimator().getPlayerFor(null);
        if (player == null || player.getAnimation() == null) return 0f;
        if (!(player.getAnimation().get() instanceof AttackAnimation attack)) return 0f;
        float window = Math.max(attack.contact - attack.antic, 1.0E-3f);
        float progress = Math.min(1f, Math.max(0f, (player.getElapsedTime() - attack.antic) / window));
        return -70f + 140f * progress;
    }
}
