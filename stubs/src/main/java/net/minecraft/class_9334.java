package net.minecraft;

import java.util.List;

/** Stand-in for Minecraft's DataComponentTypes: the components the sources and tests use. */
public final class class_9334 {
    public static final class_9331<class_9279> field_49628 = new class_9331<>("minecraft:custom_data");
    public static final class_9331<class_9280> field_49637 = new class_9331<>("minecraft:custom_model_data");
    /** Host side: the name shown instead of the item's own. */
    public static final class_9331<class_2561> CUSTOM_NAME = new class_9331<>("minecraft:custom_name");
    /** Host side: the tooltip lines under the name. */
    public static final class_9331<List<class_2561>> LORE = new class_9331<>("minecraft:lore");
    /** Host side: the vanilla enchantments. */
    public static final class_9331<class_9304> ENCHANTMENTS = new class_9331<>("minecraft:enchantments");

    private class_9334() {
    }
}
