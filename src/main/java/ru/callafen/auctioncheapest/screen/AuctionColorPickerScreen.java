/*
 * Lets the user pick an ARGB color with a saturation/value square, a vertical hue bar and a
 * vertical alpha bar, then passes the packed color to a callback. The constructor splits the
 * starting ARGB int into HSV plus alpha, and those four floats are the only color state; the
 * drawing, the markers and the preview all derive from them through currentColor. A press picks
 * which control is being dragged, drag events keep updating that control, and release clears it.
 * Layout positions are recomputed on init and on every frame, so they follow window resizes.
 */
package ru.callafen.auctioncheapest.screen;

import java.util.Locale;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import ru.callafen.auctioncheapest.util.AuctionI18n;

@Environment(EnvType.CLIENT)
public final class AuctionColorPickerScreen extends class_437 {
    /**
     * Side of the square in pixels and also the height of both bars, so one mapping, (y - svY) /
     * (SV_SIZE - 1), serves all three controls.
     */
    private static final int SV_SIZE = 140;
    private static final int BAR_WIDTH = 14;

    private final class_437 parent;
    private final Consumer<Integer> onApply;
    /**
     * Hue, saturation, value and alpha each stay in [0, 1]; the update methods clamp them into
     * that range.
     */
    private float hue;
    private float saturation;
    private float value;
    private float alpha;
    /**
     * Screen coordinates written by updateLayout; hit tests and drawing both read them, so they
     * must be refreshed before either runs.
     */
    private int svX;
    private int svY;
    private int hueX;
    private int alphaX;
    /**
     * Set only by a press that lands inside a control, so a drag that starts elsewhere changes
     * nothing.
     */
    private DragTarget dragTarget = DragTarget.NONE;

    public AuctionColorPickerScreen(class_437 parent, int initialColor, Consumer<Integer> onApply) {
        super(AuctionI18n.text("auctioncheapest.color_picker.title"));
        this.parent = parent;
        this.onApply = onApply;
        // The alpha byte is masked off here and read separately below; e.g. 0x80FF0000 gives hsv
        // {0, 1, 1} and alpha 128/255 ≈ 0.502.
        float[] hsv = rgbToHsv(initialColor & 0x00FFFFFF);
        this.hue = hsv[0];
        this.saturation = hsv[1];
        this.value = hsv[2];
        this.alpha = ((initialColor >>> 24) & 255) / 255.0F;
    }

    @Override
    protected void method_25426() {
        updateLayout();
        // The buttons sit 20 px below the square; Apply reports the color and then closes, and
        // Cancel only closes.
        int y = this.svY + SV_SIZE + 20;
        method_37063(class_4185.method_46430(AuctionI18n.text("auctioncheapest.button.apply"), button -> {
            this.onApply.accept(currentColor());
            method_25419();
        }).method_46434(this.field_22789 / 2 - 88, y, 84, 20).method_46431());
        method_37063(class_4185.method_46430(AuctionI18n.text("auctioncheapest.button.cancel"), button -> method_25419())
                .method_46434(this.field_22789 / 2 + 4, y, 84, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        // Repeated here so a resize since init still places the controls correctly.
        updateLayout();
        drawSatValue(context);
        drawHue(context);
        drawAlpha(context);
        drawPreview(context);
        drawMarkers(context);
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, this.svY - 18, 0xFFFFFFFF);
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xA0000000);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        // Only the left button (0) is handled, and the controls are tested in order: square, hue
        // bar, alpha bar. They are 10 px apart, so at most one can match.
        if (click.method_74245() == 0) {
            if (inside(click.comp_4798(), click.comp_4799(), this.svX, this.svY, SV_SIZE, SV_SIZE)) {
                this.dragTarget = DragTarget.SAT_VALUE;
                updateSatValue(click.comp_4798(), click.comp_4799());
                return true;
            }
            if (inside(click.comp_4798(), click.comp_4799(), this.hueX, this.svY, BAR_WIDTH, SV_SIZE)) {
                this.dragTarget = DragTarget.HUE;
                updateHue(click.comp_4799());
                return true;
            }
            if (inside(click.comp_4798(), click.comp_4799(), this.alphaX, this.svY, BAR_WIDTH, SV_SIZE)) {
                this.dragTarget = DragTarget.ALPHA;
                updateAlpha(click.comp_4799());
                return true;
            }
        }
        return super.method_25402(click, doubleClick);
    }

