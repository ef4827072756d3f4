/*
 * Runs a per-tick state machine that drives the auction GUI. start sends the "ah" command and
 * enters WAIT_STORAGE, and tick advances the machine on every client tick. In each wait step it
 * waits until the same container screen object has stayed open for SCREEN_SETTLE_TICKS ticks, then
 * searches for the matching button and clicks it. It moves from storage to relist, then to a short
 * close delay. All state is static, so only one run exists at a time; a timed-out step or a
 * missing player ends the run with a message.
 */
package ru.callafen.auctioncheapest;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1661;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_9280;
import net.minecraft.class_9334;

/** Opens the auction, clicks the storage button, then the relist button, and closes the screen. */
@Environment(EnvType.CLIENT)
public final class AuctionRelistAutomation {
    /**
     * At 20 ticks per second this is ten seconds per wait step. The storage click resets the
     * count, so the relist step gets its own allowance.
     */
    private static final int STEP_TIMEOUT_TICKS = 200;
    private static final int SCREEN_SETTLE_TICKS = 2;
    private static final int CLOSE_DELAY_TICKS = 5;

    private enum Step { IDLE, WAIT_STORAGE, WAIT_RELIST, CLOSE_SCREEN }

    /**
     * Shared run state. step is IDLE when nothing runs. stepTicks counts ticks in the current wait
     * step, stableScreenTicks counts ticks the same screen has stayed open, closeTicks counts the
     * close delay, and observedScreen is the screen being watched.
     */
    private static Step step = Step.IDLE;
    private static int stepTicks;
    private static int stableScreenTicks;
    private static int closeTicks;
    private static class_437 observedScreen;

    private AuctionRelistAutomation() {}

    public static void start(class_310 client) {
        if (client.field_1724 == null || client.field_1724.field_3944 == null || client.field_1761 == null) {
            message(client, "auctioncheapest.message.relist_unavailable");
            return;
        }
        if (step != Step.IDLE) {
            message(client, "auctioncheapest.message.relist_running");
            return;
        }

        // Counters are cleared before the command is sent, so the timeout and settle checks start
        // fresh.
        resetObservation();
        step = Step.WAIT_STORAGE;
        client.field_1724.field_3944.method_45730("ah");
        message(client, "auctioncheapest.message.relist_started");
    }

    public static void tick(class_310 client) {
        if (step == Step.IDLE) {
            return;
        }
        if (client.field_1724 == null || client.field_1724.field_3944 == null || client.field_1761 == null) {
            fail(client, "auctioncheapest.message.relist_unavailable");
            return;
        }
        // The close step bypasses the timeout and screen checks. Once CLOSE_DELAY_TICKS ticks have
        // passed, it closes the screen and returns to IDLE.
        if (step == Step.CLOSE_SCREEN) {
            if (++closeTicks >= CLOSE_DELAY_TICKS) {
                client.field_1724.method_7346();
                step = Step.IDLE;
                resetObservation();
                message(client, "auctioncheapest.message.relist_done");
            }
            return;
        }
        // The step that timed out chooses the message: the storage one while still in
        // WAIT_STORAGE, otherwise the relist button one.
        if (++stepTicks > STEP_TIMEOUT_TICKS) {
            fail(client, step == Step.WAIT_STORAGE
                ? "auctioncheapest.message.relist_storage_missing"
                : "auctioncheapest.message.relist_button_missing");
            return;
        }

        // No screen, or one that is not a container screen, resets the settle count, so buttons
        // are only searched in a screen that has stayed open.
        if (!(client.field_1755 instanceof class_465<?> screen)) {
            observedScreen = null;
            stableScreenTicks = 0;
            return;
        }
        // A new screen instance restarts the settle count. With SCREEN_SETTLE_TICKS = 2, the
        // search first runs on the third tick a screen is seen: one tick records it, then the
        // count reaches 1 and then 2.
        if (observedScreen != screen) {
            observedScreen = screen;
            stableScreenTicks = 0;
            return;
        }
        if (++stableScreenTicks < SCREEN_SETTLE_TICKS) {
            return;
        }

        int modelData = step == Step.WAIT_STORAGE
            ? AuctionButtonFingerprint.STORAGE_MODEL_DATA
            : AuctionButtonFingerprint.RELIST_MODEL_DATA;
        class_1735 button = findButton(screen, modelData);
        // With no matching slot, the step stays as it is and is retried next tick until the
        // timeout.
        if (button == null) {
            return;
        }
        client.field_1761.method_2906(
            screen.method_17577().field_7763,
            button.field_7874,
            0,
            class_1713.field_7790,
            client.field_1724
        );

        // After the storage click the observation is reset, so the relist search waits for a fresh
        // settle period on the next screen.
        if (step == Step.WAIT_STORAGE) {
            step = Step.WAIT_RELIST;
            resetObservation();
        } else {
            step = Step.CLOSE_SCREEN;
            closeTicks = 0;
        }
    }

    private static class_1735 findButton(class_465<?> screen, int expectedModelData) {
        for (class_1735 slot : screen.method_17577().field_7761) {
            // Slots whose inventory is a class_1661 are skipped. Only non-empty stacks of item
            // class_1802.field_8407 are checked.
            if (slot == null || slot.field_7871 instanceof class_1661) {
                continue;
            }
            class_1799 stack = slot.method_7677();
            if (stack.method_7960() || !stack.method_31574(class_1802.field_8407)) {
                continue;
            }
            class_9280 modelData = stack.method_58694(class_9334.field_49637);
            // Only the first float of the custom model data is compared. Missing or empty data
            // leaves it null, and matching then relies on the display name.
            Float firstFloat = modelData != null && !modelData.comp_3354().isEmpty()
                ? modelData.comp_3354().getFirst()
                : null;
            if (AuctionButtonFingerprint.matches(expectedModelData, firstFloat, stack.method_7964().getString())) {
                return slot;
            }
        }
        return null;
    }

    /**
     * Ends the run from any step and clears the counters, so a new start is accepted.
     */
    private static void fail(class_310 client, String translationKey) {
        step = Step.IDLE;
        resetObservation();
        message(client, translationKey);
    }

    private static void resetObservation() {
        stepTicks = 0;
        stableScreenTicks = 0;
        observedScreen = null;
    }

    private static void message(class_310 client, String translationKey) {
        if (client.field_1724 != null) {
            client.field_1724.method_7353(class_2561.method_43471(translationKey), true);
        }
    }
}
