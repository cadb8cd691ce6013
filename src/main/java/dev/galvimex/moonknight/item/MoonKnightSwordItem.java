package dev.galvimex.moonknight.item;

import dev.galvimex.moonknight.client.MoonKnightSwordRenderer;
import dev.galvimex.moonknight.core.ModDataComponents;
import dev.galvimex.moonknight.core.ModItems;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.SingletonGeoAnimatable;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.renderer.GeoItemRenderer;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Sword whose item form and idle animation follow its {@link SwordStage}; a
 * stage change plays the matching GeckoLib morph clip before the new idle loop.
 */
public class MoonKnightSwordItem extends SwordItem implements GeoItem {

    // Controller + the three transform clips (1->2, 2->3, 3->1).
    public static final String CONTROLLER = "main";
    /**
     * These names must match the clip names in the GeckoLib animation file.
     */
    public static final String T_1_2 = "transform_1_to_2";
    public static final String T_2_3 = "transform_2_to_3";
    public static final String T_3_1 = "transform_3_to_1";

    /**
     * Records the stage a sequence was built for, so the controller can see when the stack's stage
     * has changed.
     */
    private record Playing(int stage, RawAnimation animation) {
    }

    /**
     * PLAYING is shared by every sword stack and keyed by GeckoLib stack id. Once it holds more
     * than 64 entries (65) it is cleared wholesale before the next put. Stacks caught mid-morph
     * then restart from their current stage and snap to the idle.
     */
    private static final int PLAYING_CACHE_LIMIT = 64;
    private static final Map<Long, Playing> PLAYING = new HashMap<>();

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public MoonKnightSwordItem(Tier tier, Item.Properties properties) {
        super(tier, properties);
        // Lets GeckoLib track per-stack ids and animation state for this item.
        SingletonGeoAnimatable.registerSyncedAnimatable(this);
    }

    // --- stage helpers -----------------------------------------------------

    /** Current stage; unstamped swords infer it from their item form. */
    public static int stageOf(ItemStack stack) {
        // A stored stage is clamped, so a component value of 0 reads as 1 and a value of 7 reads
        // as 3.
        Integer s = stack.get(ModDataComponents.STAGE.get());
        if (s != null) return SwordStage.clamp(s);
        // Unstamped: the awakened form counts as stage 2, anything else as stage 1.
        return isAwakened(stack) ? 2 : 1;
    }

    public static void setStage(ItemStack stack, int stage) {
        // Stores the clamped value, so setStage(stack, 5) stores 3.
        stack.set(ModDataComponents.STAGE.get(), SwordStage.clamp(stage));
    }

    /** The item form a stage should render as. */
    public static Item formFor(int stage) {
        // Stage 1 maps to the base item, and stages 2 and 3 map to the awakened item. This agrees
        // with stageOf reading an unstamped awakened stack as 2.
        return SwordStage.clamp(stage) == 1 ? ModItems.MOON_KNIGHT_SWORD.get()
                : ModItems.MOON_KNIGHT_SWORD_AWAKENED.get();
    }

    /** Is {@code stack} currently the awakened item form. */
    public static boolean isAwakened(ItemStack stack) {
        return stack.is(ModItems.MOON_KNIGHT_SWORD_AWAKENED.get());
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Zero transition ticks means clips switch without blending.
        controllers.add(new AnimationController<MoonKnightSwordItem>(this, CONTROLLER, 0,
                state -> {
                    ItemStack stack = state.getData(DataTickets.ITEMSTACK);
                    int cur = stack == null ? 1 : stageOf(stack);
                    // Key by the stable per-stack GeckoLib id. Each stack keeps its
                    // own entry, so its morph keeps playing to completion.
                    long key = (stack == null) ? Long.MAX_VALUE
                            : GeoItem.getId(stack);
                    // Long.MAX_VALUE is the no-id case. A null stack also lands here, so such
                    // stacks get no morph tracking.
                    if (key == Long.MAX_VALUE) {
                        // No stable id: just the idle.
                        state.setAnimation(idleFor(cur));
                        return PlayState.CONTINUE;
                    }
                    Playing rec = PLAYING.get(key);
                    // A stack seen for the first time gets sequenceFor(cur, cur), its plain idle,
                    // so no morph plays. A stage change builds from the recorded stage. For
                    // example, a recorded 1 with a current 2 plays transform_1_to_2, then loops
                    // idle_stage2.
                    if (rec == null || rec.stage() != cur) {
                        if (PLAYING.size() > PLAYING_CACHE_LIMIT) PLAYING.clear(); // bound it
                        rec = new Playing(cur, sequenceFor(rec == null ? cur : rec.stage(), cur));
                        PLAYING.put(key, rec);
                    }
                    // Re-apply the stack's current sequence each tick.
                    state.setAnimation(rec.animation());
                    // Setting the same RawAnimation each tick does not restart it, so the morph
                    // runs through into the loop.
                    return PlayState.CONTINUE;
                }));
    }

