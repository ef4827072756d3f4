package net.minecraft;

import java.util.Arrays;

/** Stand-in for Minecraft's PlayerInventory: the player's 36 main slots, empty at first. */
public final class class_1661 implements class_1263 {
    private final class_1799[] stacks = new class_1799[36];

    /** Host side. */
    public class_1661() {
        Arrays.fill(this.stacks, class_1799.field_8037);
    }

    @Override
    public class_1799 method_5438(int slot) {
        return this.stacks[slot];
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        this.stacks[slot] = stack;
    }
}
