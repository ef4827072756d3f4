package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's ScreenHandler: the slots of an open container and its sync id. */
public class class_1703 {
    public final List<class_1735> field_7761 = new ArrayList<>();
    public final int field_7763;

    /** Host side. */
    public class_1703(int syncId) {
        this.field_7763 = syncId;
    }

    /** Host side: adds a slot, whose id becomes its index, as the game does. */
    public class_1735 addSlot(class_1735 slot) {
        slot.field_7874 = this.field_7761.size();
        this.field_7761.add(slot);
        return slot;
    }
}
