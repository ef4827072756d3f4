/*
 * Components live in an insertion-ordered map; method_7972 gives the copy a new map that shares
 * the same values, and method_31577 compares item identity plus component equality.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for Minecraft's ItemStack: an item, a count and data components. */
public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null, 0);

    private final class_1792 item;
    private final int count;
    private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

    /** Host side. */
    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean method_7960() {
        return this == field_8037 || this.item == null || this.count <= 0;
    }

    public class_2561 method_7964() {
        class_2561 customName = this.method_58694(class_9334.CUSTOM_NAME);
        if (customName != null) {
            return customName.method_27661();
        }
        return this.item == null ? class_2561.method_43470("Air") : this.item.name();
    }

    public class_1799 method_7972() {
        if (this == field_8037) {
            return this;
        }
        class_1799 copy = new class_1799(this.item, this.count);
        copy.components.putAll(this.components);
        return copy;
    }

    public class_1792 method_7909() {
        return this.item;
    }

    public int method_7947() {
        return this.count;
    }

    public boolean method_31574(class_1792 other) {
        return this.item == other;
    }

    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9331<? extends T> type) {
        return (T) this.components.get(type);
    }

    public class_9323 method_57353() {
        return new class_9323(this.components);
    }

    /** The name line, then the lore lines. */
    public List<class_2561> method_7950(class_1792.class_9635 context, class_746 player, class_1836 type) {
        // Only the name and lore lines are built here, while the game's tooltip also adds lines
        // such as enchantments.
        List<class_2561> lines = new ArrayList<>();
        lines.add(this.method_7964());
        List<class_2561> lore = this.method_58694(class_9334.LORE);
        if (lore != null) {
            lines.addAll(lore);
        }
        return lines;
    }

    public static boolean method_31577(class_1799 left, class_1799 right) {
        return left.item == right.item && left.components.equals(right.components);
    }

    /** Host side: sets a component (null removes it). */
    public <T> class_1799 set(class_9331<T> type, T value) {
        if (value == null) {
            this.components.remove(type);
        } else {
            this.components.put(type, value);
        }
        return this;
    }
}
