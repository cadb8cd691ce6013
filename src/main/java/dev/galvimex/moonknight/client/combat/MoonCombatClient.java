package dev.galvimex.moonknight.client.combat;

import dev.galvimex.moonknight.MoonKnight;
import dev.galvimex.moonknight.client.ClientTransforms;
import dev.galvimex.moonknight.epicfight.MoonKnightAnimations;
import dev.galvimex.moonknight.item.MoonKnightSwordItem;
import dev.galvimex.moonknight.network.HeavyAttackPayload;
import dev.galvimex.moonknight.network.TransformPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.animation.types.DodgeAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

/**
 * Client reader of the Moon Knight combat input: the Shift+Attack wind-up into a
 * heavy attack (fired once held for {@link #WINDUP_TICKS}), an attack press during
 * a roll, hold Attack to transform, hold Use to fully empower, and a buffered combo
 * press that fires once the player may attack again.
 */
@EventBusSubscriber(modid = MoonKnight.MODID, value = Dist.CLIENT)
public final class MoonCombatClient {

    /** Game ticks (20/sec) Attack+Shift must be held continuously to throw a heavy. */
    public static final int WINDUP_TICKS = 11;

    /** Earliest elapsed time into a dodge at which an attack press counts as
     *  mid-roll. */
    public static final float ROLL_WINDOW_MIN = 0.05F;

    private MoonCombatClient() {}

    /** Ticks the player counts as committed after the wind-up heavy attack fires. */
    private static final int COMMIT_TICKS = 35;
    /** Ticks Attack must be held to request a transform. */
    private static final int TRANSFORM_HOLD_TICKS = 8;

    /**
     * Set by a Shift+Attack press; chargeCounter counts the ticks both keys have stayed down since
     * then.
     */
    private static boolean chargePending;
    private static int chargeCounter;

    /**
     * Set only when heavy attack 1 fires, and counted down once per client tick.
     */
    private static int commitCounter;

    /** Hold-to-transform: Attack held → transform at threshold. */
    private static boolean holdPending;
    private static int holdCounter;
    /**
     * Kept so a combo can be buffered later with the engine from the original press.
     */
    private static ControlEngine holdEngine;

    /**
     * Full empower — ticks Use must be held, with the sword at stage 2 or higher,
     * before the full-empower transform is requested.
     */
    private static final int FULL_HOLD_TICKS = 8;
    /**
     * Cleared when Use is up, the player is missing, Epic Fight mode is off, or an action
     * animation plays.
     */
    private static int useHoldCounter;
    /** Set after firing, until Use is released (so holding doesn't auto-refire). */
    private static boolean useConsumed;

    /** How long (ticks) a buffered press waits for the player to be able to
     *  attack again before it is dropped. */
    private static final int COMBO_BUFFER_TICKS = 18;
    /**
     * comboPendingTicks counts down from COMBO_BUFFER_TICKS, and comboEngine holds the engine used
     * to cast.
     */
    private static boolean comboPending;
    private static int comboPendingTicks;
    private static ControlEngine comboEngine;

    /** True for {@link #COMMIT_TICKS} ticks after the wind-up heavy attack fires. */
    public static boolean isCommitted() {
        return commitCounter > 0;
    }

    /**
     * The attack-input gate in Epic Fight mode.
     *
     * <ul>
     *   <li><b>Mid-roll:</b> sends heavy attack 2.</li>
     *   <li><b>Shift + Attack:</b> sends heavy attack 0 and starts the wind-up;
     *       {@link #onClientTick} sends heavy attack 1 when the charge completes.</li>
     *   <li><b>Holding the sword:</b> latches the hold-to-transform. The tick loop
     *       buffers the combo when the hold breaks, or sends the transform payload
     *       when the hold reaches {@link #TRANSFORM_HOLD_TICKS}.</li>
     * </ul>
     * Returns {@code true} to swallow the press, {@code false} to let Epic Fight
     * handle it.
     */
    public static boolean interceptAttackPress(LocalPlayerPatch patch, ControlEngine engine) {
        // Outside Epic Fight mode, or with a null patch, the press always passes through.
        if (patch != null && patch.isEpicFightMode()) {
            // Runs on every press in Epic Fight mode, before any branch is chosen.
            MoonKnightAnimations.ensureDashSlowed();
            // Checked before Shift, so an attack press during a roll sends heavy attack 2 even
            // with Shift held.
            if (isMidRoll(patch)) {
                PacketDistributor.sendToServer(new HeavyAttackPayload(HeavyAttackPayload.ROLL));
                return true;
            } else if (Minecraft.getInstance().options.keyShift.isDown()) {
                // Heavy attack 0 goes out at the press itself; a new press restarts the wind-up
                // count from 0.
                PacketDistributor.sendToServer(new HeavyAttackPayload(HeavyAttackPayload.TAP));
                chargePending = true;
                chargeCounter = 0;
                return true;
            } else if (holdsMoonSword()) {
                // Defer the swallowed press: combo on a tap/interrupt, transform at
                // TRANSFORM_HOLD_TICKS. Guarded on the sword so other EF weapons
                // keep their own attack behavior.
                holdEngine = engine;
                // A new press replaces any pending hold and restarts its count.
                holdPending = true;
                holdCounter = 0;
                return true;
            }
        }
        // Without the sword, and outside the roll and Shift cases, Epic Fight handles the press.
        return false;
    }

