package net.minecraft;

import java.util.function.Consumer;

/** Stand-in for Minecraft's TextFieldWidget: editable text with a length limit, a placeholder and a change listener. */
public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;
    private class_2561 placeholder;
    private Consumer<String> changedListener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 text) {
        super(x, y, width, height, text);
        this.textRenderer = textRenderer;
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (this.text.length() > maxLength) {
            this.text = this.text.substring(0, maxLength);
            this.changed();
        }
    }

    public void method_1852(String text) {
        // The game's TextFieldWidget first checks the text against its text predicate and leaves
        // the field unchanged if it fails; this stub has no predicate and always takes the text.
        this.text = text.length() > this.maxLength ? text.substring(0, this.maxLength) : text;
        this.changed();
    }

    public String method_1882() {
        return this.text;
    }

    public void method_47404(class_2561 placeholder) {
        this.placeholder = placeholder;
    }

    public void method_1863(Consumer<String> listener) {
        this.changedListener = listener;
    }

    /** Host side: types text at the end, as far as the length limit allows. */
    public void write(String typed) {
        this.method_1852(this.text + typed);
    }

    private void changed() {
        if (this.changedListener != null) {
            this.changedListener.accept(this.text);
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!this.field_22764) {
            return;
        }
        outline(context, this.x, this.y, this.width, this.height, 0xFFA0A0A0);
        context.method_25294(this.x + 1, this.y + 1, this.x + this.width - 1, this.y + this.height - 1, 0xFF000000);
        int textY = this.y + (this.height - 8) / 2;
        if (this.text.isEmpty() && this.placeholder != null) {
            context.method_27535(this.textRenderer, this.placeholder, this.x + 4, textY, 0xFF707070);
            return;
        }
        String shown = this.text;
        // The stub always shows the start of the text and cuts characters off the end, with no
        // cursor, while the game scrolls the visible part to follow the cursor.
        while (!shown.isEmpty() && this.textRenderer.method_1727(shown) > this.width - 8) {
            shown = shown.substring(0, shown.length() - 1);
        }
        context.method_25303(this.textRenderer, shown, this.x + 4, textY, this.field_22763 ? 0xFFE0E0E0 : 0xFF707070);
    }
}
