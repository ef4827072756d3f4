package net.minecraft;

/** Stand-in for Minecraft's ClickableWidget: a box with a message that reacts to left clicks inside it. */
public abstract class class_339 implements class_364 {
    public boolean field_22764 = true;
    public boolean field_22763 = true;
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    private class_2561 message;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    /** Host side. */
    public class_2561 getMessage() {
        return this.message;
    }

    public int method_46426() {
        return this.x;
    }

    public int method_46427() {
        return this.y;
    }

    public int method_25364() {
        return this.height;
    }

    public int method_25368() {
        return this.width;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!this.field_22764) {
            return;
        }
        // A flat frame and fill stand in for the sprite textures the game draws for its buttons.
        outline(context, this.x, this.y, this.width, this.height, this.field_22763 ? 0xFFA0A0A0 : 0xFF555555);
        context.method_25294(this.x + 1, this.y + 1, this.x + this.width - 1, this.y + this.height - 1, this.field_22763 ? 0xFF404040 : 0xFF202020);
        context.method_27534(class_310.method_1551().field_1772, this.message, this.x + this.width / 2, this.y + (this.height - 8) / 2,
            this.field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        double px = click.comp_4798();
        double py = click.comp_4799();
        if (this.field_22764 && this.field_22763 && click.method_74245() == 0
            && px >= this.x && px < this.x + this.width && py >= this.y && py < this.y + this.height) {
            // The game's ClickableWidget also plays the button click sound before running onClick;
            // this stub makes no sound.
            this.onClick();
            return true;
        }
        return false;
    }

    /** Host side: what a left click inside does; nothing unless a widget says otherwise. */
    protected void onClick() {
    }

    /** A one-pixel frame around the box. */
    static void outline(class_332 context, int x, int y, int width, int height, int color) {
        context.method_25294(x, y, x + width, y + 1, color);
        context.method_25294(x, y + height - 1, x + width, y + height, color);
        context.method_25294(x, y + 1, x + 1, y + height - 1, color);
        context.method_25294(x + width - 1, y + 1, x + width, y + height - 1, color);
    }
}
