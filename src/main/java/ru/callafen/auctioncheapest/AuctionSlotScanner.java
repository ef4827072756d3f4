/*
 * Scans the slots of an open screen handler for auction listings, keeps those that pass the
 * balance and enchantment-rule filters, and caches the three cheapest plus summary stats for that
 * handler. A price is read from tooltip text, and a stack counts as a listing only when its
 * tooltip or components look like an auction lot. refresh must run before the getters, which only
 * read the cached ScanResult and report empty, null or false when there is none. The unit-price
 * mode flag is one static value for all handlers and changes the sort key only on the next
 * refresh.
 */
package ru.callafen.auctioncheapest;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.OptionalLong;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_9304;

import ru.callafen.auctioncheapest.config.AuctionCheapestConfig;

@Environment(EnvType.CLIENT)
public final class AuctionSlotScanner {
    /**
     * Captures a digit plus up to 20 further digits or separators (space, comma, dot, underscore),
     * so "1 250 000" is one token; extractPrice then drops the separators, so "1,250.5" becomes
     * 12505.
     */
    private static final Pattern PRICE_PATTERN = Pattern.compile("(\\d[\\d\\s,._]{0,20})");
    /**
     * The lazy name group leaves only the last whitespace-separated token as the level, either 1
     * to 3 digits or up to 12 upper-case Roman letters, e.g. "Foo Bar III" gives "Foo Bar" and
     * "III".
     */
    private static final Pattern ENCHANT_LINE_PATTERN = Pattern.compile("^(.+?)\\s+([0-9]{1,3}|[IVXLCDM]{1,12})$");
    /**
     * A letter followed by up to 48 letters, digits, spaces, underscores, apostrophes or hyphens.
     */
    private static final Pattern ENCHANT_NAME_ONLY_PATTERN = Pattern.compile("^[\\p{L}][\\p{L}\\p{N} _''-]{0,48}$");
    /**
     * Any parsed number above this is skipped, and extractPrice moves on to the next token in the
     * line.
     */
    private static final long MAX_REASONABLE_PRICE = 1_000_000_000_000L;

    /**
     * Weak keys let a cached result go away once nothing else holds its handler.
     */
    private static final Map<class_1703, ScanResult> RESULT_BY_HANDLER = new WeakHashMap<>();

    /**
     * These constants are lower-case substrings, checked against lower-cased tooltip lines. They
     * flag listing lore in detectAuctionPrice and rule lines out of enchantment parsing.
     */
    private static final String BUY_TRIGGER = "\u043a\u0443\u043f\u0438\u0442\u044c";
    private static final String PRICE_TRIGGER = "\u0446\u0435\u043d";
    private static final String SELLER_TRIGGER = "\u043f\u0440\u043e\u0434\u0430\u0432";
    private static final String EXPIRE_TRIGGER = "\u0438\u0441\u0442\u0435\u043a";
    // Same word spelled with a Latin "e"
    private static final String EXPIRE_TRIGGER_MIXED = "\u0438\u0441\u0442e\u043a";
    /**
     * Read during refresh to choose whether entries are ranked by unit price or by total price.
     */
    private static boolean unitPriceModeEnabled = false;

    private AuctionSlotScanner() {}

