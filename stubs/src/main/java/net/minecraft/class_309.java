package net.minecraft;

/** Stand-in for Minecraft's Keyboard: the clipboard and the key presses it passes to key bindings. */
public final class class_309 {
    private String clipboard = "";

    public void method_1455(String text) {
        this.clipboard = text;
    }

    public String method_1460() {
        return this.clipboard;
    }

    /** Host side: a key press, as the keyboard handler passes it on. */
    public void onKey(int code) {
        class_304.onKeyPressed(code);
    }
}
