/*
 * Calls the config's static helpers directly: level and enchantment-line normalisation, item and
 * enchantment id resolution, custom slugs, and the load and save round trip through the run
 * directory's config file. Case tables pair an input with its expected text or null, and each
 * assert message carries the input, so a failing row names itself.
 */
package ru.callafen.auctioncheapest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.callafen.auctioncheapest.config.AuctionCheapestConfig.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class ConfigRulesTest extends HostTest {
    /**
     * Flattens every Data field into one list in a fixed order, so two profiles compare with a
     * single assertEquals; index 15 holds the rules.
     */
    private static List<Object> values(Data d) {
        return List.of(d.enabled, d.showHoverPanel, d.respectBalance, d.showUnitPriceTooltip, d.showMarketDiscount,
            d.sellAssistantEnabled, d.autoSwitchProfiles, d.sellDiscountPercent, d.auctionSearchCommand, d.rank1Color,
            d.rank2Color, d.rank3Color, d.rank1Opacity, d.rank2Opacity, d.rank3Opacity, d.highlightRules.stream()
                .map(r -> List.of(r.itemId, r.enabled, r.requiredEnchantments, r.blacklistedEnchantments)).toList());
    }

    @Test
    void levelsNormaliseToOneCanonicalTextWithinOneTo255() {
        // Overlaps and order merge, so "1-3,2-6,9" covers 1 to 6 plus 9 and gives "1-6,9"; leading
        // zeros drop, so "007" gives "7".
        String[][] valid = {{"5", "5"}, {"3-5", "3-5"}, {"1, 3-4", "1,3-4"}, {"4,3,5", "3-5"}, {" 2 - 3 ,1", "1-3"},
            {"1-3,2-6,9", "1-6,9"}, {"255", "255"}, {"007", "7"}};
        for (String[] c : valid) {
            assertEquals(c[1], normalizeLevelsInput(c[0]), c[0]);
        }
        // "9999999999" fails because the pattern takes at most nine digits, and "1 2" because the
        // space falls inside one comma item.
        for (String bad : Arrays.asList(null, "", " ", "0", "256", "5-3", "0-3", "250-256", "1,,2", "1,", "a", "-1", "1-", "1 2", "9999999999")) {
            assertNull(normalizeLevelsInput(bad), bad);
        }
    }

    @Test
    void enchantLinesNormaliseAndShowAsRowTextOrNothing() {
        // In the second row the id part is trimmed and lower-cased and "5,4" sorts to "4-5";
        // "custom: " trims to an empty name whose slug is empty, so it gives null.
        String[][] lines = {{"Sharpness", "minecraft:sharpness", "sharpness (any level)"},
            {" minecraft:SHARPNESS =5,4", "minecraft:sharpness=4-5", "sharpness 4-5"},
            {"custom:Fire  Blast=2", "custom:fire_blast=2", "fire blast 2"},
            {"sharpness=0", null, ""}, {"sharpness=", null, ""}, {"sharp", null, ""}, {"=5", null, ""},
            {"other:sharpness", null, ""}, {"custom: ", null, ""}, {null, null, ""}};
        for (String[] c : lines) {
            assertEquals(c[1], normalizeRequiredEnchantLine(c[0]), c[0]);
            assertEquals(c[1], normalizeBlacklistedEnchantLine(c[0]), c[0]);
            assertEquals(c[2], toRequiredLineUi(c[0]), c[0]);
            assertEquals(c[2], toBlacklistedLineUi(c[0]), c[0]);
        }
    }

    @Test
    void itemAndEnchantmentInputResolveToFullIdsAndSuggestionsResolve() {
        for (String in : List.of("diamond_sword", "minecraft:diamond_sword", " Diamond_SWORD ", "MINECRAFT:diamond_sword")) {
            assertEquals("minecraft:diamond_sword", resolveItemInput(in), in);
        }
        // ":diamond_sword" keeps its colon, so no prefix is added and the parsed id reads back
        // differently; "diamond sword" does not parse because of the space.
        for (String in : Arrays.asList(null, "", "  ", "dirt", "diamond sword", "other:diamond_sword", ":diamond_sword", "minecraft:")) {
            assertNull(resolveItemInput(in), in);
        }
        getItemSuggestions().forEach(s -> assertNotNull(resolveItemInput(s), s));
        assertEquals("minecraft:sharpness", resolveEnchantmentInput(" SHARPNESS"));
        assertEquals("minecraft:sharpness", resolveEnchantmentInput("Minecraft:sharpness"));
        for (String in : Arrays.asList(null, " ", "sharp", "minecraft:diamond_sword", "other:sharpness")) {
            assertNull(resolveEnchantmentInput(in), in);
        }
        getEnchantmentSuggestions().forEach(s -> assertFalse(isCustomEnchantId(resolveEnchantmentInput(s)), s));
    }

    @Test
    void customIdsComeFromTheNameAsReadWithAPrefixNoVanillaIdHas() {
        String id = customEnchantIdFromName(" FIRE Blast ");
        assertEquals(id, customEnchantIdFromName("fire blast"));
        assertEquals(customEnchantIdFromName("\u0416\u0430\u0440"), customEnchantIdFromName(" \u0436\u0430\u0440"));
        assertEquals(id, resolveEnchantmentInput(id));
        for (String name : List.of("fire blast", "Sharpness", "minecraft:sharpness", "\u0436\u0430\u0440")) {
            String custom = customEnchantIdFromName(name);
            assertTrue(isCustomEnchantId(custom), name);
            // Even a name equal to a vanilla id gets the custom prefix, so no custom id equals any
            // resolved suggestion.
            assertFalse(getEnchantmentSuggestions().stream().map(s -> resolveEnchantmentInput(s)).anyMatch(custom::equals), name);
        }
        assertFalse(isCustomEnchantId(null));
        for (String blank : Arrays.asList(null, "", "   ")) {
            assertNull(customEnchantIdFromName(blank), blank);
        }
    }

    @Test
    void loadGivesDefaultsForAMissingOrUnreadableFileAndRepairsNullRules() throws Exception {
        List<Object> defaults = List.of(true, true, true, true, true, true, true, 0, "/ah search %s", 0xD92E2E, 0xFF8C1A, 0xE6C200, 0x22, 0x22, 0x22, List.of());
        assertEquals(defaults, values(get()));
        Path file = this.runDir.resolve("config/auction_cheapest.json");
        // This makes a directory at the file's own path, so the first pass finds no regular file;
        // later passes delete that empty directory before writing.
        Files.createDirectories(file);
        // Broken text and "[1,2]" make Gson throw, which load catches; "null" yields no object,
        // and a null profile is dropped, so each case falls back to a fresh default profile.
        for (String text : Arrays.asList(null, "{not json", "null", "[1,2]", "{\"profiles\":{\"default\":null}}")) {
            if (text != null) {
                Files.deleteIfExists(file);
                Files.writeString(file, text);
            }
            get().enabled = false;
            load();
            assertEquals(defaults, values(get()), text);
        }
        // Repair keeps the false flag, restores the default command, drops the null rule and turns
        // its null list into an empty one, while "stone" stays as typed.
        Files.writeString(file, "{\"profiles\":{\"default\":{\"enabled\":false,\"auctionSearchCommand\":null,"
            + "\"highlightRules\":[null,{\"itemId\":\"stone\",\"requiredEnchantments\":null}]}}}");
        load();
        assertFalse(get().enabled);
        assertEquals("/ah search %s", get().auctionSearchCommand);
        assertEquals(List.of(List.of("stone", true, List.of(), List.of())), values(get()).get(15));
    }

    @Test
    void saveThenLoadRestoresEverySetting() throws Exception {
        Data d = get();
        d.enabled = false;
        d.showMarketDiscount = false;
        d.autoSwitchProfiles = false;
        d.sellDiscountPercent = 15;
        d.auctionSearchCommand = "/auction find %s";
        d.rank2Color = 0x123456;
        d.rank3Opacity = 0x80;
        HighlightRule rule = new HighlightRule();
        rule.itemId = "minecraft:stone";
        rule.enabled = false;
        rule.requiredEnchantments.add("minecraft:sharpness=3-5");
        rule.blacklistedEnchantments.add("custom:fire_blast");
        d.highlightRules.add(rule);
        List<Object> saved = values(d);
        save();
        assertTrue(Files.readString(this.runDir.resolve("config/auction_cheapest.json")).contains("\"minecraft:sharpness=3-5\""));
        // Changed after saving, so only a load from the file can bring back the saved values.
        d.enabled = true;
        d.highlightRules.clear();
        load();
        assertEquals(saved, values(get()));
    }
}
