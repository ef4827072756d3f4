package net.minecraft;

/** Stand-in for Minecraft's Formatting: the chat colours and decorations the sources use. */
public enum class_124 {
    field_1068(0xFFFFFF),
    field_1080(0xAAAAAA),
    field_1065(0xFFAA00),
    field_1060(0x55FF55),
    field_1073(null),
    field_1061(0xFF5555);

    final Integer color;

    class_124(Integer color) {
        this.color = color;
    }
}
