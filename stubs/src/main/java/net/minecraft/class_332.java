package net.minecraft;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Minecraft's DrawContext: fills and text go into an ARGB image, and every string drawn
 * is recorded, so the host can check both pixels and text.
 */
public final class class_332 {
    private final BufferedImage image;
    private final int[] pixels;
    private final Graphics2D graphics;
    private final List<String> drawnText = new ArrayList<>();

    /** Host side. */
    public class_332(int width, int height) {
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        this.pixels = ((DataBufferInt) this.image.getRaster().getDataBuffer()).getData();
        this.graphics = this.image.createGraphics();
        this.graphics.setFont(class_327.FONT);
        this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        this.graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
    }

    /** Host side. */
    public BufferedImage image() {
        return this.image;
    }

    /** Host side: every string drawn, in order. */
    public List<String> drawnText() {
        return Collections.unmodifiableList(this.drawnText);
    }

    /** Fills the rectangle between the corners (either order), blending the colour over what is there. */
    public void method_25294(int x1, int y1, int x2, int y2, int argb) {
        int width = this.image.getWidth();
        int left = Math.max(0, Math.min(x1, x2));
        int right = Math.min(width, Math.max(x1, x2));
        int top = Math.max(0, Math.min(y1, y2));
        int bottom = Math.min(this.image.getHeight(), Math.max(y1, y2));
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                this.pixels[y * width + x] = blend(argb, this.pixels[y * width + x]);
            }
        }
    }

    public void method_25303(class_327 textRenderer, String text, int x, int y, int color) {
        this.method_51433(textRenderer, text, x, y, color, true);
    }

    public void method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        this.method_51433(textRenderer, text.getString(), x, y, color, true);
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        String string = text.getString();
        this.method_51433(textRenderer, string, centerX - textRenderer.method_1727(string) / 2, y, color, true);
    }

    /**
     * The textRenderer argument is ignored here: glyphs come from the AWT font set on the
     * Graphics2D in the constructor, whereas the game draws with the TextRenderer it is given.
     */
    public void method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        this.drawnText.add(text);
        int baseline = y + this.graphics.getFontMetrics().getAscent();
        if (shadow) {
            this.graphics.setColor(new Color((color & 0xFF000000) | (color & 0xFCFCFC) >> 2, true));
            this.graphics.drawString(text, x + 1, baseline + 1);
        }
        this.graphics.setColor(new Color(color, true));
        this.graphics.drawString(text, x, baseline);
    }

    /** Source-over for non-premultiplied ARGB. */
    private static int blend(int source, int target) {
        int sa = source >>> 24;
        if (sa == 255) {
            return source;
        }
        int ta = (target >>> 24) * (255 - sa) / 255;
        int outA = sa + ta;
        if (outA == 0) {
            return 0;
        }
        int out = outA << 24;
        for (int shift = 0; shift <= 16; shift += 8) {
            int channel = (((source >> shift) & 0xFF) * sa + ((target >> shift) & 0xFF) * ta) / outA;
            out |= channel << shift;
        }
        return out;
    }
}
