package net.minecraft;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Minecraft's Registry: values by identifier, in registration order. */
public final class class_2378<T> implements Iterable<T> {
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();

    public class_2960 method_10221(T value) {
        return this.ids.get(value);
    }

    public boolean method_10250(class_2960 id) {
        return this.byId.containsKey(id);
    }

    /** Host side: adds a value under an identifier. */
    public T register(class_2960 id, T value) {
        this.byId.put(id, value);
        this.ids.put(value, id);
        return value;
    }

    @Override
    public Iterator<T> iterator() {
        return this.byId.values().iterator();
    }
}
