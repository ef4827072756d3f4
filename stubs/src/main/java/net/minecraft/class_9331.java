package net.minecraft;

/** Stand-in for Minecraft's ComponentType: a key of an item stack's data, known by its id. */
public final class class_9331<T> {
    private final String id;

    /** Host side. */
    public class_9331(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return this.id;
    }
}
