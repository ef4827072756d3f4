package net.minecraft;

/** Stand-in for Minecraft's ScoreboardEntry: one row of an objective. */
public record class_9011(String comp_2127, int value, class_2561 display, class_9022 numberFormat) {
    /** Owners starting with '#' are not shown, as in the game. */
    public boolean method_55385() {
        return this.comp_2127.startsWith("#");
    }

    public class_2561 method_55387() {
        return this.display != null ? this.display : class_2561.method_43470(this.comp_2127);
    }

    public class_5250 method_55386(class_9022 fallback) {
        return (this.numberFormat != null ? this.numberFormat : fallback).format(this.value);
    }
}
