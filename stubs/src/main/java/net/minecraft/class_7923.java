package net.minecraft;

/** Stand-in for Minecraft's Registries: only the item registry. */
public final class class_7923 {
    public static final class_2378<class_1792> field_41178 = new class_2378<>();

    static {
        // Loads the item constants whichever class is touched first, so iterating the registry sees them all.
        class_1802.bootstrap();
    }

    private class_7923() {
    }
}
