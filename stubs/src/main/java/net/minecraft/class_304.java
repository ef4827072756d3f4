package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's KeyBinding: a named key whose presses queue up until they are drained. */
public final class class_304 {
    private static final List<class_304> ALL = new ArrayList<>();
    private final String translationKey;
    private final class_3675.class_307 type;
    private final class_11900 category;
    private int boundCode;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, class_11900 category) {
        this.translationKey = translationKey;
        this.type = type;
        this.boundCode = code;
        this.category = category;
        synchronized (ALL) {
            ALL.add(this);
        }
    }

    /** Drains one queued press per call. */
    public boolean method_1436() {
        if (this.timesPressed == 0) {
            return false;
        }
        this.timesPressed--;
        return true;
    }

    /** Host side: a keyboard press queues a press on every key binding bound to that key code. */
    public static void onKeyPressed(int code) {
        synchronized (ALL) {
            for (class_304 binding : ALL) {
                if (code != -1 && binding.boundCode == code && binding.type == class_3675.class_307.field_1668) {
                    binding.timesPressed++;
                }
            }
        }
    }

    /** Host side: assigns a key, as the Controls screen does. */
    public void bind(int code) {
        this.boundCode = code;
    }

    /** Host side. */
    public String getTranslationKey() {
        return this.translationKey;
    }

    /** Host side: the key code, -1 when unbound. */
    public int getBoundCode() {
        return this.boundCode;
    }

    /** Host side. */
    public class_11900 getCategory() {
        return this.category;
    }

    /** Stand-in for KeyBinding.Category: the group a binding is listed under. */
    public record class_11900(class_2960 id) {
        public static class_11900 method_74698(class_2960 id) {
            return new class_11900(id);
        }
    }
}
