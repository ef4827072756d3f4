/*
 * Reduces an item name to letters, digits and single spaces for a search command. The steps run in
 * order: non-breaking spaces become spaces, then legacy formatting codes are removed.
 * Parenthesized and bracketed parts are replaced with spaces, every other symbol becomes a space,
 * and whitespace runs collapse.
 */
package ru.callafen.auctioncheapest;

import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Normalizes decorated item names to plain text for auction search. */
@Environment(EnvType.CLIENT)
public final class AuctionSearchNameSanitizer {
    private static final Pattern LEGACY_FORMATTING = Pattern.compile("(?i)§[0-9A-FK-ORX]");
    private static final Pattern ROUND_DECORATION = Pattern.compile("\\([^)]*\\)");
    private static final Pattern SQUARE_DECORATION = Pattern.compile("\\[[^]]*]");
    private static final Pattern FORBIDDEN = Pattern.compile("[^\\p{L}\\p{N}\\s]");
    private static final Pattern WHITESPACE = Pattern.compile("\\s+");

    private AuctionSearchNameSanitizer() {
    }

    public static String clean(String rawName) {
        if (rawName == null || rawName.isBlank()) {
            return "";
        }
        String clean = rawName.replace('\u00A0', ' ');
        clean = LEGACY_FORMATTING.matcher(clean).replaceAll("");
        // Formatting codes are removed before the bracket passes run. For example, "§6Sword [Rare]
        // (x2)!" becomes "Sword".
        clean = ROUND_DECORATION.matcher(clean).replaceAll(" ");
        clean = SQUARE_DECORATION.matcher(clean).replaceAll(" ");
        // An unmatched bracket survives the two decoration passes and becomes a space here.
        clean = FORBIDDEN.matcher(clean).replaceAll(" ");
        return WHITESPACE.matcher(clean).replaceAll(" ").trim();
    }
}
