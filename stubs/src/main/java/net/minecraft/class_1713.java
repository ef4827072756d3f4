package net.minecraft;

/** Stand-in for Minecraft's SlotActionType: only a plain pick-up click. */
public enum class_1713 {
    field_7790
}