    /**
     * Morph clip for the transition, chained into the target stage's idle loop;
     * the plain idle when there is no morph clip.
     */
    private static RawAnimation sequenceFor(int from, int to) {
        String morph = morphClip(from, to);
        // No clip for this transition means the target idle is used directly.
        if (morph == null) return idleFor(to);
        return RawAnimation.begin()
                .thenPlay(morph)
                .thenLoop(idleName(to));
    }

    /** Idle loop per stage, cached so the controller's per-tick re-apply is allocation-free. */
    private static final RawAnimation[] IDLES = {
            RawAnimation.begin().thenLoop("idle_stage1"),
            RawAnimation.begin().thenLoop("idle_stage2"),
            RawAnimation.begin().thenLoop("idle_stage3")
    };

    private static RawAnimation idleFor(int stage) {
        // Stage 1 maps to index 0. The clamp keeps the index within 0..2.
        return IDLES[SwordStage.clamp(stage) - 1];
    }

    private static String idleName(int stage) {
        // Callers pass stages from stageOf, which are already 1..3.
        return switch (stage) {
            case 2 -> "idle_stage2";
            case 3 -> "idle_stage3";
            default -> "idle_stage1";
        };
    }

    /** Morph clip for a transition, or {@code null} if there is none. */
    private static String morphClip(int from, int to) {
        // Worked cases: any stage going to 1 uses T_3_1, including 2→1. 1→2 uses T_1_2. Both 2→3
        // and 1→3 use T_2_3. 3→2 (the timer revert) has no clip.
        if (from == to) return null;
        if (to == 1) return T_3_1;
        if (from == 1 && to == 2) return T_1_2;
        if (from < to) return T_2_3;
        return null; // downward other than to 1: snap to the idle
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    // --- renderer ----------------------------------------------------------

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        consumer.accept(new GeoRenderProvider() {
            private GeoItemRenderer<MoonKnightSwordItem> renderer;

            @Override
            public GeoItemRenderer<MoonKnightSwordItem> getGeoItemRenderer() {
                // Created on the first request, then reused for every later render.
                if (renderer == null) {
                    renderer = new MoonKnightSwordRenderer();
                }
                return renderer;
            }
        });
    }

    // --- stage swap upkeep ---------------------------------------------------

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        super.inventoryTick(stack, level, entity, slot, selected);
        // Upkeep runs on the server only, and only for stacks held by players.
        if (level.isClientSide || !(entity instanceof Player player)) return;

        // Make sure this stack has a stable GeckoLib id for its animation state.
        if (level instanceof ServerLevel serverLevel) {
            // Assigns the id that the client-side controller keys PLAYING on. Without it, the
            // stack only ever shows its idle.
            GeoItem.getOrAssignId(stack, serverLevel);
        }

        // When the stage-3 timer runs out, the sword reverts to stage 2.
        if (stageOf(stack) == 3) {
            // FULL_UNTIL is a game-time tick. It is removed on revert so that stage 3 entered
            // later needs a fresh deadline.
            Long until = stack.get(ModDataComponents.FULL_UNTIL.get());
            if (until != null && level.getGameTime() >= until) {
                setStage(stack, 2);
                stack.remove(ModDataComponents.FULL_UNTIL.get());
                // A null player argument lets every nearby player hear the sound, including the
                // holder.
                level.playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.BEACON_DEACTIVATE,
                        SoundSource.PLAYERS, 0.7F, 1.4F);
            }
        }

        // Keep the stack's item form matching its stage.
        Item correct = formFor(stageOf(stack));
        // The identity check swaps only when this slot index really holds this stack, so another
        // slot with the same index is never overwritten. transmuteCopy carries the components
        // (stage, deadline, GeckoLib id) over to the new item form.
        if (!stack.is(correct) && player.getInventory().getItem(slot) == stack) {
            player.getInventory().setItem(slot, stack.transmuteCopy(correct, stack.getCount()));
        }
    }

    /** Remaining stage-3 window, in whole seconds (rounded up). */
    public static int fullSecondsLeft(ItemStack stack, Level level) {
        Long until = stack.get(ModDataComponents.FULL_UNTIL.get());
        if (until == null) return 0;
        // Rounds up. With 21 ticks left the result is 2 seconds, with 20 ticks it is 1, and once
        // the deadline has passed it is 0.
        return (int) Math.max(0, (until - level.getGameTime() + 19) / 20);
    }

    // --- tooltip ------------------------------------------------------------

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip,
                                TooltipFlag flag) {
        int stage = stageOf(stack);
        // Needs lang keys moonknight.stage.1 through moonknight.stage.3.
        tooltip.add(Component.translatable("moonknight.stage." + stage)
                .withStyle(ChatFormatting.AQUA));
        tooltip.add(Component.translatable("key.moonknight.transform")
                .withStyle(ChatFormatting.DARK_GRAY));
        super.appendHoverText(stack, context, tooltip, flag);
    }
}
