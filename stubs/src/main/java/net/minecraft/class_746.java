package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's ClientPlayerEntity: a held stack, a connection, and a record of the messages it is shown. */
public final class class_746 {
    public class_634 field_3944 = new class_634();
    /** Host side: every message sent to the player, chat or overlay, in order. */
    public final List<class_2561> messages = new ArrayList<>();
    private class_1799 mainHand = class_1799.field_8037;

    /** Host side. */
    public class_746() {
    }

    public class_1799 method_6047() {
        return this.mainHand;
    }

    /** Host side. */
    public void setMainHandStack(class_1799 stack) {
        this.mainHand = stack;
    }

    public void method_7353(class_2561 message, boolean overlay) {
        this.messages.add(message);
    }

    public void method_7346() {
        class_310 client = class_310.method_1551();
        if (client.field_1755 instanceof class_465<?> screen) {
            this.field_3944.closedContainers.add(screen.method_17577().field_7763);
        }
        client.method_1507(null);
    }
}
