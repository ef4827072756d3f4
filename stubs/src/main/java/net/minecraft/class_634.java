package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's ClientPlayNetworkHandler: records the commands and container closes it would send. */
public final class class_634 {
    /** Host side: commands sent, without the leading slash, in order. */
    public final List<String> commands = new ArrayList<>();
    /** Host side: sync ids of the containers the client told the server it closed, in order. */
    public final List<Integer> closedContainers = new ArrayList<>();

    public void method_45730(String command) {
        this.commands.add(command);
    }
}
