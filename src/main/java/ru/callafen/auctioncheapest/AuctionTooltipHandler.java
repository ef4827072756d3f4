/*
 * Adds up to two lines to an auction item's tooltip: a unit price when the stack holds more than
 * one item and has a detectable price, and a market discount when the stack is one of the
 * handler's cached top entries. Both lines go right after the first price-like line, unit price
 * first, or at the end if there is none. The discount appears only after
 * AuctionSlotScanner.refresh has cached a result for the handler.
 */
package ru.callafen.auctioncheapest;

import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

import ru.callafen.auctioncheapest.config.AuctionCheapestConfig;
import ru.callafen.auctioncheapest.util.AuctionI18n;

@Environment(EnvType.CLIENT)
public final class AuctionTooltipHandler {
    private AuctionTooltipHandler() {
    }

    public static void appendDynamicLines(class_1799 stack, List<class_2561> lines, class_1703 handler) {
        if (!AuctionCheapestConfig.get().enabled || stack == null || stack.method_7960() || handler == null) {
            return;
        }

        int insertAt = findPriceLine(lines);

        if (AuctionCheapestConfig.get().showUnitPriceTooltip && stack.method_7947() > 1) {
            Long totalPrice = AuctionSlotScanner.getAuctionPrice(stack);
            if (totalPrice != null) {
                // A total of 1000 for 3 items gives 333.33, shown as 333, and the result is
                // floored at 1. The ROOT "%,d" grouping commas are then replaced by spaces, so
                // 1234567 shows as "1 234 567".
                long unitPrice = Math.max(1L, Math.round((double) totalPrice / Math.max(1, stack.method_7947())));
                String formatted = String.format(Locale.ROOT, "%,d", unitPrice).replace(',', ' ');

                class_5250 unitLine = class_2561.method_43473()
                        .method_10852(colored("$ ", 0xFF0000))
                        .method_10852(AuctionI18n.text("auctioncheapest.tooltip.unit_price").method_27661().method_27694(style -> style.method_36139(0xFFFFE6)))
                        .method_10852(colored(formatted, 0x00FF00));
                // The post-increment keeps the discount line right below the unit price line.
                lines.add(insertAt++, unitLine);
            }
        }

        if (AuctionCheapestConfig.get().showMarketDiscount) {
            Integer discount = AuctionSlotScanner.getHighlightedMarketDiscountPercent(handler, stack);
            if (discount != null) {
                class_5250 discountLine = class_2561.method_43473()
                        .method_10852(colored("$ ", 0xFFFF00))
                        .method_10852(AuctionI18n.text("auctioncheapest.tooltip.market_discount").method_27661().method_27694(style -> style.method_36139(0xFFFFE6)))
                        .method_10852(colored(discount + "%", 0x00FF00));
                lines.add(insertAt, discountLine);
            }
        }
    }

    /**
     * Builds a literal text component styled with the given RGB colour.
     */
    private static class_2561 colored(String value, int rgb) {
        return class_2561.method_43470(value).method_27694(style -> style.method_36139(rgb));
    }

    /**
     * Returns the index after the first line that mentions a unit price, contains the price
     * substring, or contains "$". If no line matches, it returns the list size, which appends.
     */
    private static int findPriceLine(List<class_2561> lines) {
        for (int index = 0; index < lines.size(); index++) {
            String lower = lines.get(index).getString().toLowerCase(Locale.ROOT);
            if (lower.contains("unit price") || lower.contains("\u0446\u0435\u043d\u0430 \u0437\u0430 \u0448\u0442\u0443\u043a\u0443")) {
                return Math.min(lines.size(), index + 1);
            }
            if (lower.contains("\u0446\u0435\u043d") || lower.contains("$")) {
                return Math.min(lines.size(), index + 1);
            }
        }
        return lines.size();
    }
}
