package net.minecraft;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** Stand-in for Minecraft's ItemEnchantmentsComponent: enchantment levels by id, in the order given. */
public final class class_9304 {
    /** Host side: no enchantments. */
    public static final class_9304 EMPTY = new class_9304(Map.of());

    private final Map<String, Integer> levels;

    /** Host side: ids such as "minecraft:sharpness" with their levels. */
    public class_9304(Map<String, Integer> levelsById) {
        this.levels = new LinkedHashMap<>(levelsById);
    }

    public Set<class_6880<class_1887>> method_57534() {
        Set<class_6880<class_1887>> entries = new LinkedHashSet<>();
        this.levels.keySet().forEach(id -> entries.add(new class_6880<>(id)));
        return entries;
    }

    public int method_57536(class_6880<class_1887> enchantment) {
        return this.levels.getOrDefault(enchantment.method_55840(), 0);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_9304 component && this.levels.equals(component.levels);
    }

    @Override
    public int hashCode() {
        return this.levels.hashCode();
    }

    @Override
    public String toString() {
        return this.levels.toString();
    }
}
