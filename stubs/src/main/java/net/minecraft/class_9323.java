package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

/** Stand-in for Minecraft's ComponentMap: a snapshot of a stack's components, printed as the game prints it. */
public final class class_9323 {
    private final Map<class_9331<?>, Object> components;

    class_9323(Map<class_9331<?>, Object> components) {
        this.components = new LinkedHashMap<>(components);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_9323 map && this.components.equals(map.components);
    }

    @Override
    public int hashCode() {
        return this.components.hashCode();
    }

    @Override
    public String toString() {
        StringJoiner out = new StringJoiner(", ", "{", "}");
        this.components.forEach((type, value) -> out.add(type + "=>" + value));
        return out.toString();
    }
}
