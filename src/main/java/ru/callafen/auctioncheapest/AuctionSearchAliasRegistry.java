/*
 * Maps a stack's ftid or don-item value to a fixed auction search name. Both values are stripped
 * and lowercased before lookup, and an ftid match wins over a don-item match. An empty string
 * means no alias is known.
 */
package ru.callafen.auctioncheapest;

import java.util.Locale;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Known item IDs mapped to auction search names.
 */
@Environment(EnvType.CLIENT)
final class AuctionSearchAliasRegistry {
    private static final Map<String, String> FTID_ALIASES = Map.of(
        "tnt-tier-white", "Таер вайт",
        "tnt-tier-black", "Таер блэк"
    );

    private static final Map<String, String> DON_ITEM_ALIASES = Map.of(
        "twhite", "Таер вайт",
        "tblack", "Таер блэк"
    );

    private AuctionSearchAliasRegistry() {
    }

    static String resolve(String ftid, String donItem) {
        String byFtid = FTID_ALIASES.get(normalize(ftid));
        if (byFtid != null) {
            return byFtid;
        }
        // A null or unknown don-item falls through to the empty default.
        return DON_ITEM_ALIASES.getOrDefault(normalize(donItem), "");
    }

    private static String normalize(String value) {
        return value == null ? "" : value.strip().toLowerCase(Locale.ROOT);
    }
}
