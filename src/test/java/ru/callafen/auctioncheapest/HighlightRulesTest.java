/*
 * Checks which lots the highlight rules let into the ranking. A rule is appended to the live
 * config, the lots are placed in a container, one frame is rendered and the ranked slot indices
 * are read back in price order. Vanilla rules are matched against the item's enchantment data,
 * while custom rules are matched against its lore lines.
 */
package ru.callafen.auctioncheapest;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_9304;
import net.minecraft.class_9334;
import org.junit.jupiter.api.Test;

import ru.callafen.auctioncheapest.config.AuctionCheapestConfig;

class HighlightRulesTest extends HostTest {
    /**
     * Appends to the current config's rule list, so several calls may target the same item.
     */
    private static void rule(String item, boolean enabled, List<String> required, List<String> blacklisted) {
        AuctionCheapestConfig.HighlightRule rule = new AuctionCheapestConfig.HighlightRule();
        rule.itemId = item;
        rule.enabled = enabled;
        rule.requiredEnchantments = required;
        rule.blacklistedEnchantments = blacklisted;
        AuctionCheapestConfig.get().highlightRules.add(rule);
    }

    private static class_1799 lot(class_1792 item, long price, String... lines) {
        List<class_2561> lore = new ArrayList<>();
        for (String line : lines) {
            lore.add(class_2561.method_43470(line));
        }
        // Extra lines go first, then the buy and price lines the scanner expects, so the tooltip
        // text under test sits above them.
        lore.add(class_2561.method_43470(BUY));
        lore.add(class_2561.method_43470(PRICE + price));
        return new class_1799(item, 1).set(class_9334.LORE, lore);
    }

    private static class_1799 sword(long price, Map<String, Integer> enchantments) {
        return lot(class_1802.DIAMOND_SWORD, price).set(class_9334.ENCHANTMENTS, new class_9304(enchantments));
    }

    private static List<Integer> ranked(class_1799... stacks) {
        var handler = openContainer(stacks).method_17577();
        // Entries are read only after one rendered frame, the point at which the scan is expected
        // to have run.
        CLIENT.render(0, 0);
        return AuctionSlotScanner.getTopEntries(handler).stream().map(entry -> entry.slot().field_7874).toList();
    }

    @Test
    void vanillaRulesReadTheItemsEnchantmentsAndItemsWithoutARulePass() {
        rule("diamond_sword", true, List.of("sharpness=4-5"), List.of("minecraft:fire_aspect"));
        rule("Diamond_Sword ", true, List.of("smite"), List.of());
        rule("stone", false, List.of("sharpness"), List.of());
        // Passing lots rank by price: stone at 500 (slot 4, its only rule is disabled), the smite
        // sword at 600 (slot 5, meets only the padded, capitalised second rule, so one passing
        // rule is enough and the id still matches), the sharpness V sword at 700 (slot 0). Slot 1
        // has sharpness 3, outside 4-5; slot 2 carries blacklisted fire aspect; slot 3 has the
        // text only in its lore, which a vanilla rule does not read.
        assertEquals(List.of(4, 5, 0), ranked(
            sword(700, Map.of("minecraft:sharpness", 5)),
            sword(100, Map.of("minecraft:sharpness", 3)),
            sword(200, Map.of("minecraft:sharpness", 5, "minecraft:fire_aspect", 1)),
            lot(class_1802.DIAMOND_SWORD, 300, "Sharpness V"),
            lot(class_1802.STONE, 500),
            sword(600, Map.of("minecraft:smite", 2))));
    }

    @Test
    void customRulesReadTooltipLinesWithRomanOrArabicLevelsOrANameAloneAsLevelOne() {
        rule("netherite_pickaxe", true, List.of("custom:Vein Miner=2", "custom:auto smelt=1"), List.of("custom:Cursed"));
        class_1792 pickaxe = class_1802.NETHERITE_PICKAXE;
        assertEquals(List.of(0, 1), ranked(
            lot(pickaxe, 500, "Vein Miner II", "Auto Smelt"),
            lot(pickaxe, 600, "Vein Miner 2", "Auto Smelt I"),
            lot(pickaxe, 100, "Vein Miner III", "Auto Smelt"),
            lot(pickaxe, 200, "Vein Miner II", "Auto Smelt", "\u2022 Cursed"),
            lot(pickaxe, 300, "Vein Miner II").set(class_9334.CUSTOM_NAME, class_2561.method_43470("Auto Smelt")),
            lot(pickaxe, 400, "Vein Miner II", "Auto Smelt 2")));
    }
}
