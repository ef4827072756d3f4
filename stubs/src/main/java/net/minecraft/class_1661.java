package net.minecraft;

/** Stand-in for Minecraft's PlayerInventory: the player's 36 main slots, empty at first. */
public final class class_1661 extends class_1277 {
    /** Host side. */
    public class_1661() {
        super(36);
    }
}
