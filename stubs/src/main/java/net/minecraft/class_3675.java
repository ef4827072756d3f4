package net.minecraft;

/** Stand-in for Minecraft's InputUtil: only the input types. */
public final class class_3675 {
    private class_3675() {
    }

    /** Stand-in for InputUtil.Type. */
    public enum class_307 {
        field_1668
    }
}
