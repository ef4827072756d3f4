/*
 * Drives the settings screen's Rules and Custom tabs with the host's simulated key presses, clicks
 * and typing, then checks two things: the messages drawn on screen, and the highlight rules that
 * Save leaves in the config. Text fields are found by their position among the screen's class_342
 * children, so the index constants below depend on the order in which the screen adds its fields.
 * Each test opens the settings, builds or edits rules, and ends by asserting on
 * get().highlightRules after Save.
 */
package ru.callafen.auctioncheapest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.callafen.auctioncheapest.config.AuctionCheapestConfig.get;

import java.util.Collections;
import java.util.List;

import net.minecraft.class_342;
import org.junit.jupiter.api.Test;

import ru.callafen.auctioncheapest.config.AuctionCheapestConfig.HighlightRule;

class RuleEditorTest extends HostTest {
    /**
     * Index 0 is the discount field, which these tests never type into. Each editor then takes two
     * slots, name before levels, so an editor's levels field is its constant plus one.
     */
    private static final int ITEM = 1;
    private static final int REQUIRED = 2;
    private static final int BLACKLISTED = 4;
    private static final int CUSTOM_REQUIRED = 6;
    private static final int CUSTOM_BLACKLISTED = 8;

    private static void openTab(String tab) {
        press("key.auctioncheapest.open_settings", 79);
        click(tab);
    }

    /** Fields in the order the screen adds them: discount, item, then name and levels per editor. */
    private static void type(int field, String text) {
        // The first `field` text fields in children order are skipped. When there are fewer,
        // orElseThrow fails with NoSuchElementException, so a changed layout breaks the test
        // loudly rather than typing into the wrong box.
        class_342 target = (class_342) CLIENT.field_1755.children().stream().filter(class_342.class::isInstance).skip(field).findFirst().orElseThrow();
        // The field is emptied before write, so a later type on the same field starts blank
        // instead of after the text an earlier step left. ITEM is reused this way several times.
        target.method_1852("");
        target.write(text);
    }

    private static void clickNth(String label, int n) {
        // The label must equal the whole message, and counting runs across all the screen's
        // children. On the Custom tab, indices 2 and 3 reach that tab's required and blacklisted
        // Add buttons, as the messages that follow each click confirm.
        click(CLIENT.field_1755.children().stream().filter(w -> w.getMessage().getString().equals(label)).skip(n).findFirst().orElseThrow());
    }

    private static void shows(String... texts) {
        List<String> drawn = drawnText(0, 0);
        // indexOfSubList needs the texts drawn consecutively and in this order, not merely
        // somewhere on screen. On failure the message lists everything that was drawn.
        assertTrue(Collections.indexOfSubList(drawn, List.of(texts)) >= 0, drawn::toString);
    }

    @Test
    void rulesTabAddsSelectsTogglesAndRemovesRules() {
        openTab("Rules");
        widget("No rule selected");
        type(ITEM, "sword");
        // This click picks a suggestion by position. The rule it adds turns out to be
        // diamond_sword, as "Rule 1 of 2" shows later.
        click(100, 116);
        click("Add rule");
        shows("Rule added.");
        type(ITEM, "stone");
        click("Add rule");
        type(ITEM, "dirt");
        click("Add rule");
        // dirt is refused, so only two rules exist and the selection stays on the last one added.
        shows("Item not found.");
        click("<");
        click("<");
        // Two presses of "<" from rule 2 still end on rule 1, so "<" stops at the first rule
        // instead of wrapping. The two ">" clicks below stop at the last rule the same way.
        shows("Rule 1 of 2: diamond_sword");
        // A leading space and mixed case still collide with the stone rule, so ids are normalised
        // before the duplicate check. The refused add also selects the existing rule, 2 of 2.
        type(ITEM, " Minecraft:STONE");
        click("Add rule");
        shows("This item already has a rule.");
        shows("Rule 2 of 2: stone");
        // Rows at y 151 and 169 select rules 1 and 2, 18 pixels apart, so a change to the list
        // layout moves these positions.
        click(100, 151);
        shows("Rule 1 of 2: diamond_sword");
        click(">");
        click(">");
        shows("Rule 2 of 2: stone");
        click(100, 151);
        click(100, 169);
        shows("Rule 2 of 2: stone");
        // The toggle acts on the selected rule, stone.
        click("Rule: on");
        widget("Rule: off");
        click(100, 151);
        click("Remove rule");
        shows("Rule removed.");
        // Removing rule 1 renumbers stone to 1 of 1, and stone keeps the off state set on it, as
        // the assertions after Save confirm.
        shows("Rule 1 of 1: stone");
        click("Save");
        assertEquals(1, get().highlightRules.size());
        assertEquals("minecraft:stone", get().highlightRules.get(0).itemId);
        assertFalse(get().highlightRules.get(0).enabled);
    }

