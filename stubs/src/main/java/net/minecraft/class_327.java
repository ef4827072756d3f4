package net.minecraft;

import java.awt.Font;
import java.awt.font.FontRenderContext;

/** Stand-in for Minecraft's TextRenderer: measures text in the small AWT font the stand-in DrawContext draws with. */
public class class_327 {
    static final Font FONT = new Font(Font.MONOSPACED, Font.PLAIN, 9);
    private static final FontRenderContext CONTEXT = new FontRenderContext(null, false, false);

    /** Host side. */
    public class_327() {
    }

    public int method_1727(String text) {
        return (int) Math.ceil(FONT.getStringBounds(text, CONTEXT).getWidth());
    }
}