    /** Hold counter for the transform. Attack held → count; release/interrupt →
     *  buffer the combo; reach {@link #TRANSFORM_HOLD_TICKS} → transform. */
    private static void tickHold(Minecraft mc, LocalPlayerPatch patch) {
        if (!holdPending) return;
        // Switching away from the sword drops the hold without buffering a combo.
        if (!holdsMoonSword()) {
            holdPending = false;
            return;
        }
        // Release is checked before busy, so a released key always counts as a tap.
        if (!mc.options.keyAttack.isDown()) {
            // Key released → it was a tap.
            holdPending = false;
            if (holdEngine != null) queueCombo(holdEngine);
            return;
        }
        if (isBusy(patch)) {
            // An action animation is playing: treat the press as a tap and buffer
            // the combo.
            holdPending = false;
            if (holdEngine != null) queueCombo(holdEngine);
            return;
        }
        // The count starts at 0 on the press, so the transform fires on the 8th held tick, about
        // 0.4 s at 20 ticks/s, and no combo is buffered.
        if (++holdCounter >= TRANSFORM_HOLD_TICKS) {
            holdPending = false;
            ClientTransforms.playLocalTransform(TransformPayload.CYCLE);
            PacketDistributor.sendToServer(new TransformPayload(TransformPayload.CYCLE));
        }
    }

    /** Hold-to-empower: Use held with the sword at stage 2 or higher → after
     *  {@link #FULL_HOLD_TICKS} plays the transform locally and sends it to the
     *  server. Consumed until Use is released. */
    private static void tickFullEmpower(Minecraft mc) {
        // Releasing Use re-arms the empower and restarts its count.
        if (mc.player == null || !mc.options.keyUse.isDown()) {
            useHoldCounter = 0;
            useConsumed = false;
            return;
        }
        // While consumed or below stage 2, the counter is left as it is.
        if (useConsumed || !fullEmpowerAvailable()) return;
        LocalPlayerPatch patch = EpicFightCapabilities.getLocalPlayerPatch(mc.player);
        if (patch == null || !patch.isEpicFightMode()) {
            useHoldCounter = 0;
            return;
        }
        if (isBusy(patch)) {
            useHoldCounter = 0; // no charging while an action animation plays
            return;
        }
        // Fires on the 8th qualifying tick; useConsumed then blocks refiring until Use is
        // released.
        if (++useHoldCounter >= FULL_HOLD_TICKS) {
            useConsumed = true;
            useHoldCounter = 0;
            ClientTransforms.playLocalTransform(TransformPayload.FULL);
            PacketDistributor.sendToServer(new TransformPayload(TransformPayload.FULL));
        }
    }

    /** True while an EF {@code ActionAnimation} is playing on the animator's main
     *  player. */
    public static boolean isBusy(LocalPlayerPatch patch) {
        AnimationPlayer animPlayer = patch.getAnimator().getPlayerFor(null);
        // With no animation player, the patch counts as not busy.
        if (animPlayer == null) return false;
        DynamicAnimation current = animPlayer.getAnimation().get();
        return current instanceof ActionAnimation;
    }

    /** True when the held item is a Moon Knight sword at stage 2 or higher. */
    public static boolean fullEmpowerAvailable() {
        LocalPlayer p = Minecraft.getInstance().player;
        if (p == null) return false;
        ItemStack stack = p.getMainHandItem();
        return stack.getItem() instanceof MoonKnightSwordItem
                && MoonKnightSwordItem.stageOf(stack) >= 2;
    }

