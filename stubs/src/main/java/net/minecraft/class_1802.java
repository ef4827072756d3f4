package net.minecraft;

/** Stand-in for Minecraft's Items: paper and a handful of other items, all registered. */
public final class class_1802 {
    public static final class_1792 field_8407 = register("paper");
    /** Host side: further items for tests. */
    public static final class_1792 DIAMOND = register("diamond");
    public static final class_1792 DIAMOND_SWORD = register("diamond_sword");
    public static final class_1792 ENCHANTED_BOOK = register("enchanted_book");
    public static final class_1792 NETHERITE_PICKAXE = register("netherite_pickaxe");
    public static final class_1792 STONE = register("stone");

    private class_1802() {
    }

    /** Touched by class_7923 so these constants exist before the registry is read. */
    static void bootstrap() {
    }

    private static class_1792 register(String path) {
        return class_7923.field_41178.register(class_2960.method_60655("minecraft", path), new class_1792());
    }
}