    @Override
    public boolean method_25403(class_11909 click, double dx, double dy) {
        // Updates continue while the pointer is outside the control; the clamping in the update
        // methods pins the value at 0 or 1 past an edge.
        if (click.method_74245() == 0) {
            if (this.dragTarget == DragTarget.SAT_VALUE) {
                updateSatValue(click.comp_4798(), click.comp_4799());
                return true;
            }
            if (this.dragTarget == DragTarget.HUE) {
                updateHue(click.comp_4799());
                return true;
            }
            if (this.dragTarget == DragTarget.ALPHA) {
                updateAlpha(click.comp_4799());
                return true;
            }
        }
        return super.method_25403(click, dx, dy);
    }

    @Override
    public boolean method_25406(class_11909 click) {
        // Releasing the left button ends any drag, even one that began outside a control.
        if (click.method_74245() == 0) {
            this.dragTarget = DragTarget.NONE;
        }
        return super.method_25406(click);
    }

    public void method_25419() {
        this.field_22787.method_1507(this.parent);
    }

    private void updateLayout() {
        // 256 is the width of the whole row: square 140, gap 10, hue 14, gap 10, alpha 14, gap 20,
        // preview 48. The 188 used for svY spans the square plus the buttons below it.
        int totalWidth = 256;
        this.svX = (this.field_22789 - totalWidth) / 2;
        this.svY = (this.field_22790 - (SV_SIZE + 48)) / 2;
        this.hueX = this.svX + SV_SIZE + 10;
        this.alphaX = this.hueX + BAR_WIDTH + 10;
    }

    private void drawSatValue(class_332 context) {
        // Fills 2×2 cells (70×70 fills) instead of single pixels; saturation grows to the right
        // and value falls downward, e.g. the last column x = 138 gets s = 138/139 ≈ 0.993.
        for (int y = 0; y < SV_SIZE; y += 2) {
            for (int x = 0; x < SV_SIZE; x += 2) {
                float s = x / (float) (SV_SIZE - 1);
                float v = 1.0F - y / (float) (SV_SIZE - 1);
                int color = class_3532.method_15369(this.hue, s, v);
                context.method_25294(this.svX + x, this.svY + y, this.svX + Math.min(x + 2, SV_SIZE), this.svY + Math.min(y + 2, SV_SIZE), 0xFF000000 | color);
            }
        }
        border(context, this.svX, this.svY, SV_SIZE, SV_SIZE);
    }

    private void drawHue(class_332 context) {
        for (int y = 0; y < SV_SIZE; y += 2) {
            // Hue runs from 0 at the top toward 1 at the bottom, at full saturation and value,
            // matching updateHue's mapping.
            context.method_25294(this.hueX, this.svY + y, this.hueX + BAR_WIDTH, this.svY + Math.min(y + 2, SV_SIZE),
                    0xFF000000 | class_3532.method_15369(y / (float) (SV_SIZE - 1), 1.0F, 1.0F));
        }
        border(context, this.hueX, this.svY, BAR_WIDTH, SV_SIZE);
    }

    private void drawAlpha(class_332 context) {
        // Shows the current RGB with alpha falling from 255 at the top to 0 at the bottom; e.g. y
        // = 70 gives (1 - 70/139) × 255 ≈ 126.6, truncated to 126.
        int rgb = class_3532.method_15369(this.hue, this.saturation, this.value) & 0x00FFFFFF;
        for (int y = 0; y < SV_SIZE; y += 2) {
            int a = class_3532.method_15340((int) ((1.0F - y / (float) (SV_SIZE - 1)) * 255.0F), 0, 255);
            context.method_25294(this.alphaX, this.svY + y, this.alphaX + BAR_WIDTH, this.svY + Math.min(y + 2, SV_SIZE), (a << 24) | rgb);
        }
        border(context, this.alphaX, this.svY, BAR_WIDTH, SV_SIZE);
    }

    private void drawPreview(class_332 context) {
        int x = this.alphaX + BAR_WIDTH + 20;
        int y = this.svY + 10;
        // A 50×50 light frame behind the 48×48 swatch gives it a 1 px edge.
        context.method_25294(x - 1, y - 1, x + 49, y + 49, 0xFFE0E0E0);
        context.method_25294(x, y, x + 48, y + 48, currentColor());
        // Prints AARRGGBB in hex; Locale.ROOT keeps the formatting the same in every locale.
        context.method_25303(this.field_22793, String.format(Locale.ROOT, "#%08X", currentColor()), x - 8, y + 58, 0xFFE6EDF5);
        // Opacity is shown as a rounded percent, e.g. alpha 0.502 shows 50.
        context.method_25303(this.field_22793, AuctionI18n.string("auctioncheapest.color_picker.opacity", Math.round(this.alpha * 100.0F)), x - 8, y + 72, 0xFFB8C1CC);
    }

