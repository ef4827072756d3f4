/*
 * Turns the item in the player's hand into a suggested auction sale price. start snapshots the
 * held stack, resolves a search name, sends the configured search command and stores one shared
 * Pending request. tick then counts ticks for that request and reads prices of stacks with the
 * same registry id from the open class_465 screen. Once those prices hold steady, it prints the
 * cheapest unit price times the held count, after the discount, with a clickable sell command. The
 * request ends on timeout, on success, or when field_1724 is null.
 */
package ru.callafen.auctioncheapest;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_465;
import net.minecraft.class_5250;
import net.minecraft.class_7923;

import ru.callafen.auctioncheapest.config.AuctionCheapestConfig;
import ru.callafen.auctioncheapest.util.AuctionI18n;

@Environment(EnvType.CLIENT)
public final class AuctionSellAssistant {
    /**
     * pending.ticks is incremented before this check, so the no-prices message appears on the
     * 141st tick call after start.
     */
    private static final int TIMEOUT_TICKS = 140;
    private static final int REQUIRED_STABLE_TICKS = 3;
    /**
     * Only one request exists at a time: a second start replaces it, and tick sets it back to null
     * once it finishes.
     */
    private static Pending pending;

    private AuctionSellAssistant() {
    }

    public static void start(class_310 client) {
        if (client.field_1724 == null || client.field_1724.field_3944 == null) {
            return;
        }
        if (!AuctionCheapestConfig.get().sellAssistantEnabled) {
            client.field_1724.method_7353(AuctionI18n.text("auctioncheapest.message.sell_assistant_disabled"), true);
            return;
        }
        class_1799 held = client.field_1724.method_6047();
        if (held.method_7960()) {
            client.field_1724.method_7353(AuctionI18n.text("auctioncheapest.message.empty_hand"), true);
            return;
        }
        // An empty search name stops the request here, before any command is sent.
        String query = AuctionSearchNameResolver.resolve(held);
        if (query.isEmpty()) {
            client.field_1724.method_7353(AuctionI18n.text("auctioncheapest.message.search_name_empty"), true);
            return;
        }
        // The held item's search name replaces each %s in the configured template. For example,
        // "/ah search %s" with "stone" becomes "ah search stone" after the trim and slash strip,
        // because the command is sent without its leading slash.
        String command = AuctionCheapestConfig.get().auctionSearchCommand.replace("%s", query).trim();
        if (command.startsWith("/")) {
            command = command.substring(1);
        }
        // The count is floored at 1, so the base price computed in tick is never multiplied by
        // zero.
        pending = new Pending(held.method_7972(), held.method_7964().method_27661(), query, class_7923.field_41178.method_10221(held.method_7909()).toString(), Math.max(1, held.method_7947()), AuctionCheapestConfig.get().sellDiscountPercent);
        client.field_1724.field_3944.method_45730(command);
        client.field_1724.method_7353(AuctionI18n.text("auctioncheapest.message.sell_analysis", query), true);
    }

    public static void tick(class_310 client) {
        if (pending == null) {
            return;
        }
        if (client.field_1724 == null) {
            pending = null;
            return;
        }

        pending.ticks++;
        if (pending.ticks > TIMEOUT_TICKS) {
            client.field_1724.method_7353(AuctionI18n.text("auctioncheapest.message.sell_no_prices"), false);
            pending = null;
            return;
        }
        // Ticks spent without a class_465 screen still count toward the timeout.
        if (!(client.field_1755 instanceof class_465<?> screen)) {
            return;
        }
        List<Long> unitPrices = collectMatchingUnitPrices(screen, pending);
        if (unitPrices.isEmpty()) {
            return;
        }
        // Wait until the listed prices stop changing for several ticks before recommending.
        int signature = unitPrices.hashCode();
        // The list is sorted before hashing, so the same prices in a different slot order give the
        // same signature.
        if (signature == pending.lastSignature) {
            pending.stableTicks++;
        } else {
            pending.lastSignature = signature;
            pending.stableTicks = 1;
        }
        // Both conditions must hold. Prices that are stable for three ticks by tick 5 still wait
        // until tick 8.
        if (pending.stableTicks < REQUIRED_STABLE_TICKS || pending.ticks < 8) {
            return;
        }
        long cheapestUnitPrice = AuctionPriceMath.minimumLong(unitPrices);
        // Example: a cheapest unit price of 12 and a held count of 5 give a base of 60, which then
        // goes to discountedPrice.
        long basePrice = Math.max(1L, Math.round((double) cheapestUnitPrice * pending.count));
        long recommendedPrice = AuctionPriceMath.discountedPrice(basePrice, pending.discountPercent);
        class_1799 currentHeld = client.field_1724.method_6047();
        // handChanged is true if the hand is now empty, holds another registry id, or fails
        // class_1799.method_31577 against the snapshot. It only adds a warning line and does not
        // block the recommendation.
        boolean handChanged = currentHeld.method_7960()
                || !class_7923.field_41178.method_10221(currentHeld.method_7909()).toString().equals(pending.itemId)
                || !class_1799.method_31577(currentHeld, pending.heldSnapshot);
        // This call on the player runs before the messages are printed, and the request is cleared
        // right after.
        client.field_1724.method_7346();
        printRecommendation(client, pending, recommendedPrice, handChanged);
        pending = null;
    }

