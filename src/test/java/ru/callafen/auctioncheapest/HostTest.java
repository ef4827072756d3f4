package ru.callafen.auctioncheapest;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_11909;
import net.minecraft.class_1277;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_465;
import net.minecraft.class_636;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_9334;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import ru.callafen.auctioncheapest.config.AuctionCheapestConfig;

/**
 * Plays the game's part for the tests: one client per JVM, as in the game, with a fresh player,
 * world, connection and run directory for each test.
 */
abstract class HostTest {
    static final class_310 CLIENT = class_310.start();
    /** The auction's buy and price lore lines, as the scanner reads them. */
    static final String BUY = "\u041a\u0443\u043f\u0438\u0442\u044c";
    static final String PRICE = "\u0426\u0435\u043d\u0430: $";

    @TempDir
    Path runDir;

    @BeforeEach
    void freshGame() {
        System.setProperty("fabric.runDir", this.runDir.toString());
        AuctionCheapestConfig.load();
        CLIENT.method_1507(null);
        CLIENT.field_1724 = new class_746();
        CLIENT.field_1761 = new class_636();
        CLIENT.field_1687 = new class_638();
        CLIENT.setCurrentServerEntry(null);
        CLIENT.tick();
    }

    static class_304 key(String translationKey) {
        return KeyBindingHelper.registered().stream()
            .filter(binding -> binding.getTranslationKey().equals(translationKey))
            .findFirst().orElseThrow();
    }

    /** Binds the key as the Controls screen would, presses it, restores the binding, then lets the game tick. */
    static void press(String translationKey, int code) {
        class_304 key = key(translationKey);
        int bound = key.getBoundCode();
        key.bind(code);
        CLIENT.field_1774.onKey(code);
        key.bind(bound);
        CLIENT.tick();
    }

    static void tick(int times) {
        for (int i = 0; i < times; i++) {
            CLIENT.tick();
        }
    }

    static List<String> messages() {
        List<String> texts = new ArrayList<>();
        CLIENT.field_1724.messages.forEach(message -> texts.add(message.getString()));
        return texts;
    }

    static List<String> drawnText(int mouseX, int mouseY) {
        return CLIENT.render(mouseX, mouseY).drawnText();
    }

    /** The widget of the current screen that shows this text. */
    static class_339 widget(String label) {
        return CLIENT.field_1755.children().stream()
            .filter(child -> child.getMessage().getString().equals(label))
            .findFirst().orElseThrow(() -> new AssertionError("No widget " + label));
    }

    static boolean click(double x, double y) {
        return CLIENT.field_1755.method_25402(new class_11909(x, y, 0), false);
    }

    static boolean click(class_339 widget) {
        return click(widget.method_46426() + widget.method_25368() / 2.0, widget.method_46427() + widget.method_25364() / 2.0);
    }

    static boolean click(String label) {
        return click(widget(label));
    }

    /** A lot as the auction lists it: the buy line and the price line in its lore. */
    static class_1799 lot(class_1792 item, int count, long price) {
        return new class_1799(item, count).set(class_9334.LORE, List.of(
            class_2561.method_43470(BUY), class_2561.method_43470(PRICE + price)));
    }

    /** Opens a chest-like container screen holding the stacks, nine to a row. */
    static class_465<class_1703> openContainer(class_1799... stacks) {
        class_1277 inventory = new class_1277(stacks.length);
        class_1703 handler = new class_1703(7);
        for (int i = 0; i < stacks.length; i++) {
            inventory.method_5447(i, stacks[i]);
            handler.addSlot(new class_1735(inventory, i, 8 + 18 * (i % 9), 18 + 18 * (i / 9)));
        }
        class_465<class_1703> screen = new class_465<>(handler, class_2561.method_43470("Auction"));
        CLIENT.method_1507(screen);
        return screen;
    }

    /** The screen position of a container slot's centre (origin of a 960x540 GUI). */
    static int slotX(int index) {
        return (class_310.GUI_WIDTH - 176) / 2 + 8 + 18 * (index % 9) + 8;
    }

    static int slotY(int index) {
        return (class_310.GUI_HEIGHT - 166) / 2 + 18 + 18 * (index / 9) + 8;
    }
}
