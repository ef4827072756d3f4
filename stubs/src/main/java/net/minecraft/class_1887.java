package net.minecraft;

/** Stand-in for Minecraft's Enchantment: only a type argument of registry entries here. */
public final class class_1887 {
    private class_1887() {
    }
}
