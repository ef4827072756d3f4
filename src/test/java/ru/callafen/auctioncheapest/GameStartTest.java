/*
 * Checks what the client start leaves behind: four registered bindings with their codes and shared
 * category, the default settings and the init log line. It then checks that the settings key opens
 * the settings over whatever screen is showing and that closing returns there, and that container
 * screens carry the overlay.
 */
package ru.callafen.auctioncheapest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;

import ru.callafen.auctioncheapest.config.AuctionCheapestConfig;
import ru.callafen.auctioncheapest.screen.AuctionCheapestScreen;

class GameStartTest extends HostTest {
    @Test
    void startRegistersTheFourKeysInTheModsCategoryAndLoadsDefaults() throws Exception {
        List<class_304> keys = KeyBindingHelper.registered();
        assertEquals(List.of("key.auctioncheapest.open_settings", "key.auctioncheapest.search_held",
            "key.auctioncheapest.recommend_sell", "key.auctioncheapest.auto_relist"),
            keys.stream().map(class_304::getTranslationKey).toList());
        // Only the settings binding starts with a code; the other three start unbound at -1.
        assertEquals(List.of(79, -1, -1, -1), keys.stream().map(class_304::getBoundCode).toList());
        keys.forEach(key -> assertEquals(class_2960.method_60655("auction_cheapest", "controls"), key.getCategory().id()));
        assertTrue(AuctionCheapestConfig.get().enabled);
        assertEquals("/ah search %s", AuctionCheapestConfig.get().auctionSearchCommand);
        assertTrue(Files.readString(Path.of("target", "game.log")).contains("Auction Cheapest Highlighter initialized."));
    }

    @Test
    void pressingOOpensTheSettingsOverTheCurrentScreenAndTheStartDrawsIt() throws Exception {
        AuctionCheapestScreen parent = new AuctionCheapestScreen(null);
        CLIENT.method_1507(parent);
        // The key event goes through the keyboard handler and is followed by a tick, as in press,
        // before the current screen is checked.
        CLIENT.field_1774.onKey(79);
        CLIENT.tick();
        AuctionCheapestScreen settings = assertInstanceOf(AuctionCheapestScreen.class, CLIENT.field_1755);
        // Closing the settings must hand control back to the screen it was opened over, which is
        // why the very same parent instance is expected.
        settings.method_25419();
        assertSame(parent, CLIENT.field_1755);

        CLIENT.method_1507(null);
        // With no screen set, Main.main must end on the settings screen and leave a non-empty
        // frame image under target.
        Main.main(new String[0]);
        assertInstanceOf(AuctionCheapestScreen.class, CLIENT.field_1755);
        assertTrue(Files.size(Path.of("target", "screen.png")) > 0);
        List<String> text = drawnText(0, 0);
        assertTrue(text.contains("Auction Cheapest Settings"), text::toString);
        // Any drawn line still holding an auctioncheapest. prefix would be an unresolved
        // translation key showing through.
        assertFalse(text.stream().anyMatch(line -> line.contains("auctioncheapest.")), text::toString);
    }

    @Test
    void theOverlayMixinIsWovenIntoContainerScreens() {
        // A single diamond lot is enough for the overlay's status line to be drawn over a plain
        // container screen, with unit mode at its default off.
        openContainer(lot(class_1802.DIAMOND, 1, 100));
        assertTrue(drawnText(0, 0).contains("Unit price: off"));
    }
}
