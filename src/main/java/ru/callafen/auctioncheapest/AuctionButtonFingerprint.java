/*
 * Decides whether an item is the storage or the relist button. A first custom model data float
 * within 0.001 of the expected value is enough. Otherwise the stripped, lowercased display name
 * must contain one of two fixed substrings for that button.
 */
package ru.callafen.auctioncheapest;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Pure matching rules for auction GUI buttons, independent from Minecraft GUI state.
 */
@Environment(EnvType.CLIENT)
public final class AuctionButtonFingerprint {
    public static final int STORAGE_MODEL_DATA = 17;
    public static final int RELIST_MODEL_DATA = 15;

    private AuctionButtonFingerprint() {
    }

    public static boolean matches(int expectedModelData, Float firstModelData, String displayName) {
        if (firstModelData != null && Math.abs(firstModelData - expectedModelData) < 0.001F) {
            return true;
        }

        // A null name becomes empty and so matches no substring. Any expected value other than the
        // two constants always returns false here.
        String normalized = displayName == null ? "" : displayName.strip().toLowerCase(Locale.ROOT);
        return switch (expectedModelData) {
            case STORAGE_MODEL_DATA -> normalized.contains("\u0445\u0440\u0430\u043d\u0438\u043b\u0438\u0449") || normalized.contains("storage");
            case RELIST_MODEL_DATA -> normalized.contains("\u043f\u0435\u0440\u0435\u0432\u044b\u0441\u0442\u0430\u0432") || normalized.contains("relist");
            default -> false;
        };
    }
}