    private static List<Long> collectMatchingUnitPrices(class_465<?> screen, Pending request) {
        List<Long> unitPrices = new ArrayList<>();
        for (class_1735 slot : screen.method_17577().field_7761) {
            // Slots whose container is a class_1661 are skipped, so only the screen's other slots
            // are priced.
            if (slot == null || slot.field_7871 instanceof class_1661) {
                continue;
            }
            class_1799 candidate = slot.method_7677();
            if (candidate.method_7960()) {
                continue;
            }
            if (!class_7923.field_41178.method_10221(candidate.method_7909()).toString().equals(request.itemId)) {
                continue;
            }
            Long totalPrice = AuctionSlotScanner.getAuctionPrice(candidate);
            if (totalPrice == null) {
                continue;
            }
            // Each total is divided by that stack's count and rounded, with a minimum of 1. For
            // example, 100 for a stack of 3 gives round(33.33) = 33.
            unitPrices.add(Math.max(1L, Math.round((double) totalPrice / Math.max(1, candidate.method_7947()))));
        }
        unitPrices.sort(Comparator.naturalOrder());
        return unitPrices;
    }

    private static void printRecommendation(class_310 client, Pending request, long price, boolean handChanged) {
        if (client.field_1724 == null) {
            return;
        }
        client.field_1724.method_7353(AuctionI18n.text("auctioncheapest.message.sell_item", request.itemName.method_27661().method_27692(class_124.field_1068)).method_27661().method_27692(class_124.field_1080), false);
        String formattedPrice = formatPrice(price);
        class_2561 priceLine = request.discountPercent > 0
                ? AuctionI18n.text("auctioncheapest.message.sell_discount_price", request.discountPercent, formattedPrice)
                : AuctionI18n.text("auctioncheapest.message.sell_recommended_price", formattedPrice);
        client.field_1724.method_7353(priceLine.method_27661().method_27692(class_124.field_1065), false);
        // The click runs "/ah sell" with the raw number, not the space-grouped text shown in chat.
        class_5250 sellAction = AuctionI18n.text("auctioncheapest.message.sell_action")
                .method_27661()
                .method_27695(class_124.field_1060, class_124.field_1073)
                .method_27694(style -> style.method_10958(new class_2558.class_10609("/ah sell " + price)));
        client.field_1724.method_7353(sellAction, false);
        if (handChanged) {
            client.field_1724.method_7353(AuctionI18n.text("auctioncheapest.message.sell_hand_changed").method_27661().method_27692(class_124.field_1061), false);
        }
    }

    private static String formatPrice(long price) {
        // Thousands are grouped with Locale.ROOT commas, which are then turned into spaces. For
        // example, 1234567 becomes "1 234 567".
        return String.format(Locale.ROOT, "%,d", price).replace(',', ' ');
    }

    @Environment(EnvType.CLIENT)
    private static final class Pending {
        private final class_1799 heldSnapshot;
        private final class_2561 itemName;
        private final String query;
        private final String itemId;
        private final int count;
        private final int discountPercent;
        private int ticks;
        private int stableTicks;
        private int lastSignature;

        private Pending(class_1799 heldSnapshot, class_2561 itemName, String query, String itemId, int count, int discountPercent) {
            this.heldSnapshot = heldSnapshot;
            this.itemName = itemName;
            this.query = query;
            this.itemId = itemId;
            this.count = count;
            // The discount is clamped to 0..99, so 150 becomes 99 and -5 becomes 0.
            this.discountPercent = Math.max(0, Math.min(99, discountPercent));
        }
    }
}
