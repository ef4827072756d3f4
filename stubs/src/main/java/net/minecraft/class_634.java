package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's ClientPlayNetworkHandler: records the commands it would send. */
public final class class_634 {
    /** Host side: commands sent, without the leading slash, in order. */
    public final List<String> commands = new ArrayList<>();

    public void method_45730(String command) {
        this.commands.add(command);
    }
}
