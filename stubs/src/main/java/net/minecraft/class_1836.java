package net.minecraft;

/** Stand-in for Minecraft's TooltipType: only the basic (non-advanced) kind. */
public interface class_1836 {
    class_1836 field_41070 = new class_1836() {
    };
}
