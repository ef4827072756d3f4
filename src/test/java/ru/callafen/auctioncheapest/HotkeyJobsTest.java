/*
 * Drives the three hotkey jobs through key presses and game ticks, then checks what reaches the
 * recorded connection, interaction manager and chat. Search sends one templated command built from
 * the held item's name. The sell assistant searches, waits for prices to settle, closes the
 * container and posts a clickable price. Auto relist sends the auction command, then clicks a
 * storage button and a relist button in turn. Each job also reports why it refuses or fails.
 */
package ru.callafen.auctioncheapest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_465;
import net.minecraft.class_5250;
import net.minecraft.class_636;
import net.minecraft.class_9280;
import net.minecraft.class_9334;
import org.junit.jupiter.api.Test;

import ru.callafen.auctioncheapest.config.AuctionCheapestConfig;

class HotkeyJobsTest extends HostTest {
    private static final String SEARCH = "key.auctioncheapest.search_held";
    private static final String SELL = "key.auctioncheapest.recommend_sell";
    private static final String RELIST = "key.auctioncheapest.auto_relist";

    private static List<String> commands() {
        // Commands sent through the player's connection, recorded without the leading slash as the
        // assertions show.
        return CLIENT.field_1724.field_3944.commands;
    }

    private static List<class_636.SlotClick> clicks() {
        return CLIENT.field_1761.clicks;
    }

    private static void hold(class_1799 stack) {
        CLIENT.field_1724.setMainHandStack(stack);
    }

    private static class_1799 named(class_1792 item, String name) {
        return new class_1799(item, 1).set(class_9334.CUSTOM_NAME, class_2561.method_43470(name));
    }

    private static class_1799 paper(Float... modelData) {
        // Paper carrying the given model data floats, the form the relist buttons are told apart
        // by.
        return new class_1799(class_1802.field_8407, 1).set(class_9334.field_49637, new class_9280(List.of(modelData)));
    }

    private static void addPlayerSlot(class_465<class_1703> screen, class_1799 stack) {
        class_1661 inventory = new class_1661();
        inventory.method_5447(0, stack);
        // Added to the handler after the container slots but backed by a player inventory, so the
        // jobs can be shown to ignore it.
        screen.method_17577().addSlot(new class_1735(inventory, 0, 8, 140));
    }

    private static class_636.SlotClick clickOn(int slot) {
        // 7 is the id openContainer gives its handler; every expected click uses button 0 and the
        // same action type.
        return new class_636.SlotClick(7, slot, 0, class_1713.field_7790);
    }

    @Test
    void searchHeldItemSendsTheTemplateCommandOrSaysWhyNot() {
        // The first press holds nothing, the second holds a name with nothing searchable left, and
        // only the third sends a command.
        press(SEARCH, 71);
        hold(named(class_1802.DIAMOND_SWORD, "!! [VIP]"));
        press(SEARCH, 71);
        AuctionCheapestConfig.get().auctionSearchCommand = " /ah find %s|%s ";
        hold(named(class_1802.DIAMOND_SWORD, "\u00a76[Epic] Diamond Sword (x2)!"));
        press(SEARCH, 71);
        // The template is trimmed and loses its slash, every %s gets the cleaned name, and the
        // colour code, bracket tag, parenthesised count and punctuation are stripped from the item
        // name.
        assertEquals(List.of("ah find Diamond Sword|Diamond Sword"), commands());
        assertEquals(List.of("Hold an item first.", "This item has no name to search for.",
            "Searching the auction for Diamond Sword"), messages());
    }

    @Test
    void sellPriceWaitsForSteadyPricesThenOffersTheDiscountedCheapestForTheHeldCount() {
        AuctionCheapestConfig.get().sellDiscountPercent = 10;
        hold(new class_1799(class_1802.DIAMOND, 16));
        press(SELL, 72);
        // Slots 0 and 2 are diamond lots; the stone lot, the diamond without lore and the player
        // slot's lot priced at 1 must all be ignored, or the price would come out far lower.
        var screen = openContainer(lot(class_1802.DIAMOND, 3, 100), lot(class_1802.STONE, 1, 1),
            lot(class_1802.DIAMOND, 4, 120), new class_1799(class_1802.DIAMOND, 1));
        addPlayerSlot(screen, lot(class_1802.DIAMOND, 1, 1));
        tick(7);
        // Changing slot 2 to 4 for 100 restarts the wait: two ticks later there is still only the
        // checking message, and the third tick gives the result.
        screen.method_17577().field_7761.get(2).field_7871.method_5447(2, lot(class_1802.DIAMOND, 4, 100));
        tick(2);
        assertEquals(1, messages().size());
        tick(1);
        assertNull(CLIENT.field_1755);
        assertEquals(List.of(7), CLIENT.field_1724.field_3944.closedContainers);
        assertEquals(List.of("ah search Diamond"), commands());
        // The cheapest unit price is 100/4 = 25 from the changed slot 2 (slot 0 gives 100/3),
        // times the 16 held gives 400, and 10% off gives 360.
        assertEquals(List.of("Checking auction prices for Diamond...", "Item: Diamond", "Price with 10% discount: 360",
            "[Click to sell at this price]"), messages());
        assertEquals(new class_2558.class_10609("/ah sell 360"),
            ((class_5250) CLIENT.field_1724.messages.get(3)).method_10866().clickEvent());
    }

