package net.minecraft;

/** Stand-in for Minecraft's ServerInfo: the name and address of a server entry. */
public final class class_642 {
    public String field_3752;
    public String field_3761;

    /** Host side. */
    public class_642(String name, String address) {
        this.field_3752 = name;
        this.field_3761 = address;
    }
}
