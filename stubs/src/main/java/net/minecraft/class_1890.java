package net.minecraft;

/** Stand-in for Minecraft's EnchantmentHelper: reads a stack's enchantments. */
public final class class_1890 {
    private class_1890() {
    }

    public static class_9304 method_57532(class_1799 stack) {
        class_9304 enchantments = stack.method_58694(class_9334.ENCHANTMENTS);
        return enchantments == null ? class_9304.EMPTY : enchantments;
    }
}
