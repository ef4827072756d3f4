/*
 * Values keep insertion order, so toString prints keys in the order they were put, quoting keys
 * outside the plain set and every string value.
 */
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.regex.Pattern;

/** Stand-in for Minecraft's NbtCompound: string and compound values only, printed as SNBT. */
public final class class_2487 {
    private static final Pattern PLAIN_KEY = Pattern.compile("[A-Za-z0-9._+-]+");
    private final Map<String, Object> values = new LinkedHashMap<>();

    public class_2487 method_68568(String key) {
        return this.values.get(key) instanceof class_2487 compound ? compound : new class_2487();
    }

    public String method_68564(String key, String fallback) {
        return this.values.get(key) instanceof String value ? value : fallback;
    }

    /** Host side. */
    public class_2487 putString(String key, String value) {
        this.values.put(key, value);
        return this;
    }

    /** Host side. */
    public class_2487 put(String key, class_2487 value) {
        this.values.put(key, value);
        return this;
    }

    /** Host side: a deep copy. */
    public class_2487 copy() {
        class_2487 copy = new class_2487();
        this.values.forEach((key, value) -> copy.values.put(key, value instanceof class_2487 compound ? compound.copy() : value));
        return copy;
    }

    boolean isEmpty() {
        return this.values.isEmpty();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2487 compound && this.values.equals(compound.values);
    }

    @Override
    public int hashCode() {
        return this.values.hashCode();
    }

    @Override
    public String toString() {
        StringJoiner out = new StringJoiner(",", "{", "}");
        this.values.forEach((key, value) -> out.add((PLAIN_KEY.matcher(key).matches() ? key : quote(key)) + ":"
            + (value instanceof String string ? quote(string) : value)));
        return out.toString();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
