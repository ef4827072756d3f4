package net.minecraft;

/** Stand-in for Minecraft's NbtComponent: the custom data of a stack, kept as its own NBT copy. */
public final class class_9279 {
    private final class_2487 nbt;

    /** Host side: copies the compound. */
    public class_9279(class_2487 nbt) {
        this.nbt = nbt.copy();
    }

    public boolean method_57458() {
        return this.nbt.isEmpty();
    }

    public class_2487 method_57461() {
        return this.nbt.copy();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_9279 component && this.nbt.equals(component.nbt);
    }

    @Override
    public int hashCode() {
        return this.nbt.hashCode();
    }

    @Override
    public String toString() {
        return this.nbt.toString();
    }
}
