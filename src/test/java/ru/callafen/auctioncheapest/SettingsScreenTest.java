/*
 * Exercises the settings screen as a whole: the general toggles and Save, the colour picker's
 * Apply, Cancel and Reset, the range of the sell discount field, and the screen opened through the
 * Mod Menu entrypoint. Screens are opened with the settings key or over a container screen and
 * edited with simulated clicks and drags. Results are checked through CLIENT's current screen,
 * drawn text, a rendered pixel, the config object and the JSON file in the run directory.
 */
package ru.callafen.auctioncheapest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.callafen.auctioncheapest.config.AuctionCheapestConfig.get;

import java.nio.file.Files;
import java.util.List;

import com.terraformersmc.modmenu.api.ModMenuApi;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11909;
import net.minecraft.class_342;
import net.minecraft.class_437;
import org.junit.jupiter.api.Test;

import ru.callafen.auctioncheapest.screen.AuctionCheapestScreen;
import ru.callafen.auctioncheapest.screen.AuctionColorPickerScreen;

class SettingsScreenTest extends HostTest {
    private static AuctionCheapestScreen openSettings() {
        press("key.auctioncheapest.open_settings", 79);
        return assertInstanceOf(AuctionCheapestScreen.class, CLIENT.field_1755);
    }

    private static void typeDiscount(String text) {
        // The discount field is the first text field the screen adds.
        class_342 field = (class_342) CLIENT.field_1755.children().stream().filter(class_342.class::isInstance).findFirst().orElseThrow();
        field.method_1852("");
        field.write(text);
    }

    private static void drag(double x, double y, double toX, double toY) {
        click(x, y);
        // A drag is a press at the start, one move event carrying the whole offset, then a release
        // at the end point.
        CLIENT.field_1755.method_25403(new class_11909(toX, toY, 0), toX - x, toY - y);
        CLIENT.field_1755.method_25406(new class_11909(toX, toY, 0));
    }

    @Test
    void generalTogglesFlipAndRelabelAndSaveAppliesAndWritesTheFile() throws Exception {
        openSettings();
        // Each toggle starts on, and flipping it relabels the same button, so the new label is
        // found as a widget.
        for (String name : List.of("Mod", "Hover panel", "Respect balance", "Unit price tooltip", "Market discount", "Sell assistant")) {
            click(name + ": on");
            widget(name + ": off");
        }
        // Mod is turned back on, which is why enabled is saved as true below.
        click("Mod: off");
        widget("Mod: on");
        typeDiscount("25");
        // The config still holds the old value here, so edits live on the screen until Save.
        assertTrue(get().showHoverPanel);
        click("Save");
        // Save closes the screen, and with nothing under it no screen is left open.
        assertNull(CLIENT.field_1755);
        assertEquals(List.of(true, false, false, false, false, false, 25), List.of(get().enabled, get().showHoverPanel,
            get().respectBalance, get().showUnitPriceTooltip, get().showMarketDiscount, get().sellAssistantEnabled, get().sellDiscountPercent));
        // The file is written with a space after each colon, which the exact substrings depend on.
        String json = Files.readString(this.runDir.resolve("config/auction_cheapest.json"));
        assertTrue(json.contains("\"sellAssistantEnabled\": false") && json.contains("\"sellDiscountPercent\": 25"), json);
    }

    @Test
    void pickerClicksAndDragsGiveTheColourApplyWritesBackWhileCancelAndResetDoNot() {
        AuctionCheapestScreen settings = openSettings();
        typeDiscount("25");
        click("2nd place: #FF8C1A | 13%");
        assertInstanceOf(AuctionColorPickerScreen.class, CLIENT.field_1755);
        drag(362, 276, 900, 0);
        drag(509, 180, 509, 245.5);
        click(533, 245.5);
        // The picker shows alpha first: 7F then 00FFFF, which Apply turns into the "#00FFFF | 50%"
        // label, 127 of 255 rounding to 50%.
        assertTrue(drawnText(0, 0).contains("#7F00FFFF"));
        click("Apply");
        assertSame(settings, CLIENT.field_1755);
        widget("2nd place: #00FFFF | 50%");
        // Red 0x18 and green/blue 0x97 differ by 127, which fits 0x00FFFF at alpha 0x7F drawn over
        // a grey.
        assertEquals(0xFF189797, CLIENT.render(0, 0).image().getRGB(356, 140));
        click("Save");
        // The discount typed before opening the picker survives the round trip and is saved with
        // the new colour.
        assertEquals(List.of(0x00FFFF, 0x7F, 25), List.of(get().rank2Color, get().rank2Opacity, get().sellDiscountPercent));

        class_437 parent = openContainer();
        openSettings();
        click("2nd place: #00FFFF | 50%");
        // Whatever the click at (400, 300) changes in the picker, Cancel drops it and the button
        // keeps the saved colour.
        click(400, 300);
        click("Cancel");
        widget("2nd place: #00FFFF | 50%");
        // Reset restores both rank colours on screen only: after the Cancel below, the config
        // still holds 0x00FFFF at 0x7F.
        click("Reset colours");
        widget("2nd place: #FF8C1A | 13%");
        widget("1st place: #D92E2E | 13%");
        assertTrue(drawnText(0, 0).contains("Colours reset."));
        click("Cancel");
        // Cancel returns to the container screen the settings were opened over.
        assertSame(parent, CLIENT.field_1755);
        assertEquals(List.of(0x00FFFF, 0x7F), List.of(get().rank2Color, get().rank2Opacity));
    }

    @Test
    void sellDiscountIsClampedToZeroToNinetyNine() {
        // Negative, non-numeric and empty input all save 0, a leading space is tolerated, and 99
        // stays as the top of the range.
        String[][] cases = {{"99", "99"}, {"-5", "0"}, {" 7", "7"}, {"ab", "0"}, {"42", "42"}, {"", "0"}};
        for (String[] c : cases) {
            // Save closes the screen, so each case reopens it.
            openSettings();
            typeDiscount(c[0]);
            click("Save");
            assertEquals(Integer.parseInt(c[1]), get().sellDiscountPercent, c[0]);
        }
    }

    @Test
    void modMenuFactoryOpensTheSettingsOverItsParentAndClosingReturnsThere() {
        class_437 parent = openContainer();
        List<ModMenuApi> entrypoints = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class);
        // Exactly one modmenu entrypoint is listed across the fabric.mod.json files on the class
        // path.
        assertEquals(1, entrypoints.size());
        CLIENT.method_1507(entrypoints.get(0).getModConfigScreenFactory().create(parent));
        assertTrue(drawnText(0, 0).contains("Auction Cheapest Settings"));
        click("Mod: on");
        // Closing without Save goes back to the parent and drops the Mod toggle: enabled stays
        // true and no config file is written.
        CLIENT.field_1755.method_25419();
        assertSame(parent, CLIENT.field_1755);
        assertTrue(get().enabled);
        assertFalse(Files.exists(this.runDir.resolve("config/auction_cheapest.json")));
    }
}
