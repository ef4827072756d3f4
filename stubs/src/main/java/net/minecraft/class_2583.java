package net.minecraft;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/** Stand-in for Minecraft's Style: colour, click action and formattings of a text. */
public record class_2583(Integer color, class_2558 clickEvent, Set<class_124> formattings) {
    public static final class_2583 field_24360 = new class_2583(null, null, Set.of());

    public class_2583 method_36139(int rgb) {
        return new class_2583(rgb, this.clickEvent, this.formattings);
    }

    public class_2583 method_10958(class_2558 event) {
        return new class_2583(this.color, event, this.formattings);
    }

    /** Host side: adds formattings; a colour formatting also sets the colour. */
    public class_2583 withFormatting(class_124... added) {
        Set<class_124> all = EnumSet.noneOf(class_124.class);
        all.addAll(this.formattings);
        all.addAll(List.of(added));
        Integer newColor = this.color;
        for (class_124 formatting : added) {
            if (formatting.color != null) {
                newColor = formatting.color;
            }
        }
        return new class_2583(newColor, this.clickEvent, Collections.unmodifiableSet(all));
    }
}
