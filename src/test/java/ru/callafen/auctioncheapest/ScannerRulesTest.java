/*
 * Checks the parsing and ranking logic behind the auction scanner. It covers reading a lot's price
 * from its lore, ordering equally priced lots in an opened container, reading a balance from text,
 * and the median and market-discount arithmetic. Price stacks are stone with the given lore lines
 * and, when tagged, custom data holding an auctions:if-uuid value under PublicBukkitValues.
 */
package ru.callafen.auctioncheapest;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.OptionalLong;

import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_9279;
import net.minecraft.class_9334;
import org.junit.jupiter.api.Test;

class ScannerRulesTest extends HostTest {
    private static Long price(boolean tagged, String... lines) {
        class_1799 stack = new class_1799(class_1802.STONE, 1)
            .set(class_9334.LORE, Arrays.stream(lines).map(line -> (class_2561) class_2561.method_43470(line)).toList());
        // A tagged stack is treated as a lot even without the BUY line, as the $500 case shows.
        if (tagged) {
            stack.set(class_9334.field_49628, new class_9279(new class_2487()
                .put("PublicBukkitValues", new class_2487().putString("auctions:if-uuid", "e3a1"))));
        }
        return AuctionSlotScanner.getAuctionPrice(stack);
    }

    @Test
    void pricesAreReadFromAuctionLotsOnlyWithinBounds() {
        // Spaces and mixed comma/dot grouping give the same whole number, so with no suffix the
        // separators are dropped rather than read as a decimal point.
        assertEquals(1_250_000L, price(false, BUY, PRICE + "1 250 000"));
        assertEquals(1_250_000L, price(false, BUY, PRICE + "1,250.000"));
        // On an untagged stack, a price line without BUY gives null, and so does BUY followed by a
        // bare "$100".
        assertEquals(null, price(false, PRICE + "100"));
        assertEquals(null, price(false, BUY, "$100"));
        assertEquals(500L, price(true, "$500"));
        assertEquals(null, price(true, "Stone"));
        // A label line on its own makes the amount on the next line count.
        assertEquals(700L, price(false, BUY, "\u0426\u0435\u043d\u0430:", "$ 700"));
        // A zero or an amount that overflows a long is passed over, and a later number on the same
        // line is used instead.
        assertEquals(300L, price(false, BUY, PRICE + "0 (300)"));
        assertEquals(42L, price(false, BUY, PRICE + "99999999999999999999 / 42"));
        // The upper bound is inclusive at one trillion, and one more gives null.
        assertEquals(1_000_000_000_000L, price(false, BUY, PRICE + "1000000000000"));
        assertEquals(null, price(false, BUY, PRICE + "1000000000001"));
    }

    @Test
    void equalPricesRankTheLowerTotalThenTheLargerStackFirst() {
        // With the lot arguments taken as count then price, totals are 200, 100 and 100 and unit
        // prices 100, 100 and 10. Total mode breaks the 100 tie by the larger stack (slots 2, 1)
        // and puts slot 0 last. Unit mode puts slot 2 first and breaks the 100 tie by the lower
        // total (slot 1 before slot 0).
        class_1703 handler = openContainer(lot(class_1802.STONE, 2, 200), lot(class_1802.STONE, 1, 100),
            lot(class_1802.STONE, 10, 100)).method_17577();
        List<List<Integer>> rankings = new ArrayList<>();
        for (int mode = 0; mode < 2; mode++) {
            // Rendering comes before each read, and the toggle after it, so the first pass reads
            // the starting mode and the second the other mode.
            CLIENT.render(0, 0);
            rankings.add(AuctionSlotScanner.getTopEntries(handler).stream().map(e -> e.slot().field_7874).toList());
            AuctionSlotScanner.toggleUnitPriceMode();
        }
        assertEquals(List.of(List.of(2, 1, 0), List.of(2, 1, 0)), rankings);
    }

