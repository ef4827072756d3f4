package net.minecraft;

/** Stand-in for Minecraft's MathHelper: colour conversion and clamps, with real math. */
public final class class_3532 {
    private class_3532() {
    }

    /** HSV (hue wrapping around 0..1) to packed 0xRRGGBB. */
    public static int method_15369(float hue, float saturation, float value) {
        float sector = (hue - (float) Math.floor(hue)) * 6.0F;
        int index = (int) sector % 6;
        float fraction = sector - (int) sector;
        float p = value * (1.0F - saturation);
        float q = value * (1.0F - fraction * saturation);
        float t = value * (1.0F - (1.0F - fraction) * saturation);
        float[] rgb = switch (index) {
            case 0 -> new float[] {value, t, p};
            case 1 -> new float[] {q, value, p};
            case 2 -> new float[] {p, value, t};
            case 3 -> new float[] {p, q, value};
            case 4 -> new float[] {t, p, value};
            default -> new float[] {value, p, q};
        };
        return channel(rgb[0]) << 16 | channel(rgb[1]) << 8 | channel(rgb[2]);
    }

    public static int method_15340(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    public static float method_15363(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    private static int channel(float component) {
        return method_15340((int) (component * 255.0F), 0, 255);
    }
}
