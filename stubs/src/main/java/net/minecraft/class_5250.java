package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;

/**
 * Stand-in for Minecraft's MutableText: a literal or a translation key with arguments, a style and
 * appended siblings. Translations are resolved each time the string is asked for.
 */
public final class class_5250 implements class_2561 {
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    class_5250(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(this.key == null ? this.literal : class_2477.translate(this.key, this.args));
        this.siblings.forEach(sibling -> out.append(sibling.getString()));
        return out.toString();
    }

    @Override
    public class_5250 method_27661() {
        class_5250 copy = new class_5250(this.literal, this.key, this.args);
        copy.siblings.addAll(this.siblings);
        copy.style = this.style;
        return copy;
    }

    public class_5250 method_10852(class_2561 text) {
        this.siblings.add(text);
        return this;
    }

    public class_5250 method_27692(class_124 formatting) {
        return this.method_27695(formatting);
    }

    public class_5250 method_27695(class_124... formattings) {
        this.style = this.style.withFormatting(formattings);
        return this;
    }

    public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
        this.style = styleUpdater.apply(this.style);
        return this;
    }

    /** Host side: the style, to check colours and click actions. */
    public class_2583 method_10866() {
        return this.style;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_5250 text && Objects.equals(this.literal, text.literal) && Objects.equals(this.key, text.key)
            && Arrays.equals(this.args, text.args) && this.siblings.equals(text.siblings) && this.style.equals(text.style);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.literal, this.key, Arrays.hashCode(this.args), this.siblings, this.style);
    }

    @Override
    public String toString() {
        // Gives the plain resolved string, whereas the game's MutableText prints its content,
        // style and siblings as a structure.
        return this.getString();
    }
}