    @Test
    void balanceTextNeedsALabelAndTheLastAmountWins() {
        String ru = "\u0411\u0430\u043b\u0430\u043d\u0441: ";
        // Examples: "1,234.56" with no suffix gives 123456, yet "1,234.5k" gives 1234500, so next
        // to a suffix the separator becomes a decimal point. "100 / 200" gives 200 because the
        // last amount wins, while "5 / 999…" gives 5 because an overflowing amount is skipped.
        // 9000000b is accepted but 9000001b is not. Section-sign codes are ignored, and a text
        // with no label gives empty.
        Object[][] cases = {
            {"Balance: 1 234 567", 1_234_567L}, {"Money: 1,234.56", 123_456L}, {"Coins: 1,234.5k", 1_234_500L},
            {"balance 2,5M", 2_500_000L}, {"COINS: 3b", 3_000_000_000L}, {"\u00a76Balance: \u00a7e12 k", 12_000L},
            {ru + "7\u043a", 7_000L}, {ru + "2,5 \u043c\u043b\u043d", 2_500_000L}, {ru + "1 \u043c\u043b\u0440\u0434", 1_000_000_000L},
            {ru + "4\u043c", 4_000_000L}, {"\u0411\u0410\u041b\u0410\u041d\u0421 6\u0431", 6_000_000_000L},
            {"Balance: 100 / 200", 200L}, {"Score: 100", null},
            {"Balance: 9000000b", 9_000_000_000_000_000L}, {"Balance: 9000001b", null},
            {"Balance: 99999999999999999999", null}, {"Balance: 5 / 99999999999999999999", 5L}, {null, null},
        };
        for (Object[] row : cases) {
            OptionalLong parsed = AuctionBalanceParser.parse((String) row[0]);
            assertEquals(row[1], parsed.isPresent() ? parsed.getAsLong() : null, String.valueOf(row[0]));
        }
    }

    @Test
    void aWordAfterTheAmountIsNoSuffix() {
        // The word after the amount starts with the same letter as the million suffix used above,
        // yet the result stays 1234.
        assertEquals(OptionalLong.of(1234L), AuctionBalanceParser.parse("\u0411\u0430\u043b\u0430\u043d\u0441: 1 234 \u043c\u043e\u043d\u0435\u0442\u044b"));
    }

    @Test
    void medianAndMarketDiscountCompareALotWithTheOthers() {
        // medianLong gives 4 for (3, 4), where medianDouble gives 2.5 for (2, 3), and it never
        // goes below 1: (0, 0) gives 1.
        assertEquals(2L, AuctionPriceMath.medianLong(List.of(1L, 2L, 9L)));
        assertEquals(4L, AuctionPriceMath.medianLong(List.of(3L, 4L)));
        assertEquals(1L, AuctionPriceMath.medianLong(List.of(0L, 0L)));
        assertEquals(2.5, AuctionPriceMath.medianDouble(List.of(2.0, 3.0)));
        assertEquals(50, AuctionPriceMath.marketDiscountPercent(List.of(100.0, 200.0), 100.0));
        // The lot's own price is left out. Removing one 100 from (100, 100, 200) leaves a median
        // of 150, and 100 is 33.3% under it, rounded down to 33.
        assertEquals(33, AuctionPriceMath.marketDiscountPercent(List.of(100.0, 100.0, 200.0), 100.0));
        assertEquals(50, AuctionPriceMath.marketDiscountPercent(List.of(300.0, 50.0, 100.0, 100.0), 50.0));
        // A single price gives 0, and a price above the median gives 0 rather than a negative
        // percentage.
        assertEquals(0, AuctionPriceMath.marketDiscountPercent(List.of(100.0), 50.0));
        assertEquals(0, AuctionPriceMath.marketDiscountPercent(List.of(150.0, 200.0, 300.0), 999.0));
        // 1 against 1000 is 99.9% off, cut down to 99.
        assertEquals(99, AuctionPriceMath.marketDiscountPercent(List.of(1.0, 1000.0), 1.0));
    }
}
