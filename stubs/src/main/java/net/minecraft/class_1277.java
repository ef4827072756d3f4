package net.minecraft;

import java.util.Arrays;

/** Stand-in for Minecraft's SimpleInventory: a fixed number of stacks, empty at first. */
public class class_1277 implements class_1263 {
    private final class_1799[] stacks;

    public class_1277(int size) {
        this.stacks = new class_1799[size];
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
