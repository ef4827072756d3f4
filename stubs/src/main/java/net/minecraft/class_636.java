package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's ClientPlayerInteractionManager: records the slot clicks it would send. */
public final class class_636 {
    /** Host side: slot clicks sent, in order. */
    public final List<SlotClick> clicks = new ArrayList<>();

    public void method_2906(int syncId, int slotId, int button, class_1713 actionType, class_746 player) {
        this.clicks.add(new SlotClick(syncId, slotId, button, actionType));
    }

    /** Host side: one recorded click. */
    public record SlotClick(int syncId, int slotId, int button, class_1713 actionType) {
    }
}
