/*
 * Static arithmetic for auction prices: medians, minimums and discounts. The median helpers expect
 * a non-empty list that is already sorted; only marketDiscountPercent sorts for itself. Long
 * results are kept at 1 or above, and discount percentages are clamped to 0..99.
 */
package ru.callafen.auctioncheapest;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Pure pricing helpers.
 */
@Environment(EnvType.CLIENT)
public final class AuctionPriceMath {
    private AuctionPriceMath() {
    }

    public static long medianLong(List<Long> sortedValues) {
        if (sortedValues == null || sortedValues.isEmpty()) {
            throw new IllegalArgumentException("At least one value is required");
        }

        int middle = sortedValues.size() / 2;
        if (sortedValues.size() % 2 == 1) {
            return sortedValues.get(middle);
        }

        // An even count averages the two middle values and rounds, so 3 and 4 give 3.5, which
        // rounds to 4. The result is never below 1.
        return Math.max(1L, Math.round((sortedValues.get(middle - 1) + sortedValues.get(middle)) / 2.0D));
    }

    public static long minimumLong(List<Long> values) {
        if (values == null || values.isEmpty()) {
            throw new IllegalArgumentException("At least one value is required");
        }
        long minimum = Long.MAX_VALUE;
        for (long value : values) {
            minimum = Math.min(minimum, value);
        }
        // A minimum of zero or less, such as 0, is raised to 1.
        return Math.max(1L, minimum);
    }

    public static double medianDouble(List<Double> sortedValues) {
        if (sortedValues == null || sortedValues.isEmpty()) {
            throw new IllegalArgumentException("At least one value is required");
        }

        int middle = sortedValues.size() / 2;
        return sortedValues.size() % 2 == 0
            ? (sortedValues.get(middle - 1) + sortedValues.get(middle)) / 2.0D
            : sortedValues.get(middle);
    }

    public static long discountedPrice(long basePrice, int discountPercent) {
        int safeDiscount = Math.max(0, Math.min(99, discountPercent));
        // Both inputs are clamped: the discount to 0..99 and the base to at least 1. A base of
        // 1000 at 15% gives round(1000 * 85 / 100) = 850.
        return Math.max(1L, Math.round(Math.max(1L, basePrice) * (100.0D - safeDiscount) / 100.0D));
    }

    public static int discountPercent(double marketMedian, double actualPrice) {
        if (marketMedian <= 0.0D || actualPrice >= marketMedian) {
            return 0;
        }

        // A median of 200 and a price of 150 give (50 / 200) * 100 = 25.
        double raw = ((marketMedian - actualPrice) / marketMedian) * 100.0D;
        return Math.max(0, Math.min(99, (int) Math.round(raw)));
    }

    public static int marketDiscountPercent(List<Double> allUnitPrices, double currentUnitPrice) {
        if (allUnitPrices == null || allUnitPrices.size() < 2) {
            return 0;
        }

        List<Double> otherUnitPrices = new ArrayList<>(allUnitPrices);
        // The double is boxed, so remove(Object) drops only the first equal price and any
        // duplicates stay. For example, [10, 10, 20] at 10 leaves [10, 20], with median 15 and
        // discount round(33.3) = 33.
        otherUnitPrices.remove(currentUnitPrice);
        if (otherUnitPrices.isEmpty()) {
            return 0;
        }

        otherUnitPrices.sort(Double::compareTo);
        return discountPercent(medianDouble(otherUnitPrices), currentUnitPrice);
    }
}
