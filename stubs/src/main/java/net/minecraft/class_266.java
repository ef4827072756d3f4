package net.minecraft;

/** Stand-in for Minecraft's ScoreboardObjective: a display name, with no number format of its own. */
public final class class_266 {
    private final class_2561 displayName;

    class_266(class_2561 displayName) {
        this.displayName = displayName;
    }

    public class_2561 method_1114() {
        return this.displayName;
    }

    public class_9022 method_55380(class_9022 fallback) {
        return fallback;
    }
}