    /**
     * For each qualifying slot, refresh builds an AuctionEntry, sorts all entries, and stores the
     * top three with stats and per-market unit prices. If nothing qualifies, it removes the
     * handler's cached result.
     */
    public static void refresh(class_1703 handler) {
        if (handler == null) {
            return;
        }

        // Rules are grouped by item id once per refresh. Tooltip-based custom enchant parsing is
        // turned on only when some rule names a custom enchant, because it reads every candidate's
        // tooltip a second time.
        List<AuctionCheapestConfig.ParsedRule> parsedRules = AuctionCheapestConfig.getParsedRules();
        Map<String, List<AuctionCheapestConfig.ParsedRule>> rulesByItemId = buildRulesByItem(parsedRules);
        boolean needsCustomEnchantParsing = hasCustomEnchantRules(parsedRules);
        // When respectBalance is off, the balance is empty and the affordability check below never
        // filters.
        OptionalLong balance = AuctionCheapestConfig.get().respectBalance
                ? AuctionBalanceTracker.detect(class_310.method_1551())
                : OptionalLong.empty();
        List<AuctionEntry> auctionEntries = new ArrayList<>();
        // These sentinels are always replaced, because the stats are built only when at least one
        // entry was added.
        long minTotalPrice = Long.MAX_VALUE;
        double minUnitPrice = Double.MAX_VALUE;
        long totalPriceSum = 0L;
        double unitPriceSum = 0.0;

        for (class_1735 slot : handler.field_7761) {
            // Null slots and slots whose inventory is a class_1661 are never treated as listings.
            if (slot == null || slot.field_7871 instanceof class_1661) {
                continue;
            }
            class_1799 stack = slot.method_7677();
            if (stack.method_7960()) {
                continue;
            }

            Long detectedPrice = detectAuctionPrice(stack);
            if (detectedPrice == null) {
                continue;
            }
            // A listing whose total price exceeds the detected balance is dropped, e.g. a price of
            // 600 with a balance of 500.
            if (balance.isPresent() && detectedPrice > balance.getAsLong()) {
                continue;
            }
            // Items with no rule for their id pass unfiltered. For items with rules, at least one
            // of those rules must match the item's enchantments.
            if (!rulesByItemId.isEmpty()) {
                String itemId = class_7923.field_41178.method_10221(stack.method_7909()).toString();
                List<AuctionCheapestConfig.ParsedRule> itemRules = rulesByItemId.get(itemId);
                if (itemRules != null && !itemRules.isEmpty()) {
                    Map<String, Integer> enchantments = extractEnchantments(stack, needsCustomEnchantParsing);
                    if (!matchesAnyRule(enchantments, itemRules)) {
                        continue;
                    }
                }
            }

            // The count is floored at 1 to avoid division by zero; a price of 900 for 3 items
            // gives a unit price of 300.0.
            int count = Math.max(1, stack.method_7947());
            double unitPrice = (double) detectedPrice / count;
            double comparablePrice = unitPriceModeEnabled ? unitPrice : detectedPrice;
            auctionEntries.add(new AuctionEntry(
                    slot,
                    detectedPrice,
                    count,
                    unitPrice,
                    comparablePrice,
                    marketKey(stack)
            ));
            // Min and average stats cover every entry that passed the filters, not just the top
            // three.
            minTotalPrice = Math.min(minTotalPrice, detectedPrice);
            minUnitPrice = Math.min(minUnitPrice, unitPrice);
            totalPriceSum += detectedPrice;
            unitPriceSum += unitPrice;
        }

        // Removing the stale result makes the getters report nothing for this handler.
        if (auctionEntries.isEmpty()) {
            RESULT_BY_HANDLER.remove(handler);
            return;
        }

        // Entries are ranked by comparable price ascending, then by lower total, then by larger
        // stack. In unit mode, 300 for 3 and 500 for 5 both cost 100.0 per item, so the 300 lot
        // comes first.
        auctionEntries.sort(Comparator
                .comparingDouble(AuctionEntry::comparablePrice)
                .thenComparingLong(AuctionEntry::totalPrice)
                .thenComparing(Comparator.comparingInt(AuctionEntry::count).reversed()));
        int topSize = Math.min(3, auctionEntries.size());
        List<AuctionEntry> topEntries = List.copyOf(auctionEntries.subList(0, topSize));
        // Market groups are built from all entries, so each discount is measured against every
        // qualifying listing of the same kind.
        Map<String, List<Double>> marketUnitPrices = collectMarketUnitPrices(auctionEntries);

        int items = auctionEntries.size();
        // Averages are rounded with Math.round: totals of 100 and 201 give 301 / 2 = 150.5, which
        // becomes 151.
        AuctionStats stats = new AuctionStats(
                items,
                minTotalPrice,
                Math.round((double) totalPriceSum / items),
                Math.round(minUnitPrice),
                Math.round(unitPriceSum / items)
        );

        RESULT_BY_HANDLER.put(handler, new ScanResult(topEntries, stats, marketUnitPrices));
    }

