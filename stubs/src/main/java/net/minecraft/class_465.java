package net.minecraft;

import java.util.List;

/**
 * Stand-in for Minecraft's HandledScreen: a container screen drawn around its handler's slots.
 * HandledScreenMixin is woven into this class, so it declares the three methods and the fields the
 * mixin targets.
 */
public class class_465<T extends class_1703> extends class_437 {
    protected final T field_2797;
    protected int field_2776;
    protected int field_2800;
    /** Host side: the container panel's size, as in the game's default. */
    public int backgroundWidth = 176;
    public int backgroundHeight = 166;

    public class_465(T handler, class_2561 title) {
        super(title);
        this.field_2797 = handler;
    }

    @Override
    protected void method_25426() {
        this.field_2776 = (this.field_22789 - this.backgroundWidth) / 2;
        this.field_2800 = (this.field_22790 - this.backgroundHeight) / 2;
    }

    public T method_17577() {
        return this.field_2797;
    }

    protected List<class_2561> method_51454(class_1799 stack) {
        return stack.method_7950(class_1792.class_9635.field_51353, this.field_22787.field_1724, class_1836.field_41070);
    }

    /** Panel, a square per filled slot, the widgets, then the hovered slot's tooltip. */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(this.field_2776, this.field_2800, this.field_2776 + this.backgroundWidth, this.field_2800 + this.backgroundHeight, 0xFFC6C6C6);
        class_1735 hovered = null;
        for (class_1735 slot : this.field_2797.field_7761) {
            int left = this.field_2776 + slot.field_7873;
            int top = this.field_2800 + slot.field_7872;
            if (!slot.method_7677().method_7960()) {
                context.method_25294(left, top, left + 16, top + 16, 0xFF8B8B8B);
                if (mouseX >= left && mouseX < left + 16 && mouseY >= top && mouseY < top + 16) {
                    hovered = slot;
                }
            }
        }
        super.method_25394(context, mouseX, mouseY, delta);
        if (hovered != null) {
            List<class_2561> lines = this.method_51454(hovered.method_7677());
            int width = 0;
            for (class_2561 line : lines) {
                width = Math.max(width, this.field_22793.method_1727(line.getString()));
            }
            int x = mouseX + 12;
            int y = mouseY - 12;
            context.method_25294(x - 3, y - 3, x + width + 3, y + lines.size() * 10 + 1, 0xF0100010);
            for (int i = 0; i < lines.size(); i++) {
                context.method_25303(this.field_22793, lines.get(i).getString(), x, y + i * 10, 0xFFFFFFFF);
            }
        }
    }

    /** A left or right click on a slot's box clicks that slot, as the game sends it to the server. */
    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        int button = click.method_74245();
        if (button == 0 || button == 1) {
            for (class_1735 slot : this.field_2797.field_7761) {
                int left = this.field_2776 + slot.field_7873;
                int top = this.field_2800 + slot.field_7872;
                if (click.comp_4798() >= left && click.comp_4798() < left + 16 && click.comp_4799() >= top && click.comp_4799() < top + 16) {
                    this.field_22787.field_1761.method_2906(this.field_2797.field_7763, slot.field_7874, button, class_1713.field_7790, this.field_22787.field_1724);
                    return true;
                }
            }
        }
        return super.method_25402(click, doubleClick);
    }
}
