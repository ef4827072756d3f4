/*
 * Checks the overlay drawn on container screens by rendering frames and reading back pixels and
 * drawn text. The three cheapest lots get a rank-coloured fill and border, stats lines give counts
 * and cheapest and average prices, and hovering a ranked slot adds its rank block. A toggle
 * switches the ranking between lot and unit price. Unit mode is held by AuctionSlotScanner, so it
 * is reset after each test.
 */
package ru.callafen.auctioncheapest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import net.minecraft.class_11909;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1802;
import net.minecraft.class_332;
import net.minecraft.class_465;
import net.minecraft.class_636;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import ru.callafen.auctioncheapest.config.AuctionCheapestConfig;

class OverlayTest extends HostTest {
    /**
     * The colour an unmarked slot centre reads as in a rendered frame.
     */
    private static final int SLOT = 0xFF8B8B8B;

    @AfterEach
    void unitModeOff() {
        // The switch is flipped only when it is on, so every test starts with unit mode off;
        // toggling blindly could turn it on.
        if (AuctionSlotScanner.isUnitPriceModeEnabled()) {
            AuctionSlotScanner.toggleUnitPriceMode();
        }
    }

    /**
     * Paints each colour in order over one blank pixel and returns the result, so the expected
     * value follows the same fill routine's blending.
     */
    private static int over(int... colours) {
        class_332 context = new class_332(1, 1);
        for (int colour : colours) {
            context.method_25294(0, 0, 1, 1, colour);
        }
        return context.image().getRGB(0, 0);
    }

    private static int at(class_332 context, int slot) {
        return context.image().getRGB(slotX(slot), slotY(slot));
    }

    private static void openFour() {
        // Stone lots at 1,000 x1, 2,000 x4, 3,000 x1 and 10,000 x10, giving unit prices of 1,000,
        // 500, 3,000 and 1,000.
        openContainer(lot(class_1802.STONE, 1, 1000), lot(class_1802.STONE, 4, 2000),
            lot(class_1802.STONE, 1, 3000), lot(class_1802.STONE, 10, 10000));
    }

    @Test
    void topThreeLotsAreOutlinedAndFilledInRankColoursAndStatsAreShown() {
        AuctionCheapestConfig.Data config = AuctionCheapestConfig.get();
        config.rank1Opacity = 0x40;
        config.rank2Opacity = 0x80;
        config.rank3Opacity = 0xC0;
        openFour();
        class_332 frame = CLIENT.render(0, 0);
        int[] colours = {config.rank1Color, config.rank2Color, config.rank3Color};
        int[] alphas = {0x40, 0x80, 0xC0};
        for (int rank = 0; rank < 3; rank++) {
            // The fill alpha is the rank opacity in the top byte; the border is drawn at 0xCC
            // alpha one pixel outside the slot's 16-pixel square, nine pixels left of and above
            // its centre.
            assertEquals(over(SLOT, alphas[rank] << 24 | colours[rank]), at(frame, rank), "fill " + rank);
            assertEquals(over(0xFFC6C6C6, 0xCC000000 | colours[rank]),
                frame.image().getRGB(slotX(rank) - 9, slotY(rank) - 9), "border " + rank);
        }
        assertEquals(SLOT, at(frame, 3));
        assertEquals(0xFFC6C6C6, frame.image().getRGB(slotX(3) - 9, slotY(3) - 9));
        // Average lot is 16,000/4 = 4,000 and average unit is (1,000+500+3,000+1,000)/4 = 1,375;
        // by lot price, slot 3 at 10,000 is fourth and stays unmarked.
        assertEquals(List.of("Unit price: off", "Ranking by lot price", "Lots: 4", "Cheapest lot: 1,000",
            "Average lot: 4,000", "Cheapest unit: 500", "Average unit: 1,375"), frame.drawnText());
    }

    @Test
    void hoveringATopLotAddsItsRankBlockWhileTheHoverPanelIsOn() {
        openFour();
        // Slot 1 is second by lot price; after an empty separator line its block shows the lot
        // price with count and the unit price 2,000/4 = 500.
        assertTrue(Collections.indexOfSubList(drawnText(slotX(1), slotY(1)), List.of("", "Rank #2", "$2,000 x4", "$500 /1")) > 0);
        assertFalse(drawnText(slotX(3), slotY(3)).contains("Rank #4"));
        AuctionCheapestConfig.get().showHoverPanel = false;
        assertFalse(drawnText(slotX(1), slotY(1)).contains("Rank #2"));
    }

    @Test
    void clickingTheToggleRanksByUnitPriceAndBack() {
        AuctionCheapestConfig.Data config = AuctionCheapestConfig.get();
        // Rank one is expected to be filled at alpha 0x22 here.
        int first = over(SLOT, 0x22000000 | config.rank1Color);
        openContainer(lot(class_1802.DIAMOND, 1, 100), lot(class_1802.DIAMOND, 10, 900));
        assertEquals(first, at(CLIENT.render(0, 0), 0));
        // A press with button 1 on the toggle is not consumed; only the left click at the same
        // point toggles.
        assertFalse(CLIENT.field_1755.method_25402(new class_11909(275, 212, 1), false));
        assertTrue(click(275, 212));
        class_332 frame = CLIENT.render(0, 0);
        // By unit price slot 1 wins, 900/10 = 90 against 100.
        assertEquals(first, at(frame, 1));
        assertTrue(frame.drawnText().containsAll(List.of("Unit price: on", "Ranking by unit price")));
        // A second point, further right and lower, also lies on the toggle and switches back.
        assertTrue(click(270 + 116, 207 + 16));
        frame = CLIENT.render(0, 0);
        assertEquals(first, at(frame, 0));
        assertTrue(frame.drawnText().contains("Unit price: off"));
        // Toggle clicks never reach the slots.
        assertEquals(List.of(), CLIENT.field_1761.clicks);
    }

    @Test
    void disabledModDrawsNothingAndTheClickOnTheToggleReachesTheScreen() {
        class_465<class_1703> screen = openContainer(lot(class_1802.DIAMOND, 1, 100));
        // A 940-wide background leaves a 10-pixel margin, so the point (20, 210) lies both on the
        // toggle and inside slot 0 (x 18-33, y 205-220), whose centre is now (26, 213).
        screen.backgroundWidth = 940;
        CLIENT.method_1507(screen);
        CLIENT.render(0, 0);
        assertTrue(click(20, 210));
        assertTrue(AuctionSlotScanner.isUnitPriceModeEnabled());
        assertTrue(click(20, 210));
        assertEquals(List.of(), CLIENT.field_1761.clicks);

        AuctionCheapestConfig.get().enabled = false;
        // With the mod off, nothing is drawn: no text, an unpainted pixel where the toggle was,
        // and slot 0 without a fill.
        class_332 frame = CLIENT.render(0, 0);
        assertEquals(List.of(), frame.drawnText());
        assertEquals(0, frame.image().getRGB(5, 215));
        assertEquals(SLOT, frame.image().getRGB(26, 213));
        assertTrue(click(20, 210));
        assertFalse(AuctionSlotScanner.isUnitPriceModeEnabled());
        // The same click now goes through to the screen as a click on slot 0 and leaves unit mode
        // off.
        assertEquals(List.of(new class_636.SlotClick(7, 0, 0, class_1713.field_7790)), CLIENT.field_1761.clicks);
    }
}