    /** True while the main hand carries our sword — gates the hold-to-transform so
     *  other EF weapons keep their own attack behavior. */
    private static boolean holdsMoonSword() {
        LocalPlayer p = Minecraft.getInstance().player;
        return p != null && p.getMainHandItem().getItem() instanceof MoonKnightSwordItem;
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // Counts down on every tick, even with no player, and stops at 0.
        if (commitCounter > 0) commitCounter--;

        // Hold-to-empower runs regardless of Shift/wind-up state.
        Minecraft mc = Minecraft.getInstance();
        // Order per tick: empower, combo buffer, attack hold, wind-up. A combo buffered by
        // tickHold in this tick is first checked on the next tick.
        tickFullEmpower(mc);
        tickComboBuffer(mc);
        // Attack hold-to-transform: release/interrupt buffers the combo, a held
        // press of TRANSFORM_HOLD_TICKS transforms.
        if (holdPending && mc.player != null) {
            LocalPlayerPatch hp = EpicFightCapabilities.getLocalPlayerPatch(mc.player);
            // Leaving Epic Fight mode drops the hold without buffering a combo.
            if (hp != null && hp.isEpicFightMode()) tickHold(mc, hp);
            else holdPending = false;
        }

        if (!chargePending) return;

        if (mc.player == null) {
            // With no player, the commitment is cleared along with the wind-up.
            commitCounter = 0;
            reset();
            return;
        }
        LocalPlayerPatch patch = EpicFightCapabilities.getLocalPlayerPatch(mc.player);
        if (patch == null || !patch.isEpicFightMode()) {
            reset();
            return;
        }

        boolean attackHeld = mc.options.keyAttack.isDown();
        boolean shiftHeld = mc.options.keyShift.isDown();
        // Releasing either key cancels the wind-up; heavy attack 0, already sent at the press, is
        // not withdrawn.
        if (!attackHeld || !shiftHeld) {
            reset();
            return;
        }

        // Fires on the 11th tick with both keys held, about 0.55 s at 20 ticks/s.
        if (++chargeCounter >= WINDUP_TICKS) {
            PacketDistributor.sendToServer(new HeavyAttackPayload(HeavyAttackPayload.CHARGED));
            // Lasts 35 ticks, about 1.75 s; the first decrement comes on the next tick.
            commitCounter = COMMIT_TICKS;
            reset();
        }
    }

    /**
     * Latch an attack press that arrived while the player was busy. It fires via
     * Epic Fight's own combo skill once a basic attack is allowed again.
     */
    private static void queueCombo(ControlEngine engine) {
        // Replaces any pending combo and restarts the full window.
        comboEngine = engine;
        comboPending = true;
        comboPendingTicks = COMBO_BUFFER_TICKS;
    }

    /** Drain the buffered press on the first ready tick, via the combo skill.
     *  While busy we just wait (the press sits). After {@link #COMBO_BUFFER_TICKS}
     *  we give up — a deliberate stop cancels a stale buffered attack. */
    private static void tickComboBuffer(Minecraft mc) {
        if (!comboPending) return;
        LocalPlayerPatch patch = mc.player == null ? null
                : EpicFightCapabilities.getLocalPlayerPatch(mc.player);
        if (patch == null || !patch.isEpicFightMode() || comboEngine == null) {
            clearCombo();
            return;
        }
        // Decrements before checking: starting at 18, the press gets 18 checks (17 down to 0) and
        // is dropped when the count reaches -1.
        if (--comboPendingTicks < 0) {
            clearCombo();
            return;
        }
        // Fire once the entity state allows a basic attack.
        if (patch.getEntityState().canBasicAttack()) {
            patch.getSkill(SkillSlots.COMBO_ATTACKS).sendCastRequest(patch, comboEngine);
            clearCombo();
        }
        // else: keep holding the buffer.
    }

    private static void clearCombo() {
        comboPending = false;
        comboPendingTicks = 0;
        comboEngine = null;
    }

    /** True while an EF {@code DodgeAnimation} is playing and its elapsed time lies
     *  between {@link #ROLL_WINDOW_MIN} and its total time. */
    private static boolean isMidRoll(LocalPlayerPatch patch) {
        AnimationPlayer p = patch.getAnimator().getPlayerFor(null);
        if (p == null) return false;
        if (!(p.getAnimation().get() instanceof DodgeAnimation dodge)) return false;
        float t = p.getElapsedTime();
        // Both ends are inclusive: elapsed time from ROLL_WINDOW_MIN through the dodge's total
        // time.
        return t >= ROLL_WINDOW_MIN && t <= dodge.getTotalTime();
    }

    /**
     * Leaves commitCounter alone, so an active commitment outlives the reset.
     */
    private static void reset() {
        chargePending = false;
        chargeCounter = 0;
    }
}
