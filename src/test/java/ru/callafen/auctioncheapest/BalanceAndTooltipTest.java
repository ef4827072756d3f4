/*
 * Opens a container of priced lots through the HostTest helpers, changes the scoreboard or the
 * active profile's flags, and reads the drawn text back: the "Lots: " line shows how many lots the
 * balance lets through, and each tooltip shows the lines added under the price.
 */
package ru.callafen.auctioncheapest;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_269;
import net.minecraft.class_8646;
import org.junit.jupiter.api.Test;

import ru.callafen.auctioncheapest.config.AuctionCheapestConfig;

class BalanceAndTooltipTest extends HostTest {
    private static String lots() {
        return drawnText(0, 0).stream().filter(line -> line.startsWith("Lots: ")).findFirst().orElse("none");
    }

    private static class_266 sidebar(class_269 scoreboard, String title) {
        class_266 objective = scoreboard.addObjective(class_2561.method_43470(title));
        scoreboard.setSlot(class_8646.field_45157, objective);
        return objective;
    }

    private static List<String> tooltip(int slot) {
        List<String> text = drawnText(slotX(slot), slotY(slot));
        // Skips the item name and the line after it, and stops before the "Unit price: off" line,
        // so each assert sees only the price line and what follows it.
        return text.subList(text.indexOf("Stone") + 2, text.indexOf("Unit price: off"));
    }

    @Test
    void lotsAboveTheSidebarBalanceAreLeftOut() {
        openContainer(lot(class_1802.STONE, 1, 1000), lot(class_1802.STONE, 1, 1500), lot(class_1802.STONE, 1, 2000));
        class_269 scoreboard = CLIENT.field_1687.method_8428();
        assertEquals("Lots: 3", lots());
        // An objective in the list slot leaves the count at 3, so only the sidebar is read for the
        // balance.
        scoreboard.setSlot(class_8646.LIST, scoreboard.addObjective(class_2561.method_43470("Balance: 1k")));
        assertEquals("Lots: 3", lots());
        class_266 title = sidebar(scoreboard, "Balance: 1.5k");
        scoreboard.setScore(title, "row", 0, class_2561.method_43470("Balance: 1k"));
        // Two of the 1000, 1500 and 2000 lots remain, which fits a balance of 1500 that still
        // shows the lot priced exactly at it.
        assertEquals("Lots: 2", lots());
        AuctionCheapestConfig.get().respectBalance = false;
        assertEquals("Lots: 3", lots());
        AuctionCheapestConfig.get().respectBalance = true;

        class_266 rows = sidebar(scoreboard, "SkyBlock");
        scoreboard.setScore(rows, "#hidden", 0, class_2561.method_43470("Balance: 1m"));
        scoreboard.addTeam(class_2561.method_43470("\u0411\u0430\u043b\u0430\u043d\u0441: "), class_2561.method_43470("\u043a"), "p");
        scoreboard.setScore(rows, "p", 0, class_2561.method_43470("1,2"));
        // One lot left means a balance from 1000 up to under 1500, so the 1m on "#hidden" is not
        // the one used; the "p" row's "1,2" sits between its team's prefix and suffix.
        assertEquals("Lots: 1", lots());
        scoreboard.setScore(sidebar(scoreboard, "SkyBlock"), "coins", 1500, class_2561.method_43470("Coins"));
        assertEquals("Lots: 2", lots());
    }

    @Test
    void tooltipsGetTheUnitPriceAfterThePriceLineAndTheMarketDiscountOnTopLots() {
        openContainer(lot(class_1802.STONE, 1, 10000), lot(class_1802.STONE, 10, 15000),
            lot(class_1802.STONE, 1, 25000), lot(class_1802.STONE, 1, 30000), lot(class_1802.DIAMOND, 1, 1000));
        String unit = "$ Unit price: 1 500";
        String below = "$ Below market: 94%";
        // The discounts fit a reference of 25000 per unit: 15000 for 10 is 1500 each, which is 6%
        // of it, so 94% below; the single 10000 lot is 40%, so 60% below.
        assertEquals(List.of(PRICE + 15000, unit, below), tooltip(1));
        assertEquals(List.of(PRICE + 10000, "$ Below market: 60%"), tooltip(0));
        assertEquals(List.of(PRICE + 30000), tooltip(3));
        AuctionCheapestConfig.get().showUnitPriceTooltip = false;
        assertEquals(List.of(PRICE + 15000, below), tooltip(1));
        AuctionCheapestConfig.get().showUnitPriceTooltip = true;
        AuctionCheapestConfig.get().showMarketDiscount = false;
        assertEquals(List.of(PRICE + 15000, unit), tooltip(1));
    }
}
