package net.minecraft;

/** Stand-in for Minecraft's NumberFormat: how a score's value is written. */
public interface class_9022 {
    /** Host side name for the formatting method. */
    class_5250 format(int number);
}
