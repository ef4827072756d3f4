package net.minecraft;

/** Stand-in for Minecraft's RegistryEntry: a reference known by its id string. */
public final class class_6880<T> {
    private final String id;

    /** Host side. */
    public class_6880(String id) {
        this.id = id;
    }

    public String method_55840() {
        return this.id;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_6880<?> entry && this.id.equals(entry.id);
    }

    @Override
    public int hashCode() {
        return this.id.hashCode();
    }

    @Override
    public String toString() {
        return this.id;
    }
}
