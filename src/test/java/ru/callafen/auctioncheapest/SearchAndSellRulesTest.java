/*
 * Checks three helpers used for searching and selling. The first picks the name to search for an
 * item, from known id aliases or else from the display name. The second matches a button by model
 * data or by name, and the third covers the sell-price arithmetic. resolve puts custom data on a
 * diamond sword, ids nests the minecraft:ftid and minecraft:don-item values under
 * PublicBukkitValues, and named gives stone a custom name.
 */
package ru.callafen.auctioncheapest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.callafen.auctioncheapest.AuctionButtonFingerprint.matches;
import static ru.callafen.auctioncheapest.AuctionPriceMath.discountedPrice;
import static ru.callafen.auctioncheapest.AuctionPriceMath.minimumLong;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_9279;
import net.minecraft.class_9334;
import org.junit.jupiter.api.Test;

class SearchAndSellRulesTest extends HostTest {
    private static String resolve(class_2487 customData) {
        return AuctionSearchNameResolver.resolve(new class_1799(class_1802.DIAMOND_SWORD, 1)
            .set(class_9334.field_49628, new class_9279(customData)));
    }

    private static String ids(String ftid, String donItem) {
        class_2487 values = new class_2487();
        // A null ftid leaves the key out altogether, so only the don-item value can match.
        if (ftid != null) {
            values.putString("minecraft:ftid", ftid);
        }
        return resolve(new class_2487().put("PublicBukkitValues", values.putString("minecraft:don-item", donItem)));
    }

    private static String named(String name) {
        return AuctionSearchNameResolver.resolve(new class_1799(class_1802.STONE, 1)
            .set(class_9334.CUSTOM_NAME, class_2561.method_43470(name)));
    }

    @Test
    void searchNamePrefersKnownIdAliasesFtidFirstElseTheCleanedDisplayName() {
        String white = "\u0422\u0430\u0435\u0440 \u0432\u0430\u0439\u0442";
        String black = "\u0422\u0430\u0435\u0440 \u0431\u043b\u044d\u043a";
        // Known aliases win over the display name, and the ftid is tried before don-item. Values
        // are trimmed and compared ignoring case, and an unknown ftid falls through to don-item.
        assertEquals(white, ids(" TNT-Tier-White ", "tblack"));
        assertEquals(black, ids("other", " TBlack"));
        assertEquals(white, ids(null, "twhite"));
        assertEquals("Diamond Sword", ids("other", "other"));
        assertEquals("Diamond Sword", resolve(new class_2487()));
        // A known ftid at the top level of the custom data, outside PublicBukkitValues, is not
        // consulted.
        assertEquals("Diamond Sword", resolve(new class_2487().putString("minecraft:ftid", "tnt-tier-white")));
        // Section-sign codes vanish and a non-breaking space becomes a plain space.
        assertEquals("Bold Name", named("\u00a7lBold\u00a0\u00a7rName"));
        // A closed bracket pair is cut out with its contents, while an unclosed bracket loses only
        // its opening sign.
        assertEquals("Sword tail", named("Sword (closed)tail"));
        assertEquals("Sword unclosed", named("Sword [unclosed"));
        // "#" is dropped and the surrounding spaces are trimmed.
        assertEquals("\u041c\u0435\u0447 2", named("  \u041c\u0435\u0447 #2 "));
        // A name made only of codes resolves to an empty string rather than falling back to the
        // item name.
        assertEquals("", named("\u00a7x\u00a7a"));
    }

    @Test
    void buttonFingerprintMatchesModelDataWithinToleranceElseTheNameInEitherLanguage() {
        // 17.0005 counts as 17 but 17.01 does not, so the tolerance lies between the two.
        assertTrue(matches(17, 17.0005f, null));
        assertFalse(matches(17, 17.01f, null));
        // A wrong model value can still be rescued by the name, which is matched trimmed, ignoring
        // case, and as a word inside longer text.
        assertTrue(matches(17, 3f, " My STORAGE "));
        assertTrue(matches(15, null, "\u041f\u0435\u0440\u0435\u0432\u044b\u0441\u0442\u0430\u0432\u0438\u0442\u044c"));
        // Each expected value has its own names: "Storage" counts for 17 but not for 15, and 5
        // matches on model data alone.
        assertFalse(matches(15, 17f, "Storage"));
        assertFalse(matches(17, null, null));
        assertTrue(matches(5, 5f, null));
        assertFalse(matches(5, null, "storage relist"));
    }

    @Test
    void sellPriceMathClampsTheDiscountAndNeverGoesBelowOne() {
        // The discount is clamped to 0..99, so -5 acts as 0 and 150 as 99, giving 10 from 1000. 3
        // at 50% gives 2, so the half is rounded up.
        assertEquals(850, discountedPrice(1000, 15));
        assertEquals(1000, discountedPrice(1000, -5));
        assertEquals(10, discountedPrice(1000, 150));
        assertEquals(2, discountedPrice(3, 50));
        // The result is never below 1, even when the input price is negative.
        assertEquals(1, discountedPrice(1, 99));
        assertEquals(1, discountedPrice(-100, 0));
        // minimumLong lifts the smallest value to at least 1 and refuses an empty or null list
        // with IllegalArgumentException.
        assertEquals(3, minimumLong(List.of(9L, 3L, 5L)));
        assertEquals(1, minimumLong(List.of(7L, 0L)));
        assertEquals(1, minimumLong(List.of(-4L)));
        assertThrows(IllegalArgumentException.class, () -> minimumLong(List.of()));
        assertThrows(IllegalArgumentException.class, () -> minimumLong(null));
    }
}