    @Test
    void sellPriceWarnsOfAChangedHandTimesOutWithoutPricesAndObeysTheSettings() {
        hold(new class_1799(class_1802.DIAMOND, 1));
        press(SELL, 72);
        // One lot of one diamond at 1234567, so the recommendation equals it, shown as Recommended
        // price with space-separated thousands since no discount is set here.
        openContainer(lot(class_1802.DIAMOND, 1, 1234567));
        // Swapping the held item while the job waits makes it warn after it has reported the
        // price.
        hold(new class_1799(class_1802.STONE, 1));
        tick(8);
        assertEquals(List.of("Checking auction prices for Diamond...", "Item: Diamond", "Recommended price: 1 234 567",
            "[Click to sell at this price]", "The item in your hand has changed."), messages());
        CLIENT.field_1724.messages.clear();
        press(SELL, 72);
        // With no container open, 140 ticks still leave only the checking message; the next tick
        // times the job out.
        tick(140);
        assertEquals(List.of("Checking auction prices for Stone..."), messages());
        tick(1);
        hold(class_1799.field_8037);
        press(SELL, 72);
        // Turning the sell assistant off through the settings screen and saving is what makes the
        // final press refuse.
        press("key.auctioncheapest.open_settings", 79);
        click("Sell assistant: on");
        click("Save");
        hold(new class_1799(class_1802.STONE, 1));
        press(SELL, 72);
        assertEquals(List.of("Checking auction prices for Stone...", "No auction prices found.", "Hold an item first.",
            "The sell assistant is off."), messages());
        assertEquals(List.of("ah search Diamond", "ah search Stone"), commands());
    }

    @Test
    void autoRelistClicksStorageThenRelistThenClosesOnlyPaperButtonsCount() {
        press(RELIST, 74);
        press(RELIST, 74);
        // Only slot 3, paper with model data 17 alone, counts as the storage button: slot 0 has 17
        // but is stone, slot 1 is paper whose data starts with 1, and slot 2 is stone named
        // Storage.
        openContainer(new class_1799(class_1802.STONE, 1).set(class_9334.field_49637, new class_9280(List.of(17f))),
            paper(1f, 17f), named(class_1802.STONE, "Storage"), paper(17f));
        tick(2);
        assertTrue(clicks().isEmpty());
        tick(1);
        // The paper named Relist expired at slot 1 is the relist button, not the paper with 17 at
        // slot 0.
        openContainer(paper(17f), named(class_1802.field_8407, "Relist expired"));
        tick(3);
        assertEquals(List.of(clickOn(3), clickOn(1)), clicks());
        // The screen is still open four ticks after the relist click and is closed one tick later.
        tick(4);
        assertTrue(CLIENT.field_1755 != null);
        tick(1);
        assertNull(CLIENT.field_1755);
        // The job opens the auction with a single ah command and sends nothing else.
        assertEquals(List.of("ah"), commands());
        assertEquals(List.of("Relisting expired lots...", "Relist is already running.", "Lots relisted."), messages());
    }

    @Test
    void autoRelistGivesUpOnEachMissingButtonAndNeedsAConnection() {
        press(RELIST, 74);
        // The only paper with model data 17 sits in the player slot, so no storage button is
        // found.
        addPlayerSlot(openContainer(new class_1799(class_1802.STONE, 1)), paper(17f));
        // 200 ticks are not enough for the job to give up; the next tick reports the failure.
        tick(200);
        assertEquals(1, messages().size());
        tick(1);
        press(RELIST, 74);
        // A paper carrying this name counts as the storage button and is clicked at slot 0, after
        // which no relist button is found.
        openContainer(named(class_1802.field_8407, "\u0425\u0440\u0430\u043d\u0438\u043b\u0438\u0449\u0435"));
        tick(204);
        // With the connection removed, the job refuses at once and clicks nothing.
        CLIENT.field_1724.field_3944 = null;
        press(RELIST, 74);
        assertEquals(List.of(clickOn(0)), clicks());
        assertEquals(List.of("Relisting expired lots...", "Relist failed: no storage button found.", "Relisting expired lots...",
            "Relist failed: no relist button found.", "Relist is not available right now."), messages());
    }
}
