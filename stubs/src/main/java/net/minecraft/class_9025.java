package net.minecraft;

/** Stand-in for Minecraft's StyledNumberFormat: the plain number. */
public final class class_9025 implements class_9022 {
    public static final class_9025 field_47567 = new class_9025();

    private class_9025() {
    }

    @Override
    public class_5250 format(int number) {
        return class_2561.method_43470(Integer.toString(number));
    }
}
