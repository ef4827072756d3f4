package net.minecraft;

/** Stand-in for Minecraft's Element: something that can take mouse input; by default it takes none. */
public interface class_364 {
    default boolean method_25402(class_11909 click, boolean doubleClick) {
        return false;
    }

    default boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        return false;
    }

    default boolean method_25406(class_11909 click) {
        return false;
    }
}
