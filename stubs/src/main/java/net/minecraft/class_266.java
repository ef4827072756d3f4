package net.minecraft;

/** Stand-in for Minecraft's ScoreboardObjective: a display name and an optional number format. */
public final class class_266 {
    private final class_2561 displayName;
    private class_9022 numberFormat;

    class_266(class_2561 displayName) {
        this.displayName = displayName;
    }

    public class_2561 method_1114() {
        return this.displayName;
    }

    public class_9022 method_55380(class_9022 fallback) {
        return this.numberFormat != null ? this.numberFormat : fallback;
    }

    /** Host side. */
    public void setNumberFormat(class_9022 numberFormat) {
        this.numberFormat = numberFormat;
    }
}
