package net.minecraft;

/** Stand-in for Minecraft's ClickEvent: what clicking a chat text does. */
public interface class_2558 {
    /** Stand-in for ClickEvent.RunCommand: clicking sends the command. */
    record class_10609(String command) implements class_2558 {
    }
}