    @Test
    void rulesTabAddsVanillaEntriesRefusesBadOnesAndRemovesTheClickedRow() {
        openTab("Rules");
        type(ITEM, "diamond_sword");
        click("Add rule");
        type(REQUIRED, "sharpness");
        // "5,3-4" merges into the single range 3-5 shown in the listing below.
        type(REQUIRED + 1, "5,3-4");
        clickNth("Add", 0);
        shows("Required enchantment added.");
        // This is the same id in another case and namespace, with the same level set written in
        // another order, so it is refused as a duplicate.
        type(REQUIRED, "Minecraft:SHARPNESS");
        type(REQUIRED + 1, "4, 3,5");
        clickNth("Add", 0);
        shows("Already in the list.");
        type(REQUIRED, "smite");
        // An empty levels field adds smite with no level limit, listed as "(any level)".
        type(REQUIRED + 1, "");
        clickNth("Add", 0);
        // A custom: id is refused on this tab. Custom entries are added on the Custom tab instead.
        type(REQUIRED, "custom:fire_blast");
        clickNth("Add", 0);
        shows("Pick a vanilla enchantment from the list.");
        type(BLACKLISTED, "fire_aspect");
        clickNth("Add", 1);
        shows("Blacklisted enchantment added.");
        type(BLACKLISTED, "looting");
        // 0 lies outside 1-255, so looting is refused and the blacklist holds only fire_aspect.
        type(BLACKLISTED + 1, "0");
        clickNth("Add", 1);
        shows("Invalid levels. Use 1-255, e.g. 5, 3-5 or 1, 3-4.");
        shows("sharpness 3-5", "smite (any level)");
        shows("fire_aspect (any level)");
        // This click selects the sharpness row, and the first Remove button deletes it, since only
        // smite is left in the saved list.
        click(332, 180);
        clickNth("Remove", 0);
        shows("Entry removed.");
        click("Save");
        HighlightRule rule = get().highlightRules.get(0);
        // An entry that allows any level is stored as a bare id with no level text.
        assertEquals(List.of("minecraft:smite"), rule.requiredEnchantments);
        assertEquals(List.of("minecraft:fire_aspect"), rule.blacklistedEnchantments);
    }

    @Test
    void customTabAddsNamedEnchantmentsWithLevelsAndRefusesABlankName() {
        // The rule goes straight into the config before the tab opens, so the Custom tab must show
        // rules that already exist.
        HighlightRule rule = new HighlightRule();
        rule.itemId = "minecraft:diamond_sword";
        rule.requiredEnchantments.add("minecraft:sharpness");
        get().highlightRules.add(rule);
        openTab("Custom");
        // Outer and doubled inner spaces plus upper case become "fire blast" on screen and
        // custom:fire_blast=1-2 when stored. "2, 1" is sorted into the range 1-2.
        type(CUSTOM_REQUIRED, " Fire  Blast ");
        type(CUSTOM_REQUIRED + 1, "2, 1");
        clickNth("Add", 2);
        shows("Required custom enchantment added.");
        type(CUSTOM_REQUIRED, "Venom");
        type(CUSTOM_REQUIRED + 1, "");
        clickNth("Add", 2);
        // A name made only of spaces counts as blank.
        type(CUSTOM_REQUIRED, "  ");
        clickNth("Add", 2);
        shows("Enter an enchantment name.");
        // The capital first letter is lowercased both in the listing and in the stored id.
        type(CUSTOM_BLACKLISTED, "\u0416\u0430\u0440");
        clickNth("Add", 3);
        shows("Blacklisted custom enchantment added.");
        shows("fire blast 1-2", "venom (any level)", "\u0436\u0430\u0440 (any level)");
        // This click selects the venom row, so Remove index 2 deletes it. The stored required list
        // ends without venom.
        click(332, 192);
        clickNth("Remove", 2);
        click("Save");
        // The vanilla entry set up beforehand stays first, and the custom entry is appended after
        // it.
        assertEquals(List.of("minecraft:sharpness", "custom:fire_blast=1-2"), get().highlightRules.get(0).requiredEnchantments);
        assertEquals(List.of("custom:\u0436\u0430\u0440"), get().highlightRules.get(0).blacklistedEnchantments);
    }

    @Test
    void suggestionsRankPrefixMatchesFirstAndStopAtSeven() {
        openTab("Rules");
        type(ITEM, "E");
        // Matching ignores case, and enchanted_book, which starts with the letter, is listed ahead
        // of items that only contain it.
        shows("enchanted_book", "paper", "netherite_pickaxe", "stone");
        type(ITEM, "diamond_sword");
        click("Add rule");
        type(REQUIRED, "P");
        // Prefix matches for P come first, then fire_protection and blast_protection, which only
        // contain p. respiration also contains p but falls past the cap of seven.
        shows("protection", "projectile_protection", "power", "punch", "piercing", "fire_protection", "blast_protection");
        assertFalse(drawnText(0, 0).contains("respiration"));
        type(BLACKLISTED, "FIRE as");
        // Upper case and two space-separated words still find fire_aspect. The status line drawn
        // right after it still reads "Rule added." from the earlier add.
        shows("fire_aspect", "Rule added.");
        type(ITEM, "E");
        // (100, 152) picks stone, fourth in the list for E, so the new rule is stone.
        click(100, 152);
        click("Add rule");
        shows("Rule 2 of 2: stone");
    }
}
