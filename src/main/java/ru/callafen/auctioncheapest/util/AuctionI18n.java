package ru.callafen.auctioncheapest.util;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

/**
 * One place for the mod's translatable texts, so every caller resolves keys from the lang files
 * the same way.
 */
@Environment(EnvType.CLIENT)
public final class AuctionI18n {
    private AuctionI18n() {
    }

    /**
     * Stays translatable, so the text follows the game language when it is drawn.
     */
    public static class_5250 text(String key, Object... args) {
        return class_2561.method_43469(key, args);
    }

    /**
     * Resolved now, for callers that draw or compare plain strings.
     */
    public static String string(String key, Object... args) {
        return text(key, args).getString();
    }
}