    private void drawMarkers(class_332 context) {
        // Inverse of the update mappings; e.g. saturation 0.5 gives round(69.5) = 70, so the
        // marker sits at svX + 70.
        int sx = this.svX + Math.round(this.saturation * (SV_SIZE - 1));
        int vy = this.svY + Math.round((1.0F - this.value) * (SV_SIZE - 1));
        context.method_25294(sx - 2, vy - 2, sx + 3, vy + 3, 0xFFFFFFFF);
        context.method_25294(sx - 1, vy - 1, sx + 2, vy + 2, 0xFF000000);

        int hy = this.svY + Math.round(this.hue * (SV_SIZE - 1));
        context.method_25294(this.hueX - 1, hy - 1, this.hueX + BAR_WIDTH + 1, hy + 1, 0xFFFFFFFF);

        int ay = this.svY + Math.round((1.0F - this.alpha) * (SV_SIZE - 1));
        context.method_25294(this.alphaX - 1, ay - 1, this.alphaX + BAR_WIDTH + 1, ay + 1, 0xFFFFFFFF);
    }

    private void updateSatValue(double x, double y) {
        // Value is inverted so the top of the square is brightest, matching drawSatValue.
        this.saturation = class_3532.method_15363((float) ((x - this.svX) / (SV_SIZE - 1)), 0.0F, 1.0F);
        this.value = 1.0F - class_3532.method_15363((float) ((y - this.svY) / (SV_SIZE - 1)), 0.0F, 1.0F);
    }

    private void updateHue(double y) {
        this.hue = class_3532.method_15363((float) ((y - this.svY) / (SV_SIZE - 1)), 0.0F, 1.0F);
    }

    private void updateAlpha(double y) {
        this.alpha = 1.0F - class_3532.method_15363((float) ((y - this.svY) / (SV_SIZE - 1)), 0.0F, 1.0F);
    }

    private int currentColor() {
        // Alpha is truncated, not rounded: 1.0 gives 255 and 0.5 gives 127.5, stored as 127.
        return (class_3532.method_15340((int) (this.alpha * 255.0F), 0, 255) << 24)
                | (class_3532.method_15369(this.hue, this.saturation, this.value) & 0x00FFFFFF);
    }

    /**
     * All four edges count as inside, so a click on the far edge still hits, and the update
     * methods clamp the result.
     */
    private static boolean inside(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }

    /**
     * Draws a 1 px frame just outside the given rectangle, leaving its contents untouched.
     */
    private static void border(class_332 context, int x, int y, int w, int h) {
        context.method_25294(x - 1, y - 1, x + w + 1, y, 0xFF20242A);
        context.method_25294(x - 1, y + h, x + w + 1, y + h + 1, 0xFF20242A);
        context.method_25294(x - 1, y, x, y + h, 0xFF20242A);
        context.method_25294(x + w, y, x + w + 1, y + h, 0xFF20242A);
    }

    /**
     * Hue comes from whichever channel is largest and is scaled to [0, 1). E.g. r = 1, g = 0, b =
     * 0.5: (0 - 0.5) % 6 = -0.5, /6 ≈ -0.083, +1 ≈ 0.917. For black, max is 0, so saturation is
     * set to 0 to avoid dividing by zero.
     */
    private static float[] rgbToHsv(int rgb) {
        float r = ((rgb >> 16) & 255) / 255.0F;
        float g = ((rgb >> 8) & 255) / 255.0F;
        float b = (rgb & 255) / 255.0F;
        float max = Math.max(r, Math.max(g, b));
        float min = Math.min(r, Math.min(g, b));
        float d = max - min;
        float h;
        if (d == 0.0F) {
            h = 0.0F;
        } else if (max == r) {
            h = ((g - b) / d) % 6.0F;
        } else if (max == g) {
            h = ((b - r) / d) + 2.0F;
        } else {
            h = ((r - g) / d) + 4.0F;
        }
        h /= 6.0F;
        if (h < 0.0F) h += 1.0F;
        return new float[]{h, max == 0.0F ? 0.0F : d / max, max};
    }

    /**
     * NONE means no drag is in progress.
     */
    @Environment(EnvType.CLIENT)
    private enum DragTarget { NONE, SAT_VALUE, HUE, ALPHA }
}
