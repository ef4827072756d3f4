package net.minecraft;

/** Stand-in for Minecraft's Item: an item type, named after its registry id when nothing else names it. */
public class class_1792 {
    /** Host side: create one and register it in class_7923.field_41178. */
    public class_1792() {
    }

    /** The default name, "diamond_sword" giving "Diamond Sword". */
    class_5250 name() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        StringBuilder name = new StringBuilder();
        for (String word : (id == null ? "unknown" : id.path()).split("_")) {
            if (!word.isEmpty()) {
                name.append(name.isEmpty() ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
        }
        return class_2561.method_43470(name.toString());
    }

    /** Stand-in for Item.TooltipContext. */
    public interface class_9635 {
        class_9635 field_51353 = new class_9635() {
        };
    }
}
