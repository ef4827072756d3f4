package net.minecraft;

/** Stand-in for Minecraft's Text: a message that resolves to a plain string when shown. */
public interface class_2561 {
    String getString();

    class_5250 method_27661();

    static class_5250 method_43471(String key) {
        return new class_5250(null, key, new Object[0]);
    }

    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(null, key, args.clone());
    }

    static class_5250 method_43470(String literal) {
        return new class_5250(literal, null, null);
    }

    static class_5250 method_43473() {
        return new class_5250("", null, null);
    }
}