    /**
     * Returns an empty list when no refresh has stored a result for this handler.
     */
    public static List<AuctionEntry> getTopEntries(class_1703 handler) {
        ScanResult result = RESULT_BY_HANDLER.get(handler);
        if (result == null) {
            return List.of();
        }
        return result.topEntries();
    }

    /**
     * Returns null when no result is cached.
     */
    public static AuctionStats getStats(class_1703 handler) {
        ScanResult result = RESULT_BY_HANDLER.get(handler);
        if (result == null) {
            return null;
        }
        return result.stats();
    }

    /**
     * True exactly when the last refresh for this handler kept at least one entry.
     */
    public static boolean shouldShowUnitPriceToggle(class_1703 handler) {
        return RESULT_BY_HANDLER.containsKey(handler);
    }

    public static boolean isUnitPriceModeEnabled() {
        return unitPriceModeEnabled;
    }

    /**
     * Only the next refresh applies the new mode; cached rankings keep the old order.
     */
    public static void toggleUnitPriceMode() {
        unitPriceModeEnabled = !unitPriceModeEnabled;
    }

    /**
     * Returns null for null or empty stacks, and whenever detectAuctionPrice rejects the tooltip.
     */
    public static Long getAuctionPrice(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return null;
        }
        return detectAuctionPrice(stack);
    }

    /**
     * Only stacks among the cached top three get a value. A stack matches by identity or when
     * class_1799.method_31577 accepts the pair, and the first matching entry is compared against
     * its market group's unit prices.
     */
    public static Integer getHighlightedMarketDiscountPercent(class_1703 handler, class_1799 stack) {
        if (handler == null || stack == null || stack.method_7960()) {
            return null;
        }

        ScanResult result = RESULT_BY_HANDLER.get(handler);
        if (result == null) {
            return null;
        }

        for (AuctionEntry entry : result.topEntries()) {
            class_1799 entryStack = entry.slot().method_7677();
            if (entryStack != stack && !class_1799.method_31577(entryStack, stack)) {
                continue;
            }

            List<Double> groupPrices = result.marketUnitPrices().get(entry.marketKey());
            return AuctionPriceMath.marketDiscountPercent(groupPrices, entry.unitPrice());
        }

        return null;
    }

    /**
     * Groups unit prices by marketKey. The lists and the map are returned as unmodifiable copies
     * because they are kept in the shared cache.
     */
    private static Map<String, List<Double>> collectMarketUnitPrices(List<AuctionEntry> entries) {
        Map<String, List<Double>> grouped = new HashMap<>();
        for (AuctionEntry entry : entries) {
            grouped.computeIfAbsent(entry.marketKey(), ignored -> new ArrayList<>()).add(entry.unitPrice());
        }

        Map<String, List<Double>> immutable = new HashMap<>();
        for (Map.Entry<String, List<Double>> group : grouped.entrySet()) {
            immutable.put(group.getKey(), List.copyOf(group.getValue()));
        }
        return Map.copyOf(immutable);
    }

    /**
     * Joins the registry item id and the stripped, lower-cased search name with "|", so one item
     * listed under two names forms two market groups.
     */
    private static String marketKey(class_1799 stack) {
        String itemId = class_7923.field_41178.method_10221(stack.method_7909()).toString();
        String searchName = AuctionSearchNameResolver.resolve(stack).strip().toLowerCase(Locale.ROOT);
        return itemId + "|" + searchName;
    }

    /**
     * Each list keeps the rules in config order.
     */
    private static Map<String, List<AuctionCheapestConfig.ParsedRule>> buildRulesByItem(List<AuctionCheapestConfig.ParsedRule> rules) {
        Map<String, List<AuctionCheapestConfig.ParsedRule>> rulesByItem = new HashMap<>();
        for (AuctionCheapestConfig.ParsedRule rule : rules) {
            rulesByItem.computeIfAbsent(rule.itemId(), key -> new ArrayList<>()).add(rule);
        }
        return rulesByItem;
    }

    /**
     * Returns true at the first required or blacklisted condition that uses a custom enchant id.
     */
    private static boolean hasCustomEnchantRules(List<AuctionCheapestConfig.ParsedRule> rules) {
        for (AuctionCheapestConfig.ParsedRule rule : rules) {
            for (AuctionCheapestConfig.RequiredEnchantCondition condition : rule.required()) {
                if (AuctionCheapestConfig.isCustomEnchantId(condition.enchantId())) {
                    return true;
                }
            }
            for (AuctionCheapestConfig.BlacklistedEnchantCondition condition : rule.blacklisted()) {
                if (AuctionCheapestConfig.isCustomEnchantId(condition.enchantId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rules are OR-ed: one rule whose blacklist passes and whose required set is satisfied is
     * enough. A rule with no conditions matches any item.
     */
    private static boolean matchesAnyRule(
            Map<String, Integer> enchantments,
            List<AuctionCheapestConfig.ParsedRule> rules
    ) {
        for (AuctionCheapestConfig.ParsedRule rule : rules) {
            if (!passesBlacklist(enchantments, rule.blacklisted())) {
                continue;
            }
            if (!matchesRequired(enchantments, rule.required())) {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * An enchantment the item lacks never trips the blacklist; one it has trips it only when the
     * condition matches its level.
     */
    private static boolean passesBlacklist(
            Map<String, Integer> enchantments,
            List<AuctionCheapestConfig.BlacklistedEnchantCondition> blacklisted
    ) {
        for (AuctionCheapestConfig.BlacklistedEnchantCondition condition : blacklisted) {
            Integer level = enchantments.get(condition.enchantId());
            if (level == null) {
                continue;
            }
            if (condition.matches(level)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every required enchantment must be present and match its level; an empty list passes.
     */
    private static boolean matchesRequired(
            Map<String, Integer> enchantments,
            List<AuctionCheapestConfig.RequiredEnchantCondition> required
    ) {
        for (AuctionCheapestConfig.RequiredEnchantCondition condition : required) {
            Integer level = enchantments.get(condition.enchantId());
            if (level == null || !condition.matches(level)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads enchantments from the stack's enchantment component by holder id, skipping blank ids
     * and levels of 0 or less. With includeCustom it then adds custom enchantments found in
     * tooltip lines.
     */
    private static Map<String, Integer> extractEnchantments(class_1799 stack, boolean includeCustom) {
        Map<String, Integer> enchantments = new HashMap<>();
        class_9304 component = class_1890.method_57532(stack);
        for (class_6880<class_1887> entry : component.method_57534()) {
            String enchantmentId = entry.method_55840();
            if (enchantmentId == null || enchantmentId.isBlank()) {
                continue;
            }
            int level = component.method_57536(entry);
            if (level > 0) {
                enchantments.put(enchantmentId, level);
            }
        }

        if (includeCustom) {
            extractCustomEnchantmentsFromTooltip(stack, enchantments);
        }

        return enchantments;
    }

    /**
     * Parses the tooltip line by line. Lines ending in a level map to a custom id by name; other
     * lines, except the first, count as level 1 if they look like enchant names. Names that
     * customEnchantIdFromName does not know are ignored.
     */
    private static void extractCustomEnchantmentsFromTooltip(class_1799 stack, Map<String, Integer> enchantments) {
        class_310 client = class_310.method_1551();
        List<class_2561> tooltipLines = stack.method_7950(
                class_1792.class_9635.field_51353,
                client.field_1724,
                class_1836.field_41070
        );

        for (int i = 0; i < tooltipLines.size(); i++) {
            class_2561 lineText = tooltipLines.get(i);
            String line = lineText.getString();
            if (line == null || line.isBlank()) {
                continue;
            }

            String trimmed = line.trim();
            String lower = trimmed.toLowerCase(Locale.ROOT);
            // Listing lore is skipped so that lines such as a price ending in "100" are never read
            // as an enchant at level 100.
            if (lower.contains(BUY_TRIGGER)
                    || lower.contains(PRICE_TRIGGER)
                    || lower.contains(SELLER_TRIGGER)
                    || lower.contains(EXPIRE_TRIGGER)
                    || lower.contains(EXPIRE_TRIGGER_MIXED)
                    || lower.contains("$")) {
                continue;
            }

            Matcher matcher = ENCHANT_LINE_PATTERN.matcher(trimmed);
            if (matcher.matches()) {
                String rawName = matcher.group(1);
                String levelToken = matcher.group(2);
                if (rawName == null || levelToken == null) {
                    continue;
                }
                String name = sanitizeEnchantDisplayName(rawName);
                if (name.isBlank()) {
                    continue;
                }
                int level = parseEnchantLevelToken(levelToken);
                if (level <= 0) {
                    continue;
                }

                String customId = AuctionCheapestConfig.customEnchantIdFromName(name);
                if (customId != null) {
                    // When the same enchant appears twice, the higher level is kept, e.g. III then
                    // V stores 5.
                    enchantments.merge(customId, level, Math::max);
                }
                continue;
            }

            // Lines without a level token (except the item name line) may be level-less custom enchants,
            // which are counted as level 1.
            if (i == 0) {
                continue;
            }
            String nameOnly = sanitizeEnchantDisplayName(trimmed);
            if (isLikelyLevelLessCustomEnchantLine(nameOnly, lower)) {
                String customId = AuctionCheapestConfig.customEnchantIdFromName(nameOnly);
                if (customId != null) {
                    // putIfAbsent keeps a level read from a leveled line instead of overwriting it
                    // with 1.
                    enchantments.putIfAbsent(customId, 1);
                }
            }
        }
    }

    /**
     * Strips leading characters that are neither letters nor digits, such as bullets or icons,
     * e.g. "• Sharpness" becomes "Sharpness".
     */
    private static String sanitizeEnchantDisplayName(String rawName) {
        if (rawName == null) {
            return "";
        }
        return rawName.replaceAll("^[^\\p{L}\\p{N}]+", "").trim();
    }

    /**
     * The cleaned name must be 2 to 48 characters, fit ENCHANT_NAME_ONLY_PATTERN and contain a
     * letter. The lower-cased original line must also contain none of the listed substrings.
     */
    private static boolean isLikelyLevelLessCustomEnchantLine(String name, String lowerOriginal) {
        if (name == null || name.isBlank()) {
            return false;
        }
        if (name.length() < 2 || name.length() > 48) {
            return false;
        }
        if (!ENCHANT_NAME_ONLY_PATTERN.matcher(name).matches()) {
            return false;
        }
        if (!name.chars().anyMatch(Character::isLetter)) {
            return false;
        }
        // Avoid treating namespaced/technical lines as enchantments.
        if (lowerOriginal.contains(":")
                || lowerOriginal.contains("[")
                || lowerOriginal.contains("]")
                || lowerOriginal.contains("minecraft")
                || lowerOriginal.contains("\u043a\u043e\u043c\u043f\u043e\u043d\u0435\u043d\u0442")
                || lowerOriginal.contains("\u043e\u0440\u0438\u0433\u0438\u043d\u0430\u043b\u044c\u043d")
                || lowerOriginal.contains("\u043d\u0430\u0436\u043c\u0438\u0442\u0435")) {
            return false;
        }
        return true;
    }

    /**
     * Digit tokens are accepted only from 1 to 255. Other tokens are upper-cased and read as Roman
     * numerals, and -1 means invalid.
     */
    private static int parseEnchantLevelToken(String token) {
        String trimmed = token == null ? "" : token.trim();
        if (trimmed.isEmpty()) {
            return -1;
        }
        if (trimmed.chars().allMatch(Character::isDigit)) {
            try {
                int value = Integer.parseInt(trimmed);
                return value <= 0 || value > 255 ? -1 : value;
            } catch (NumberFormatException ignored) {
                return -1;
            }
        }
        return parseRoman(trimmed.toUpperCase(Locale.ROOT));
    }

    private static int parseRoman(String roman) {
        if (roman == null || roman.isBlank()) {
            return -1;
        }

        int total = 0;
        int previous = 0;
        for (int i = roman.length() - 1; i >= 0; i--) {
            int value = romanValue(roman.charAt(i));
            if (value <= 0) {
                return -1;
            }
            if (value < previous) {
                total -= value;
            } else {
                total += value;
                previous = value;
            }
        }
        return total > 0 && total <= 255 ? total : -1;
    }

    private static int romanValue(char c) {
        return switch (c) {
            case 'I' -> 1;
            case 'V' -> 5;
            case 'X' -> 10;
            case 'L' -> 50;
            case 'C' -> 100;
            case 'D' -> 500;
            case 'M' -> 1000;
            default -> -1;
        };
    }

    /**
     * Sets a flag for each trigger while scanning the tooltip and takes the price from the first
     * line that yields one. A line is tried once a price trigger has appeared on it or an earlier
     * line, or if it contains "$". The price is returned only if the component dump contains the
     * auction uuid tag or both buy and price triggers appear.
     */
    private static Long detectAuctionPrice(class_1799 stack) {
        class_310 client = class_310.method_1551();
        List<class_2561> tooltipLines = stack.method_7950(
                class_1792.class_9635.field_51353,
                client.field_1724,
                class_1836.field_41070
        );

        boolean hasBuyTrigger = false;
        boolean hasPriceTrigger = false;
        boolean hasSellerTrigger = false;
        boolean hasExpireTrigger = false;
        Long parsedPrice = null;

        for (class_2561 lineText : tooltipLines) {
            String line = lineText.getString();
            if (line == null || line.isBlank()) {
                continue;
            }

            String lower = line.toLowerCase(Locale.ROOT);
            if (lower.contains(BUY_TRIGGER)) {
                hasBuyTrigger = true;
            }
            if (lower.contains(PRICE_TRIGGER)) {
                hasPriceTrigger = true;
            }
            if (lower.contains(SELLER_TRIGGER)) {
                hasSellerTrigger = true;
            }
            if (lower.contains(EXPIRE_TRIGGER) || lower.contains(EXPIRE_TRIGGER_MIXED)) {
                hasExpireTrigger = true;
            }

            if (parsedPrice == null && (hasPriceTrigger || lower.contains("$"))) {
                parsedPrice = extractPrice(line);
            }
        }

        if (parsedPrice == null) {
            return null;
        }

        // The stack's components are rendered as text only to search for the auction uuid marker.
        String componentDump = stack.method_57353().toString();
        boolean hasAuctionUuidTag = componentDump.contains("auctions:if-uuid");
        boolean hasLoreTriggers = hasBuyTrigger && hasPriceTrigger;
        boolean hasExtraAuctionHints = hasSellerTrigger || hasExpireTrigger;
        boolean matchesAuctionFormat = hasAuctionUuidTag || (hasLoreTriggers && hasExtraAuctionHints) || hasLoreTriggers;
        if (!matchesAuctionFormat) {
            return null;
        }

        return parsedPrice;
    }

    /**
     * Returns the first token whose digits form a value from 1 to MAX_REASONABLE_PRICE. "Price: 0
     * / 12 500" skips "0" and returns 12500. A digit run too long for a long throws, is caught,
     * and the next token is tried.
     */
    private static Long extractPrice(String rawLine) {
        Matcher matcher = PRICE_PATTERN.matcher(rawLine);
        while (matcher.find()) {
            String token = matcher.group(1);
            if (token == null) {
                continue;
            }

            String digitsOnly = token.replaceAll("[^0-9]", "");
            if (digitsOnly.isEmpty()) {
                continue;
            }

            try {
                long value = Long.parseLong(digitsOnly);
                if (value > 0 && value <= MAX_REASONABLE_PRICE) {
                    return value;
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return null;
    }

    /**
     * comparablePrice holds either the unit or the total price, depending on the mode when the
     * scan ran.
     */
    @Environment(EnvType.CLIENT)
    public record AuctionEntry(class_1735 slot, long totalPrice, int count, double unitPrice, double comparablePrice, String marketKey) {
    }

    /**
     * The minimum unit price and both averages are rounded to whole numbers.
     */
    @Environment(EnvType.CLIENT)
    public record AuctionStats(int auctionItems, long minTotalPrice, long averageTotalPrice, long minUnitPrice, long averageUnitPrice) {
    }

    /**
     * Built and stored only by refresh, keyed by handler.
     */
    @Environment(EnvType.CLIENT)
    private record ScanResult(List<AuctionEntry> topEntries, AuctionStats stats, Map<String, List<Double>> marketUnitPrices) {
    }
}
