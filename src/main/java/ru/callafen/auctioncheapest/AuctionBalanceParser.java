/*
 * Turns one line of scoreboard text into a balance amount. Legacy section-sign formatting codes
 * are stripped first, and the text must contain a balance or coin label somewhere, or nothing is
 * returned. Every amount match is then passed to parseAmount, which applies any suffix multiplier,
 * normalizes separators and rejects negative or oversized results. The last match that parses is
 * the one returned.
 */
package ru.callafen.auctioncheapest;

import java.util.Locale;
import java.util.OptionalLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Parses balance scoreboard text with English or Russian labels and amount suffixes.
 */
@Environment(EnvType.CLIENT)
public final class AuctionBalanceParser {
    private static final String RU_BALANCE = "\u0431\u0430\u043b\u0430\u043d\u0441";
    private static final String RU_COINS = "\u043c\u043e\u043d\u0435\u0442(?:\u044b|\u0430|\u043e\u043a)?";
    private static final String RU_BILLION = "\u043c\u043b\u0440\u0434";
    private static final String RU_MILLION = "\u043c\u043b\u043d";

    private static final Pattern BALANCE_LABEL = Pattern.compile(
        "(?:balance|money|coins?|" + RU_BALANCE + "|" + RU_COINS + ")",
        Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE
    );
    /**
     * Greedy digits may take in spaces, separators and trailing whitespace, so "1 000 k" is one
     * amount; parseAmount trims and strips them. A suffix must end its word, so a coin label right
     * after the amount is not read as a million suffix.
     */
    private static final Pattern AMOUNT = Pattern.compile(
        "(\\d[\\d\\s\\u00A0.,_]*)(?:\\s*)(?:(" + RU_BILLION + "|" + RU_MILLION + "|[k\u043am\u043cb\u0431])(?!\\p{L}))?",
        Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE
    );
    private static final Pattern LEGACY_FORMATTING = Pattern.compile("\u00a7.");
    /**
     * Largest accepted result; parseAmount treats anything above it as unparseable, so that match
     * is skipped.
     */
    private static final long MAX_BALANCE = 9_000_000_000_000_000L;

    private AuctionBalanceParser() {
    }

    public static OptionalLong parse(String raw) {
        if (raw == null) {
            return OptionalLong.empty();
        }

        String visible = LEGACY_FORMATTING.matcher(raw).replaceAll("");
        if (!BALANCE_LABEL.matcher(visible).find()) {
            return OptionalLong.empty();
        }

        Matcher matcher = AMOUNT.matcher(visible);
        Long best = null;
        // Each later valid match replaces the earlier one, so "Balance: 10 / 25k" yields 25000,
        // not 10.
        while (matcher.find()) {
            Long parsed = parseAmount(matcher.group(1), matcher.group(2));
            if (parsed != null) {
                best = parsed;
            }
        }

        return best == null ? OptionalLong.empty() : OptionalLong.of(best);
    }

    private static Long parseAmount(String rawNumber, String rawSuffix) {
        if (rawNumber == null) {
            return null;
        }

        String suffix = rawSuffix == null ? "" : rawSuffix.toLowerCase(Locale.ROOT);
        // The suffix is lowercased with the root locale before lookup, so "K" and "k" both give
        // 1000. An absent suffix gives a multiplier of 1.
        long multiplier = switch (suffix) {
            case "k", "\u043a" -> 1_000L;
            case "m", "\u043c", RU_MILLION -> 1_000_000L;
            case "b", "\u0431", RU_BILLION -> 1_000_000_000L;
            default -> 1L;
        };

        String normalized = rawNumber.trim()
            .replace(" ", "")
            .replace("\u00A0", "")
            .replace("_", "");

        try {
            double value;
            // Without a suffix, every dot and comma is a thousands separator, so "1.234.567"
            // becomes 1234567.
            if (multiplier == 1L) {
                value = Long.parseLong(normalized.replace(",", "").replace(".", ""));
            } else {
                // With a suffix, the last dot or comma is the decimal point and earlier ones are
                // dropped. For "1,234.5k" this gives "1234.5", and times 1000 that is 1234500.
                int decimalAt = Math.max(normalized.lastIndexOf(','), normalized.lastIndexOf('.'));
                String decimal = decimalAt < 0
                    ? normalized
                    : normalized.substring(0, decimalAt).replace(",", "").replace(".", "")
                        + "."
                        + normalized.substring(decimalAt + 1);
                value = Double.parseDouble(decimal);
            }
            // Rounds after scaling, so "1.5m" becomes exactly 1500000.
            long result = Math.round(value * multiplier);
            return result >= 0 && result <= MAX_BALANCE ? result : null;
        } catch (NumberFormatException exception) {
            // Digit runs too long for a long, and other unparseable leftovers, end up here and
            // count as no amount.
            return null;
        }
    }
}
