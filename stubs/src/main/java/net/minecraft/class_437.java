package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for Minecraft's Screen: a title, drawable child widgets, focus and the client it is shown on. */
public class class_437 implements class_364 {
    protected final class_2561 field_22785;
    public int field_22789;
    public int field_22790;
    protected class_310 field_22787;
    protected class_327 field_22793;
    private final List<class_339> children = new ArrayList<>();
    private class_364 focused;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** Host side: what the client does when it shows the screen. */
    public final void init(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        this.method_37067();
        this.method_25426();
    }

    protected void method_25426() {
    }

    protected void method_37067() {
        this.children.clear();
        this.focused = null;
    }

    protected <T extends class_339> T method_37063(T widget) {
        this.children.add(widget);
        return widget;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_339 child : List.copyOf(this.children)) {
            child.method_25394(context, mouseX, mouseY, delta);
        }
    }

    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xC0101010);
    }

    /** The first child that takes the click gets the focus; a click nobody takes clears it. */
    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        for (class_339 child : List.copyOf(this.children)) {
            if (child.method_25402(click, doubleClick)) {
                this.focused = child;
                return true;
            }
        }
        this.focused = null;
        return false;
    }

    @Override
    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        return this.focused != null && this.focused.method_25403(click, deltaX, deltaY);
    }

    @Override
    public boolean method_25406(class_11909 click) {
        return false;
    }

    public void method_25419() {
        this.field_22787.method_1507(null);
    }

    public boolean method_25421() {
        return true;
    }

    public class_364 method_25399() {
        return this.focused;
    }

    /** Host side: the widgets added since the last clear, in order. */
    public List<class_339> children() {
        return Collections.unmodifiableList(this.children);
    }
}
