/*
 * A client-side settings screen edits a private copy of the auction highlighting config across
 * three tabs, and writes that copy back to the live config only on save or just before opening the
 * profiles screen. method_25426 rebuilds every widget from the copy and files each one into a
 * per-tab group, which applyTabVisibility switches on or off. Highlight rules are picked in a
 * sidebar that the rules and custom tabs share. Each rule keeps one required list and one
 * blacklisted list of enchantment lines, which collectRuleLines splits into vanilla and custom
 * views. Rendering rebuilds the clickable row rectangles every frame, and method_25402 hit-tests
 * suggestions, rule rows and entry rows against them before the widgets get the click.
 */
package ru.callafen.auctioncheapest.screen;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import ru.callafen.auctioncheapest.config.AuctionCheapestConfig;
import ru.callafen.auctioncheapest.util.AuctionI18n;

/**
 * Extends class_437 and overrides five methods: method_25426, method_25402, method_25394,
 * method_25419 and method_25421. Every other method is a private helper, reached from those
 * overrides or from a widget callback created during method_25426.
 */
@Environment(EnvType.CLIENT)
public final class AuctionCheapestScreen extends class_437 {
    /**
     * Values stored in activeTab. The rules and custom tabs share the rule sidebar and its
     * navigation, so several checks below test for TAB_RULES or TAB_CUSTOM together rather than
     * for one tab alone.
     */
    private static final int TAB_GENERAL = 0;
    private static final int TAB_RULES = 1;
    private static final int TAB_CUSTOM = 2;

    /**
     * Colours are packed with alpha in the top byte, then red, green and blue, which is the layout
     * the fill calls in drawPanel and drawSwatch receive.
     */
    private static final int PANEL_BG = 0xC0101010;
    private static final int PANEL_BORDER = 0xFF3A3A3A;
    /**
     * These three are package-visible rather than private. Inside this class they colour status
     * messages by outcome: success, rejected input, or no change.
     */
    static final int GOOD_COLOR = 0xFF65FF65;
    static final int BAD_COLOR = 0xFFFF7A7A;
    static final int NEUTRAL_COLOR = 0xFFEFEFEF;
    private static final int SUGGESTION_HOVER = 0xFF2D4A7A;
    private static final int LIST_SELECTED = 0x883366AA;

    /**
     * Shown again by method_25419. It is also handed to AuctionProfilesScreen in place of this
     * screen.
     */
    private final class_437 parent;
    /**
     * Every toggle, field listener and rule edit writes into this object. applyEditableToLive is
     * the only place its values reach the live config.
     */
    private final AuctionCheapestConfig.Data editable;
    /**
     * Fetched once in the constructor and reused by every call to updateSuggestions, so searches
     * run against the same lists for the whole life of the screen.
     */
    private final List<String> itemSuggestions;
    private final List<String> enchantSuggestions;

    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;

    /**
     * The tab survives a rebuild because clearRuntimeCollections does not touch it, so the screen
     * reopens on the tab that was showing before.
     */
    private int activeTab = TAB_GENERAL;
    /**
     * -1 means no rule. When not -1, selectedRuleIndex indexes editable.highlightRules directly.
     * The four entry indices below count positions in the filtered list that collectRuleLines
     * builds for one tab and one column, not positions in the stored rule lists.
     */
    private int selectedRuleIndex = -1;
    private int selectedRequiredVanillaIndex = -1;
    private int selectedBlacklistedVanillaIndex = -1;
    private int selectedRequiredCustomIndex = -1;
    private int selectedBlacklistedCustomIndex = -1;

    /**
     * Holds the already translated message. renderStatus blanks it once System.currentTimeMillis
     * passes statusUntilMs.
     */
    private String statusText = "";
    private int statusColor = NEUTRAL_COLOR;
    private long statusUntilMs = 0L;

    private class_4185 tabGeneralButton;
    private class_4185 tabRulesButton;
    private class_4185 tabCustomButton;

    private class_4185 saveButton;
    private class_4185 cancelButton;

    private class_4185 enabledButton;
    private class_4185 hoverPanelButton;
    private class_4185 respectBalanceButton;
    private class_4185 unitPriceTooltipButton;
    private class_4185 marketDiscountButton;
    private class_4185 sellAssistantButton;
    private class_4185 profilesButton;
    private class_342 sellDiscountField;
    private class_4185 color1Button;
    private class_4185 color2Button;
    private class_4185 color3Button;
    private class_4185 resetColorsButton;

    private class_342 addItemField;
    private class_4185 addItemButton;
    private class_4185 removeRuleButton;
    private class_4185 prevRuleButton;
    private class_4185 nextRuleButton;
    private class_4185 ruleEnabledButton;

    private class_342 requiredEnchantField;
    private class_342 requiredLevelsField;
    private class_4185 requiredAddButton;
    private class_4185 requiredRemoveButton;
    private class_342 blacklistedEnchantField;
    private class_342 blacklistedLevelsField;
    private class_4185 blacklistedAddButton;
    private class_4185 blacklistedRemoveButton;
    private class_342 customRequiredNameField;
    private class_342 customRequiredLevelsField;
    private class_4185 customRequiredAddButton;
    private class_4185 customRequiredRemoveButton;
    private class_342 customBlacklistNameField;
    private class_342 customBlacklistLevelsField;
    private class_4185 customBlacklistAddButton;
    private class_4185 customBlacklistRemoveButton;

    /**
     * Group lists walked by applyTabVisibility. A widget registered without being added to one of
     * these is never shown or hidden on a tab switch.
     */
    private final List<class_339> generalWidgets = new ArrayList<>();
    private final List<class_339> sharedRuleWidgets = new ArrayList<>();
    private final List<class_339> vanillaWidgets = new ArrayList<>();
    private final List<class_339> customWidgets = new ArrayList<>();

    /**
     * Filled by the render methods with the rows actually drawn in the last frame, and read by
     * method_25402. Each list is cleared at the start of renderRuleLists and on a rebuild, so a
     * click never hits a rectangle from an old layout or another tab.
     */
    private final List<RowClickArea> ruleRowAreas = new ArrayList<>();
    private final List<RowClickArea> requiredVanillaRowAreas = new ArrayList<>();
    private final List<RowClickArea> blacklistedVanillaRowAreas = new ArrayList<>();
    private final List<RowClickArea> requiredCustomRowAreas = new ArrayList<>();
    private final List<RowClickArea> blacklistedCustomRowAreas = new ArrayList<>();

    /**
     * Kept NONE whenever activeSuggestions is empty. updateSuggestions sets a target only after at
     * least one match was added, and every place that clears the list also resets the target.
     */
    private SuggestionTarget activeSuggestionTarget = SuggestionTarget.NONE;
    private final List<String> activeSuggestions = new ArrayList<>();

    /**
     * Copies each live setting one field at a time. A new field in Data has to be copied both here
     * and in applyEditableToLive for this screen to carry it through.
     */
    public AuctionCheapestScreen(class_437 parent) {
        super(AuctionI18n.text("auctioncheapest.screen.title"));
        this.parent = parent;

        // Work on a copy so that cancelling leaves the live config untouched
        AuctionCheapestConfig.Data current = AuctionCheapestConfig.get();
        this.editable = new AuctionCheapestConfig.Data();
        this.editable.enabled = current.enabled;
        this.editable.showHoverPanel = current.showHoverPanel;
        this.editable.respectBalance = current.respectBalance;
        this.editable.showUnitPriceTooltip = current.showUnitPriceTooltip;
        this.editable.showMarketDiscount = current.showMarketDiscount;
        this.editable.sellAssistantEnabled = current.sellAssistantEnabled;
        this.editable.sellDiscountPercent = current.sellDiscountPercent;
        this.editable.auctionSearchCommand = current.auctionSearchCommand;
        this.editable.rank1Color = current.rank1Color;
        this.editable.rank2Color = current.rank2Color;
        this.editable.rank3Color = current.rank3Color;
        this.editable.rank1Opacity = current.rank1Opacity;
        this.editable.rank2Opacity = current.rank2Opacity;
        this.editable.rank3Opacity = current.rank3Opacity;
        // Rules are passed through deepCopyRules instead of sharing the list. Rule edits here
        // change HighlightRule objects and their enchantment lists in place, for example the
        // enabled flag in toggleSelectedRule.
        this.editable.highlightRules = AuctionCheapestConfig.deepCopyRules(current.highlightRules);

        this.itemSuggestions = AuctionCheapestConfig.getItemSuggestions();
        this.enchantSuggestions = AuctionCheapestConfig.getEnchantmentSuggestions();

        // Preselecting the first rule means the rules tab opens with its editor controls enabled
        // and not greyed out by syncRuleStateAndButtons.
        if (!this.editable.highlightRules.isEmpty()) {
            this.selectedRuleIndex = 0;
        }
    }

    /**
     * Builds the whole widget set from scratch. clearRuntimeCollections empties the group, row and
     * suggestion lists before anything is added, so a repeated run does not pile up references to
     * old widgets. Every widget value is read from editable, so nothing typed is lost as long as
     * it was already written there.
     */
    @Override
    protected void method_25426() {
        super.method_25426();
        method_37067();
        clearRuntimeCollections();

        // Panel width is held between 700 and 900 pixels. For example, a 854-wide screen gives
        // min(900, max(700, 814)) = 814, and panelLeft becomes (854 - 814) / 2 = 20.
        int panelWidth = Math.min(900, Math.max(700, this.field_22789 - 40));
        this.panelLeft = (this.field_22789 - panelWidth) / 2;
        this.panelRight = this.panelLeft + panelWidth;
        // The top is fixed at 52 to leave room for the title at y 10 and the tab row at y 24. The
        // bottom stays 40 pixels up from the screen edge, which is the strip used for Save, Cancel
        // and the status line.
        this.panelTop = 52;
        this.panelBottom = this.field_22790 - 40;

        // Tab buttons are 120 wide and 6 apart, so each starts 126 pixels after the previous one,
        // beginning at panelLeft + 18.
        int tabY = 24;
        int tabWidth = 120;
        int tabsLeft = this.panelLeft + 18;
        this.tabGeneralButton = this.method_37063(class_4185.method_46430(AuctionI18n.text("auctioncheapest.tab.general"), b -> this.switchTab(TAB_GENERAL))
            .method_46434(tabsLeft, tabY, tabWidth, 20)
            .method_46431());
        this.tabRulesButton = this.method_37063(class_4185.method_46430(AuctionI18n.text("auctioncheapest.tab.rules"), b -> this.switchTab(TAB_RULES))
            .method_46434(tabsLeft + tabWidth + 6, tabY, tabWidth, 20)
            .method_46431());
        this.tabCustomButton = this.method_37063(class_4185.method_46430(AuctionI18n.text("auctioncheapest.tab.custom"), b -> this.switchTab(TAB_CUSTOM))
            .method_46434(tabsLeft + (tabWidth + 6) * 2, tabY, tabWidth, 20)
            .method_46431());

        // Save and Cancel are each 96 wide and sit 8 pixels below the panel. Save starts 210 from
        // the right edge and Cancel starts 106 from it, which leaves an 8 pixel gap between them
        // and a 10 pixel right margin.
        this.saveButton = this.method_37063(class_4185.method_46430(AuctionI18n.text("auctioncheapest.button.save"), b -> this.saveAndClose())
            .method_46434(this.panelRight - 210, this.panelBottom + 8, 96, 20)
            .method_46431());
        this.cancelButton = this.method_37063(class_4185.method_46430(AuctionI18n.text("auctioncheapest.button.cancel"), b -> this.method_25419())
            .method_46434(this.panelRight - 106, this.panelBottom + 8, 96, 20)
            .method_46431());

        int contentLeft = this.panelLeft + 14;
        int contentTop = this.panelTop + 14;
        buildGeneralTab(contentLeft, contentTop);
        buildSharedRuleControls(contentLeft, contentTop);

        // The editor columns start 238 pixels right of the content edge: a 220-wide sidebar plus
        // an 18 pixel gap. renderSectionLabels and renderRuleLists repeat this same offset and
        // column math, so all of them must change together.
        int editorLeft = contentLeft + 238;
        buildRulesTab(editorLeft, contentTop);
        buildCustomTab(editorLeft, contentTop);

        // Runs only after every group exists. applyTabVisibility sets field_22763 on every widget
        // in the shown groups and then calls syncRuleStateAndButtons again, so the rule-dependent
        // state is always the last one applied.
        syncRuleStateAndButtons();
        applyTabVisibility();
        updateTabButtonLabels();
    }

    /**
     * Leaves activeTab, the selection indices and the status message untouched, so these carry
     * over a rebuild. Only widget references, row rectangles and open suggestions are dropped.
     */
    private void clearRuntimeCollections() {
        this.generalWidgets.clear();
        this.sharedRuleWidgets.clear();
        this.vanillaWidgets.clear();
        this.customWidgets.clear();
        this.ruleRowAreas.clear();
        this.requiredVanillaRowAreas.clear();
        this.blacklistedVanillaRowAreas.clear();
        this.requiredCustomRowAreas.clear();
        this.blacklistedCustomRowAreas.clear();
        this.activeSuggestions.clear();
        this.activeSuggestionTarget = SuggestionTarget.NONE;
    }

    /**
     * The six toggles are stacked 26 pixels apart starting at top + 30. Each one flips a single
     * boolean in editable and relabels through refreshGeneralButtons. They are created with an
     * empty label, and the refreshGeneralButtons call at the end of this method fills it in.
     */
    private void buildGeneralTab(int left, int top) {
        int leftWidth = 260;

        this.enabledButton = this.addGeneralButton(class_4185.method_46430(class_2561.method_43473(), b -> {
                this.editable.enabled = !this.editable.enabled;
                this.refreshGeneralButtons();
            })
            .method_46434(left, top + 30, leftWidth, 20)
            .method_46431());

        this.hoverPanelButton = this.addGeneralButton(class_4185.method_46430(class_2561.method_43473(), b -> {
                this.editable.showHoverPanel = !this.editable.showHoverPanel;
                this.refreshGeneralButtons();
            })
            .method_46434(left, top + 56, leftWidth, 20)
            .method_46431());

        this.respectBalanceButton = this.addGeneralButton(class_4185.method_46430(class_2561.method_43473(), b -> {
                this.editable.respectBalance = !this.editable.respectBalance;
                this.refreshGeneralButtons();
            })
            .method_46434(left, top + 82, leftWidth, 20)
            .method_46431());

        this.unitPriceTooltipButton = this.addGeneralButton(class_4185.method_46430(class_2561.method_43473(), b -> {
                this.editable.showUnitPriceTooltip = !this.editable.showUnitPriceTooltip;
                this.refreshGeneralButtons();
            })
            .method_46434(left, top + 108, leftWidth, 20)
            .method_46431());

        this.marketDiscountButton = this.addGeneralButton(class_4185.method_46430(class_2561.method_43473(), b -> {
                this.editable.showMarketDiscount = !this.editable.showMarketDiscount;
                this.refreshGeneralButtons();
            })
            .method_46434(left, top + 134, leftWidth, 20)
            .method_46431());

        this.sellAssistantButton = this.addGeneralButton(class_4185.method_46430(class_2561.method_43473(), b -> {
                this.editable.sellAssistantEnabled = !this.editable.sellAssistantEnabled;
                this.refreshGeneralButtons();
            })
            .method_46434(left, top + 160, leftWidth, 20)
            .method_46431());

        this.profilesButton = this.addGeneralButton(class_4185.method_46430(AuctionI18n.text("auctioncheapest.button.profiles"), b -> {
                this.openProfiles();
            })
            .method_46434(left, top + 186, leftWidth, 20)
            .method_46431());

        // The colour column starts 300 pixels into the content and stretches to 18 pixels short of
        // the panel's right edge, but never narrower than 220. With the 814-wide panel above,
        // colorX is panelLeft + 314 and colorWidth is 814 - 314 - 18 = 482.
        int colorX = left + 300;
        int colorWidth = Math.max(220, this.panelRight - colorX - 18);
        this.color1Button = this.addGeneralButton(class_4185.method_46430(class_2561.method_43473(), b -> this.openColorPicker(0))
            .method_46434(colorX, top + 30, colorWidth, 24)
            .method_46431());
        this.color2Button = this.addGeneralButton(class_4185.method_46430(class_2561.method_43473(), b -> this.openColorPicker(1))
            .method_46434(colorX, top + 62, colorWidth, 24)
            .method_46431());
        this.color3Button = this.addGeneralButton(class_4185.method_46430(class_2561.method_43473(), b -> this.openColorPicker(2))
            .method_46434(colorX, top + 94, colorWidth, 24)
            .method_46431());
        this.resetColorsButton = this.addGeneralButton(class_4185.method_46430(AuctionI18n.text("auctioncheapest.button.reset_colors"), b -> this.resetColors())
            .method_46434(colorX, top + 128, colorWidth, 20)
            .method_46431());

        // The discount field is seeded from editable.sellDiscountPercent as a plain integer
        // string.
        this.sellDiscountField = this.addGeneralField(new class_342(this.field_22793, colorX, top + 176, colorWidth, 20, class_2561.method_43473()));
        this.sellDiscountField.method_1880(2);
        this.sellDiscountField.method_1852(Integer.toString(this.editable.sellDiscountPercent));
        // Typing is kept in editable at once, so a rebuild after the colour picker shows it again.
        this.sellDiscountField.method_1863(v -> this.editable.sellDiscountPercent = parseDiscountPercent(v));
        // The placeholder text only shows while the field is empty, so it never competes with the
        // seeded value unless the user clears it.
        this.sellDiscountField.method_47404(AuctionI18n.text("auctioncheapest.placeholder.sell_discount"));

        this.refreshGeneralButtons();
    }

    /**
     * The item input and Add button sit at the top of the sidebar column, and rule navigation sits
     * at the bottom, 52 and 28 pixels above panelBottom. The rule list itself is drawn each frame
     * by renderRuleSidebar in the space between them.
     */
    private void buildSharedRuleControls(int left, int top) {
        int sideWidth = 220;

        this.addItemField = this.addSharedRuleField(new class_342(this.field_22793, left, top + 22, sideWidth, 20, class_2561.method_43473()));
        this.addItemField.method_47404(AuctionI18n.text("auctioncheapest.placeholder.item"));
        // Only the item field, and the two vanilla enchantment fields further on, feed
        // updateSuggestions. Level fields and custom-name fields have no suggestion target.
        this.addItemField.method_1863(v -> this.updateSuggestions(SuggestionTarget.ITEM, v));

        this.addItemButton = this.addSharedRuleButton(class_4185.method_46430(AuctionI18n.text("auctioncheapest.button.add_rule"), b -> this.addItemRule())
            .method_46434(left, top + 48, sideWidth, 20)
            .method_46431());

        // Prev and next pass the index one step either way and rely on selectRule to clamp it.
        // With three rules, pressing "<" on rule 0 asks for -1 and stays on 0, and ">" on rule 2
        // asks for 3 and stays on 2.
        this.prevRuleButton = this.addSharedRuleButton(class_4185.method_46430(class_2561.method_43470("<"), b -> this.selectRule(this.selectedRuleIndex - 1))
            .method_46434(left, this.panelBottom - 52, 26, 20)
            .method_46431());

        this.nextRuleButton = this.addSharedRuleButton(class_4185.method_46430(class_2561.method_43470(">"), b -> this.selectRule(this.selectedRuleIndex + 1))
            .method_46434(left + 30, this.panelBottom - 52, 26, 20)
            .method_46431());

        this.removeRuleButton = this.addSharedRuleButton(class_4185.method_46430(AuctionI18n.text("auctioncheapest.button.remove_rule"), b -> this.removeSelectedRule())
            .method_46434(left + 60, this.panelBottom - 52, sideWidth - 60, 20)
            .method_46431());

        this.ruleEnabledButton = this.addSharedRuleButton(class_4185.method_46430(class_2561.method_43473(), b -> this.toggleSelectedRule())
            .method_46434(left, this.panelBottom - 28, sideWidth, 20)
            .method_46431());
    }

    /**
     * The editor area is split into two equal columns with a 16 pixel gap. With editor left at
     * panelLeft + 252 on an 814-wide panel, colWidth is (562 - 14 - 16) / 2 = 266, rightX is left
     * + 282, and each half-width button is (266 - 6) / 2 = 130 wide.
     */
    private void buildRulesTab(int left, int startY) {
        int gap = 16;
        int colWidth = (this.panelRight - left - 14 - gap) / 2;
        int rightX = left + colWidth + gap;

        this.requiredEnchantField = this.addVanillaField(new class_342(this.field_22793, left, startY + 30, colWidth, 18, class_2561.method_43473()));
        this.requiredEnchantField.method_47404(AuctionI18n.text("auctioncheapest.placeholder.enchantment"));
        this.requiredEnchantField.method_1863(v -> this.updateSuggestions(SuggestionTarget.REQUIRED_ENCHANT, v));

        this.requiredLevelsField = this.addVanillaField(new class_342(this.field_22793, left, startY + 52, colWidth, 18, class_2561.method_43473()));
        this.requiredLevelsField.method_47404(AuctionI18n.text("auctioncheapest.placeholder.levels"));

        this.requiredAddButton = this.addVanillaButton(class_4185.method_46430(AuctionI18n.text("auctioncheapest.button.add"), b -> this.addRequiredVanilla())
            .method_46434(left, startY + 76, (colWidth - 6) / 2, 20)
            .method_46431());

        this.requiredRemoveButton = this.addVanillaButton(class_4185.method_46430(AuctionI18n.text("auctioncheapest.button.remove"), b -> this.removeRequiredVanilla())
            .method_46434(left + (colWidth - 6) / 2 + 6, startY + 76, (colWidth - 6) / 2, 20)
            .method_46431());

        this.blacklistedEnchantField = this.addVanillaField(new class_342(this.field_22793, rightX, startY + 30, colWidth, 18, class_2561.method_43473()));
        this.blacklistedEnchantField.method_47404(AuctionI18n.text("auctioncheapest.placeholder.enchantment"));
        this.blacklistedEnchantField.method_1863(v -> this.updateSuggestions(SuggestionTarget.BLACKLIST_ENCHANT, v));

        this.blacklistedLevelsField = this.addVanillaField(new class_342(this.field_22793, rightX, startY + 52, colWidth, 18, class_2561.method_43473()));
        this.blacklistedLevelsField.method_47404(AuctionI18n.text("auctioncheapest.placeholder.levels_optional"));

        this.blacklistedAddButton = this.addVanillaButton(class_4185.method_46430(AuctionI18n.text("auctioncheapest.button.add"), b -> this.addBlacklistedVanilla())
            .method_46434(rightX, startY + 76, (colWidth - 6) / 2, 20)
            .method_46431());

        this.blacklistedRemoveButton = this.addVanillaButton(class_4185.method_46430(AuctionI18n.text("auctioncheapest.button.remove"), b -> this.removeBlacklistedVanilla())
            .method_46434(rightX + (colWidth - 6) / 2 + 6, startY + 76, (colWidth - 6) / 2, 20)
            .method_46431());
    }

    /**
     * Uses the same geometry as buildRulesTab, so the custom controls occupy the same spots and
     * only one set is shown at a time. The name fields take free text that customEnchantIdFromName
     * converts later, which is why they have no suggestion listener.
     */
    private void buildCustomTab(int left, int startY) {
        int gap = 16;
        int colWidth = (this.panelRight - left - 14 - gap) / 2;
        int rightX = left + colWidth + gap;

        this.customRequiredNameField = this.addCustomField(new class_342(this.field_22793, left, startY + 30, colWidth, 18, class_2561.method_43473()));
        this.customRequiredNameField.method_47404(AuctionI18n.text("auctioncheapest.placeholder.custom_enchantment"));

        this.customRequiredLevelsField = this.addCustomField(new class_342(this.field_22793, left, startY + 52, colWidth, 18, class_2561.method_43473()));
        this.customRequiredLevelsField.method_47404(AuctionI18n.text("auctioncheapest.placeholder.levels_optional"));

        this.customRequiredAddButton = this.addCustomButton(class_4185.method_46430(AuctionI18n.text("auctioncheapest.button.add"), b -> this.addRequiredCustom())
            .method_46434(left, startY + 76, (colWidth - 6) / 2, 20)
            .method_46431());

        this.customRequiredRemoveButton = this.addCustomButton(class_4185.method_46430(AuctionI18n.text("auctioncheapest.button.remove"), b -> this.removeRequiredCustom())
            .method_46434(left + (colWidth - 6) / 2 + 6, startY + 76, (colWidth - 6) / 2, 20)
            .method_46431());

        this.customBlacklistNameField = this.addCustomField(new class_342(this.field_22793, rightX, startY + 30, colWidth, 18, class_2561.method_43473()));
        this.customBlacklistNameField.method_47404(AuctionI18n.text("auctioncheapest.placeholder.custom_enchantment"));

        this.customBlacklistLevelsField = this.addCustomField(new class_342(this.field_22793, rightX, startY + 52, colWidth, 18, class_2561.method_43473()));
        this.customBlacklistLevelsField.method_47404(AuctionI18n.text("auctioncheapest.placeholder.levels_optional"));

        this.customBlacklistAddButton = this.addCustomButton(class_4185.method_46430(AuctionI18n.text("auctioncheapest.button.add"), b -> this.addBlacklistedCustom())
            .method_46434(rightX, startY + 76, (colWidth - 6) / 2, 20)
            .method_46431());

        this.customBlacklistRemoveButton = this.addCustomButton(class_4185.method_46430(AuctionI18n.text("auctioncheapest.button.remove"), b -> this.removeBlacklistedCustom())
            .method_46434(rightX + (colWidth - 6) / 2 + 6, startY + 76, (colWidth - 6) / 2, 20)
            .method_46431());
    }

    /**
     * Switching to the tab already shown does nothing. On a real switch the open suggestions are
     * dropped, because the field they belong to may be one that the new tab hides.
     */
    private void switchTab(int tab) {
        if (this.activeTab == tab) {
            return;
        }
        this.activeTab = tab;
        this.activeSuggestionTarget = SuggestionTarget.NONE;
        this.activeSuggestions.clear();
        this.applyTabVisibility();
        this.updateTabButtonLabels();
    }

    /**
     * Both widget flags are set together for each group. The shared group is on for both rule
     * tabs. The closing syncRuleStateAndButtons call turns field_22763 back off for rule controls
     * when no rule is selected, because the loops above had just set it on for every shown widget.
     */
    private void applyTabVisibility() {
        boolean general = this.activeTab == TAB_GENERAL;
        for (class_339 widget : this.generalWidgets) {
            widget.field_22764 = general;
            widget.field_22763 = general;
        }

        // Item list and rule navigation are shared by the rules and custom tabs
        boolean shared = this.activeTab == TAB_RULES || this.activeTab == TAB_CUSTOM;
        for (class_339 widget : this.sharedRuleWidgets) {
            widget.field_22764 = shared;
            widget.field_22763 = shared;
        }

        boolean vanilla = this.activeTab == TAB_RULES;
        for (class_339 widget : this.vanillaWidgets) {
            widget.field_22764 = vanilla;
            widget.field_22763 = vanilla;
        }

        boolean custom = this.activeTab == TAB_CUSTOM;
        for (class_339 widget : this.customWidgets) {
            widget.field_22764 = custom;
            widget.field_22763 = custom;
        }

        this.syncRuleStateAndButtons();
    }

    /**
     * Always sets the same three keys. The active tab is marked by the bar drawn in
     * renderActiveTab, not by its label.
     */
    private void updateTabButtonLabels() {
        this.tabGeneralButton.method_25355(AuctionI18n.text("auctioncheapest.tab.general"));
        this.tabRulesButton.method_25355(AuctionI18n.text("auctioncheapest.tab.rules"));
        this.tabCustomButton.method_25355(AuctionI18n.text("auctioncheapest.tab.custom"));
    }

    /**
     * Each toggle label is chosen by the matching boolean in editable, using an _on or _off key.
     * The three colour buttons show formatColor output for the colour and opacity of their rank.
     */
    private void refreshGeneralButtons() {
        this.enabledButton.method_25355(
            AuctionI18n.text(this.editable.enabled ? "auctioncheapest.toggle.mod_on" : "auctioncheapest.toggle.mod_off")
        );
        this.hoverPanelButton.method_25355(
            AuctionI18n.text(this.editable.showHoverPanel ? "auctioncheapest.toggle.panel_on" : "auctioncheapest.toggle.panel_off")
        );
        this.respectBalanceButton.method_25355(
            AuctionI18n.text(this.editable.respectBalance ? "auctioncheapest.toggle.balance_on" : "auctioncheapest.toggle.balance_off")
        );
        this.unitPriceTooltipButton.method_25355(
            AuctionI18n.text(this.editable.showUnitPriceTooltip ? "auctioncheapest.toggle.unit_tooltip_on" : "auctioncheapest.toggle.unit_tooltip_off")
        );
        this.marketDiscountButton.method_25355(
            AuctionI18n.text(this.editable.showMarketDiscount ? "auctioncheapest.toggle.market_discount_on" : "auctioncheapest.toggle.market_discount_off")
        );
        this.sellAssistantButton.method_25355(
            AuctionI18n.text(this.editable.sellAssistantEnabled ? "auctioncheapest.toggle.sell_assistant_on" : "auctioncheapest.toggle.sell_assistant_off")
        );

        this.color1Button.method_25355(AuctionI18n.text("auctioncheapest.color.rank1", formatColor(this.editable.rank1Color, this.editable.rank1Opacity)));
        this.color2Button.method_25355(AuctionI18n.text("auctioncheapest.color.rank2", formatColor(this.editable.rank2Color, this.editable.rank2Opacity)));
        this.color3Button.method_25355(AuctionI18n.text("auctioncheapest.color.rank3", formatColor(this.editable.rank3Color, this.editable.rank3Opacity)));
    }

    /**
     * Applies and saves the current edits before leaving, so changes made here are kept even
     * though AuctionProfilesScreen receives parent and not this screen.
     */
    private void openProfiles() {
        this.applyEditableToLive();
        AuctionCheapestConfig.save();
        class_310.method_1551().method_1507(new AuctionProfilesScreen(this.parent));
    }

    /**
     * Rank 0, 1 or 2 selects which of the three colour and opacity pairs is edited. Any other
     * value falls to the rank3 branch in both the reads and the write-back.
     */
    private void openColorPicker(int rank) {
        int rgb = rank == 0 ? this.editable.rank1Color : rank == 1 ? this.editable.rank2Color : this.editable.rank3Color;
        int alpha = rank == 0 ? this.editable.rank1Opacity : rank == 1 ? this.editable.rank2Opacity : this.editable.rank3Opacity;
        // The picker works with packed ARGB; opacity lives in the alpha byte
        int initialArgb = (alpha << 24) | rgb;
        // This screen is passed as the picker's parent. The callback writes into editable and
        // relabels the colour buttons. For example, rgb 0x123456 with opacity 0x80 is sent as
        // 0x80123456, and a returned 0x40ABCDEF splits back into rgb 0xABCDEF and opacity 0x40.
        // The OR only works if rgb keeps its top byte at zero.
        class_310.method_1551().method_1507(new AuctionColorPickerScreen(this, initialArgb, color -> {
            int newRgb = color & 0xFFFFFF;
            int newAlpha = (color >>> 24) & 0xFF;
            if (rank == 0) {
                this.editable.rank1Color = newRgb;
                this.editable.rank1Opacity = newAlpha;
            } else if (rank == 1) {
                this.editable.rank2Color = newRgb;
                this.editable.rank2Opacity = newAlpha;
            } else {
                this.editable.rank3Color = newRgb;
                this.editable.rank3Opacity = newAlpha;
            }
            this.refreshGeneralButtons();
        }));
    }

    /**
     * The three reset RGB values keep their top byte at zero, as openColorPicker expects. All
     * three opacities become 0x22, which formatColor shows as round(34 * 100 / 255) = 13%.
     */
    private void resetColors() {
        this.editable.rank1Color = 0x00D92E2E;
        this.editable.rank2Color = 0x00FF8C1A;
        this.editable.rank3Color = 0x00E6C200;
        this.editable.rank1Opacity = this.editable.rank2Opacity = this.editable.rank3Opacity = 0x22;
        this.refreshGeneralButtons();
        this.setStatus("auctioncheapest.status.colors_reset", GOOD_COLOR);
    }

    /**
     * Each add helper registers the widget with method_37063 and records it in the group that
     * applyTabVisibility walks.
     */
    private class_4185 addGeneralButton(class_4185 button) {
        this.generalWidgets.add(button);
        return this.method_37063(button);
    }

    private class_342 addGeneralField(class_342 field) {
        this.generalWidgets.add(field);
        this.method_37063(field);
        return field;
    }

    /**
     * Rule-editing text fields all get method_1880(64) before registration. The discount field
     * instead gets method_1880(2) in buildGeneralTab.
     */
    private class_342 addSharedRuleField(class_342 field) {
        field.method_1880(64);
        this.sharedRuleWidgets.add(field);
        this.method_37063(field);
        return field;
    }

    private class_4185 addSharedRuleButton(class_4185 button) {
        this.sharedRuleWidgets.add(button);
        return this.method_37063(button);
    }

    private class_342 addVanillaField(class_342 field) {
        field.method_1880(64);
        this.vanillaWidgets.add(field);
        this.method_37063(field);
        return field;
    }

    private class_4185 addVanillaButton(class_4185 button) {
        this.vanillaWidgets.add(button);
        return this.method_37063(button);
    }

    private class_342 addCustomField(class_342 field) {
        field.method_1880(64);
        this.customWidgets.add(field);
        this.method_37063(field);
        return field;
    }

    private class_4185 addCustomButton(class_4185 button) {
        this.customWidgets.add(button);
        return this.method_37063(button);
    }

    /**
     * resolveItemInput turns the typed text into a stored item id, or null when it matches
     * nothing. Only a resolved id is used for the duplicate check and for the new rule.
     */
    private void addItemRule() {
        String itemId = AuctionCheapestConfig.resolveItemInput(this.addItemField.method_1882());
        if (itemId == null) {
            this.setStatus("auctioncheapest.status.item_not_found", BAD_COLOR);
            return;
        }
        // An item that already has a rule is not added twice. Its existing rule is selected
        // instead, and the typed text stays in the field.
        int existing = this.findRuleIndex(itemId);
        if (existing >= 0) {
            this.selectRule(existing);
            this.setStatus("auctioncheapest.status.rule_exists", NEUTRAL_COLOR);
            return;
        }
        AuctionCheapestConfig.HighlightRule rule = new AuctionCheapestConfig.HighlightRule();
        rule.itemId = itemId;
        this.editable.highlightRules.add(rule);
        // The new rule is appended, so it is selected at the last index. The input is cleared only
        // on this success path.
        this.selectRule(this.editable.highlightRules.size() - 1);
        this.addItemField.method_1852("");
        this.setStatus("auctioncheapest.status.rule_added", GOOD_COLOR);
    }

    /**
     * Removal keeps the selection close to where it was. With three rules, removing index 2 moves
     * the selection to 1; removing index 0 keeps 0, which now holds the rule that used to be at 1;
     * removing the only rule leaves -1.
     */
    private void removeSelectedRule() {
        if (this.selectedRuleIndex < 0 || this.selectedRuleIndex >= this.editable.highlightRules.size()) {
            this.setStatus("auctioncheapest.status.no_rule", BAD_COLOR);
            return;
        }
        this.editable.highlightRules.remove(this.selectedRuleIndex);
        if (this.editable.highlightRules.isEmpty()) {
            this.selectedRuleIndex = -1;
        } else if (this.selectedRuleIndex >= this.editable.highlightRules.size()) {
            this.selectedRuleIndex = this.editable.highlightRules.size() - 1;
        }
        // Entry selections pointed into the removed rule's filtered lists, so they are dropped
        // before the lists are redrawn for another rule.
        this.resetRuleSelections();
        this.syncRuleStateAndButtons();
        this.setStatus("auctioncheapest.status.rule_removed", GOOD_COLOR);
    }

    /**
     * Clamps into 0 to size - 1, or sets -1 when there are no rules, so callers may pass any
     * index. It always clears the entry selections, even when the rule does not change.
     */
    private void selectRule(int index) {
        if (this.editable.highlightRules.isEmpty()) {
            this.selectedRuleIndex = -1;
        } else {
            this.selectedRuleIndex = Math.max(0, Math.min(index, this.editable.highlightRules.size() - 1));
        }
        this.resetRuleSelections();
        this.syncRuleStateAndButtons();
    }

    /**
     * Only flips the flag on the selected HighlightRule in editable. syncRuleStateAndButtons then
     * relabels ruleEnabledButton. Nothing reaches the live config until applyEditableToLive.
     */
    private void toggleSelectedRule() {
        AuctionCheapestConfig.HighlightRule rule = this.getSelectedRule();
        if (rule == null) {
            return;
        }
        rule.enabled = !rule.enabled;
        this.syncRuleStateAndButtons();
    }

    /**
     * Adding an entry goes through four checks in order: a rule is selected, the text resolves to
     * an enchantment that is not custom, the levels text is valid or empty, and the entry is new.
     * Each failure reports its own status and leaves the rule unchanged. Unlike addItemRule, the
     * input fields are kept after a successful add.
     */
    private void addRequiredVanilla() {
        AuctionCheapestConfig.HighlightRule rule = this.getSelectedRule();
        if (rule == null) {
            this.setStatus("auctioncheapest.status.select_rule", BAD_COLOR);
            return;
        }
        String enchantId = AuctionCheapestConfig.resolveEnchantmentInput(this.requiredEnchantField.method_1882());
        if (enchantId == null || AuctionCheapestConfig.isCustomEnchantId(enchantId)) {
            this.setStatus("auctioncheapest.status.select_vanilla", BAD_COLOR);
            return;
        }
        String line = this.buildLine(enchantId, this.requiredLevelsField.method_1882());
        if (line == null) {
            this.setStatus("auctioncheapest.status.invalid_levels", BAD_COLOR);
            return;
        }
        // The blacklisted flag picks which normalizer addUniqueLine applies, so required and
        // blacklisted entries may be reduced to different forms.
        boolean added = this.addUniqueLine(rule.requiredEnchantments, line, false);
        this.setStatus(added ? "auctioncheapest.status.required_added" : "auctioncheapest.status.entry_exists",
            added ? GOOD_COLOR : NEUTRAL_COLOR);
    }

    private void addBlacklistedVanilla() {
        AuctionCheapestConfig.HighlightRule rule = this.getSelectedRule();
        if (rule == null) {
            this.setStatus("auctioncheapest.status.select_rule", BAD_COLOR);
            return;
        }
        String enchantId = AuctionCheapestConfig.resolveEnchantmentInput(this.blacklistedEnchantField.method_1882());
        if (enchantId == null || AuctionCheapestConfig.isCustomEnchantId(enchantId)) {
            this.setStatus("auctioncheapest.status.select_vanilla", BAD_COLOR);
            return;
        }
        String line = this.buildLine(enchantId, this.blacklistedLevelsField.method_1882());
        if (line == null) {
            this.setStatus("auctioncheapest.status.invalid_levels", BAD_COLOR);
            return;
        }
        boolean added = this.addUniqueLine(rule.blacklistedEnchantments, line, true);
        this.setStatus(added ? "auctioncheapest.status.blacklist_added" : "auctioncheapest.status.entry_exists",
            added ? GOOD_COLOR : NEUTRAL_COLOR);
    }

    /**
     * Custom and vanilla entries share rule.requiredEnchantments and rule.blacklistedEnchantments.
     * They are told apart only through isCustomEnchantId when listed, so this tab's custom ids
     * appear on the custom tab and never on the rules tab.
     */
    private void addRequiredCustom() {
        AuctionCheapestConfig.HighlightRule rule = this.getSelectedRule();
        if (rule == null) {
            this.setStatus("auctioncheapest.status.select_rule", BAD_COLOR);
            return;
        }
        String customId = AuctionCheapestConfig.customEnchantIdFromName(this.customRequiredNameField.method_1882());
        if (customId == null) {
            this.setStatus("auctioncheapest.status.custom_name", BAD_COLOR);
            return;
        }
        String line = this.buildLine(customId, this.customRequiredLevelsField.method_1882());
        if (line == null) {
            this.setStatus("auctioncheapest.status.invalid_levels", BAD_COLOR);
            return;
        }
        boolean added = this.addUniqueLine(rule.requiredEnchantments, line, false);
        this.setStatus(added ? "auctioncheapest.status.custom_required_added" : "auctioncheapest.status.entry_exists",
            added ? GOOD_COLOR : NEUTRAL_COLOR);
    }

    private void addBlacklistedCustom() {
        AuctionCheapestConfig.HighlightRule rule = this.getSelectedRule();
        if (rule == null) {
            this.setStatus("auctioncheapest.status.select_rule", BAD_COLOR);
            return;
        }
        String customId = AuctionCheapestConfig.customEnchantIdFromName(this.customBlacklistNameField.method_1882());
        if (customId == null) {
            this.setStatus("auctioncheapest.status.custom_name", BAD_COLOR);
            return;
        }
        String line = this.buildLine(customId, this.customBlacklistLevelsField.method_1882());
        if (line == null) {
            this.setStatus("auctioncheapest.status.invalid_levels", BAD_COLOR);
            return;
        }
        boolean added = this.addUniqueLine(rule.blacklistedEnchantments, line, true);
        this.setStatus(added ? "auctioncheapest.status.custom_blacklist_added" : "auctioncheapest.status.entry_exists",
            added ? GOOD_COLOR : NEUTRAL_COLOR);
    }

    /**
     * Removes the clicked row, or the last listed row when none is selected or the index is out of
     * range. The row position is mapped back to the stored list through actualIndex. For example,
     * with stored entries [a, b, c] where a and c are custom, the vanilla list shows only b at
     * position 0, and removal deletes stored index 1.
     */
    private void removeRequiredVanilla() {
        AuctionCheapestConfig.HighlightRule rule = this.getSelectedRule();
        if (rule == null) {
            this.setStatus("auctioncheapest.status.select_rule", BAD_COLOR);
            return;
        }

        List<LineRef> lines = this.collectRuleLines(rule.requiredEnchantments, false, false);
        if (lines.isEmpty()) {
            this.setStatus("auctioncheapest.status.required_empty", BAD_COLOR);
            return;
        }

        // Without a selection the last entry is removed
        int selected = this.selectedRequiredVanillaIndex;
        if (selected < 0 || selected >= lines.size()) {
            selected = lines.size() - 1;
        }
        // actualIndex() is an int, so this calls List.remove(int) and removes by position, not by
        // matching the string.
        rule.requiredEnchantments.remove(lines.get(selected).actualIndex());
        // Positions in the filtered list shift after a removal, so the selection is cleared rather
        // than left pointing at a different row.
        this.selectedRequiredVanillaIndex = -1;
        this.setStatus("auctioncheapest.status.entry_removed", GOOD_COLOR);
    }

    private void removeBlacklistedVanilla() {
        AuctionCheapestConfig.HighlightRule rule = this.getSelectedRule();
        if (rule == null) {
            this.setStatus("auctioncheapest.status.select_rule", BAD_COLOR);
            return;
        }

        List<LineRef> lines = this.collectRuleLines(rule.blacklistedEnchantments, true, false);
        if (lines.isEmpty()) {
            this.setStatus("auctioncheapest.status.blacklist_empty", BAD_COLOR);
            return;
        }

        int selected = this.selectedBlacklistedVanillaIndex;
        if (selected < 0 || selected >= lines.size()) {
            selected = lines.size() - 1;
        }
        rule.blacklistedEnchantments.remove(lines.get(selected).actualIndex());
        this.selectedBlacklistedVanillaIndex = -1;
        this.setStatus("auctioncheapest.status.entry_removed", GOOD_COLOR);
    }

    private void removeRequiredCustom() {
        AuctionCheapestConfig.HighlightRule rule = this.getSelectedRule();
        if (rule == null) {
            this.setStatus("auctioncheapest.status.select_rule", BAD_COLOR);
            return;
        }

        List<LineRef> lines = this.collectRuleLines(rule.requiredEnchantments, false, true);
        if (lines.isEmpty()) {
            this.setStatus("auctioncheapest.status.custom_required_empty", BAD_COLOR);
            return;
        }

        int selected = this.selectedRequiredCustomIndex;
        if (selected < 0 || selected >= lines.size()) {
            selected = lines.size() - 1;
        }
        rule.requiredEnchantments.remove(lines.get(selected).actualIndex());
        this.selectedRequiredCustomIndex = -1;
        this.setStatus("auctioncheapest.status.entry_removed", GOOD_COLOR);
    }

    private void removeBlacklistedCustom() {
        AuctionCheapestConfig.HighlightRule rule = this.getSelectedRule();
        if (rule == null) {
            this.setStatus("auctioncheapest.status.select_rule", BAD_COLOR);
            return;
        }

        List<LineRef> lines = this.collectRuleLines(rule.blacklistedEnchantments, true, true);
        if (lines.isEmpty()) {
            this.setStatus("auctioncheapest.status.custom_blacklist_empty", BAD_COLOR);
            return;
        }

        int selected = this.selectedBlacklistedCustomIndex;
        if (selected < 0 || selected >= lines.size()) {
            selected = lines.size() - 1;
        }
        rule.blacklistedEnchantments.remove(lines.get(selected).actualIndex());
        this.selectedBlacklistedCustomIndex = -1;
        this.setStatus("auctioncheapest.status.entry_removed", GOOD_COLOR);
    }

    /**
     * The order matters: editable is copied into the live config, then saved, then the screen
     * closes through method_25419, which itself does not write anything.
     */
    private void saveAndClose() {
        this.applyEditableToLive();
        AuctionCheapestConfig.save();
        this.method_25419();
    }

    /**
     * Copies every field back from editable. auctionSearchCommand has no widget on this screen, so
     * it passes through with the value copied in the constructor.
     */
    private void applyEditableToLive() {
        AuctionCheapestConfig.Data live = AuctionCheapestConfig.get();
        live.enabled = this.editable.enabled;
        live.showHoverPanel = this.editable.showHoverPanel;
        live.respectBalance = this.editable.respectBalance;
        live.showUnitPriceTooltip = this.editable.showUnitPriceTooltip;
        live.showMarketDiscount = this.editable.showMarketDiscount;
        live.sellAssistantEnabled = this.editable.sellAssistantEnabled;
        // The discount is parsed once more from the field's current text, or from the stored value
        // when no field was built yet, so what is saved matches what is shown.
        this.editable.sellDiscountPercent = parseDiscountPercent(this.sellDiscountField == null
            ? Integer.toString(this.editable.sellDiscountPercent)
            : this.sellDiscountField.method_1882());
        live.sellDiscountPercent = this.editable.sellDiscountPercent;
        live.auctionSearchCommand = this.editable.auctionSearchCommand;
        live.rank1Color = this.editable.rank1Color;
        live.rank2Color = this.editable.rank2Color;
        live.rank3Color = this.editable.rank3Color;
        live.rank1Opacity = this.editable.rank1Opacity;
        live.rank2Opacity = this.editable.rank2Opacity;
        live.rank3Opacity = this.editable.rank3Opacity;
        // The rules are copied again, so further edits to editable after openProfiles do not reach
        // the live rules.
        live.highlightRules = AuctionCheapestConfig.deepCopyRules(this.editable.highlightRules);
    }

    /**
     * Always returns a value from 0 to 99. Null or blank input gives 0; " 12 " gives 12; "150"
     * gives 99; "-5" gives 0; anything Integer.parseInt rejects, such as "abc", gives 0.
     */
    private static int parseDiscountPercent(String raw) {
        try {
            return Math.max(0, Math.min(99, Integer.parseInt(raw == null || raw.isBlank() ? "0" : raw.trim())));
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }

    /**
     * The button and field groups are each checked for null, so this can run before a group's
     * widgets exist; the first widget of a group stands in for all of them. This sets only
     * field_22763. field_22764 stays under applyTabVisibility, so rule controls on the shown tab
     * remain visible but are switched off while no rule is selected.
     */
    private void syncRuleStateAndButtons() {
        AuctionCheapestConfig.HighlightRule rule = this.getSelectedRule();
        boolean hasRule = rule != null;

        // Rule editing controls only respond while a rule is selected
        if (this.prevRuleButton != null) {
            this.prevRuleButton.field_22763 = hasRule;
            this.nextRuleButton.field_22763 = hasRule;
            this.removeRuleButton.field_22763 = hasRule;
            this.ruleEnabledButton.field_22763 = hasRule;
        }

        if (this.requiredAddButton != null) {
            this.requiredAddButton.field_22763 = hasRule;
            this.requiredRemoveButton.field_22763 = hasRule;
            this.requiredEnchantField.field_22763 = hasRule;
            this.requiredLevelsField.field_22763 = hasRule;
            this.blacklistedAddButton.field_22763 = hasRule;
            this.blacklistedRemoveButton.field_22763 = hasRule;
            this.blacklistedEnchantField.field_22763 = hasRule;
            this.blacklistedLevelsField.field_22763 = hasRule;
        }

        if (this.customRequiredAddButton != null) {
            this.customRequiredAddButton.field_22763 = hasRule;
            this.customRequiredRemoveButton.field_22763 = hasRule;
            this.customRequiredNameField.field_22763 = hasRule;
            this.customRequiredLevelsField.field_22763 = hasRule;
            this.customBlacklistAddButton.field_22763 = hasRule;
            this.customBlacklistRemoveButton.field_22763 = hasRule;
            this.customBlacklistNameField.field_22763 = hasRule;
            this.customBlacklistLevelsField.field_22763 = hasRule;
        }

        // The rule toggle shows rule_on, rule_off or rule_none from the selected rule. This label
        // is refreshed here rather than in refreshGeneralButtons.
        if (hasRule) {
            this.ruleEnabledButton.method_25355(AuctionI18n.text(rule.enabled ? "auctioncheapest.toggle.rule_on" : "auctioncheapest.toggle.rule_off"));
        } else {
            this.ruleEnabledButton.method_25355(AuctionI18n.text("auctioncheapest.toggle.rule_none"));
        }
    }

    /**
     * Returns null for -1 and for any index past the end, so callers only need a null check and
     * never index the list themselves.
     */
    private AuctionCheapestConfig.HighlightRule getSelectedRule() {
        if (this.selectedRuleIndex < 0 || this.selectedRuleIndex >= this.editable.highlightRules.size()) {
            return null;
        }
        return this.editable.highlightRules.get(this.selectedRuleIndex);
    }

    /**
     * Each stored itemId is run through resolveItemInput before comparing, so a stored value in
     * another accepted input form still matches the already resolved itemId. itemId must be
     * non-null; addItemRule only calls this after its null check.
     */
    private int findRuleIndex(String itemId) {
        for (int i = 0; i < this.editable.highlightRules.size(); i++) {
            String candidate = AuctionCheapestConfig.resolveItemInput(this.editable.highlightRules.get(i).itemId);
            if (itemId.equals(candidate)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Empty levels give the bare id. Otherwise the result is id=levels, using
     * normalizeLevelsInput's form of the levels. For example, id x with empty levels gives "x". A
     * null result means the levels text was rejected, and callers report invalid_levels.
     */
    private String buildLine(String enchantId, String levelsInput) {
        String levelsRaw = safeTrim(levelsInput);
        if (levelsRaw.isEmpty()) {
            return enchantId;
        }
        String normalized = AuctionCheapestConfig.normalizeLevelsInput(levelsRaw);
        return normalized == null ? null : enchantId + "=" + normalized;
    }

    /**
     * The new line and each existing line are normalized the same way before comparing, so two
     * inputs that normalize to the same string count as one entry. The method returns false both
     * when the new line does not normalize and when it duplicates an entry, and callers report
     * entry_exists for either case.
     */
    private boolean addUniqueLine(List<String> target, String line, boolean blacklisted) {
        String normalizedLine = blacklisted
            ? AuctionCheapestConfig.normalizeBlacklistedEnchantLine(line)
            : AuctionCheapestConfig.normalizeRequiredEnchantLine(line);
        if (normalizedLine == null) {
            return false;
        }

        for (String existing : target) {
            String normalizedExisting = blacklisted
                ? AuctionCheapestConfig.normalizeBlacklistedEnchantLine(existing)
                : AuctionCheapestConfig.normalizeRequiredEnchantLine(existing);
            if (normalizedLine.equals(normalizedExisting)) {
                return false;
            }
        }

        // The stored entry is the normalized form, not the text the user typed.
        target.add(normalizedLine);
        return true;
    }

    /**
     * Builds the rows for one column of one tab. Entries that do not normalize, entries of the
     * other kind (custom or not), and entries with a blank UI form are skipped. Each kept row
     * records its index in source, so positions in the returned list are not positions in source.
     */
    private List<LineRef> collectRuleLines(List<String> source, boolean blacklisted, boolean customOnly) {
        List<LineRef> lines = new ArrayList<>();
        for (int i = 0; i < source.size(); i++) {
            String raw = source.get(i);
            String enchantId = extractEnchantId(raw, blacklisted);
            if (enchantId == null) {
                continue;
            }
            boolean isCustom = AuctionCheapestConfig.isCustomEnchantId(enchantId);
            if (customOnly != isCustom) {
                continue;
            }

            String ui = blacklisted
                ? AuctionCheapestConfig.toBlacklistedLineUi(raw)
                : AuctionCheapestConfig.toRequiredLineUi(raw);
            if (ui.isBlank()) {
                continue;
            }
            lines.add(new LineRef(i, ui));
        }
        return lines;
    }

    /**
     * Returns the part before the first '=' of the normalized line, so "x=5" gives "x" and "x"
     * gives "x". When '=' is missing or comes first, the whole normalized line is returned. Null
     * or blank normalization gives null, which collectRuleLines skips.
     */
    private static String extractEnchantId(String raw, boolean blacklisted) {
        String normalized = blacklisted
            ? AuctionCheapestConfig.normalizeBlacklistedEnchantLine(raw)
            : AuctionCheapestConfig.normalizeRequiredEnchantLine(raw);
        if (normalized == null || normalized.isBlank()) {
            return null;
        }
        int split = normalized.indexOf('=');
        return split <= 0 ? normalized : normalized.substring(0, split);
    }

    /**
     * Every call first clears the current suggestions, so an empty input, an input that folds to
     * nothing, or a target with no source closes the dropdown.
     */
    private void updateSuggestions(SuggestionTarget target, String rawInput) {
        String input = safeTrim(rawInput);
        this.activeSuggestions.clear();
        this.activeSuggestionTarget = SuggestionTarget.NONE;
        if (input.isEmpty()) {
            return;
        }

        List<String> source = switch (target) {
            case ITEM -> this.itemSuggestions;
            case REQUIRED_ENCHANT, BLACKLIST_ENCHANT -> this.enchantSuggestions;
            default -> List.of();
        };

        // normalizeSearch can remove everything, for example from "_-", so the check is repeated
        // on the folded needle.
        String needle = normalizeSearch(input);
        if (needle.isEmpty()) {
            return;
        }

        // Stream sorting is stable here, so entries of equal rank keep their source order. Ranking
        // happens before filtering and the limit, so the best 7 matches survive. For example, with
        // needle "abc" and source [xabc, ab_c, abc], the ranks are 2, 0 and 0, giving ab_c, abc,
        // xabc.
        source.stream()
            .sorted(Comparator.comparingInt(v -> searchRank(v, needle)))
            .filter(v -> normalizeSearch(v).contains(needle))
            .limit(7)
            .forEach(this.activeSuggestions::add);

        if (!this.activeSuggestions.isEmpty()) {
            this.activeSuggestionTarget = target;
        }
    }

    // Exact matches first, then prefix matches, then everything else
    private static int searchRank(String value, String needle) {
        // Both sides are compared in folded form, because the needle was already folded by
        // normalizeSearch.
        String norm = normalizeSearch(value);
        if (norm.equals(needle)) {
            return 0;
        }
        if (norm.startsWith(needle)) {
            return 1;
        }
        return 2;
    }

    /**
     * Folds case with Locale.ROOT, turns ё into е, and drops spaces, underscores and hyphens. For
     * example, "Foo_Bar-baz qux" becomes "foobarbazqux", so separators and letter case never block
     * a match.
     */
    private static String normalizeSearch(String value) {
        return value.toLowerCase(Locale.ROOT)
            .replace('ё', 'е')
            .replace(" ", "")
            .replace("_", "")
            .replace("-", "");
    }

    /**
     * The result is at most maxLength characters, three of them dots. With 78 a longer string
     * keeps its first 75 characters. The Math.max guard keeps a maxLength below 3 from giving a
     * negative substring end. Null is returned unchanged.
     */
    private static String truncate(String value, int maxLength) {
        if (value == null || value.length() <= maxLength) {
            return value;
        }
        return value.substring(0, Math.max(0, maxLength - 3)) + "...";
    }

    /**
     * Maps the current target back to the field its suggestions belong to. NONE gives null, which
     * both the click test and the renderer treat as nothing to show.
     */
    private class_342 suggestionField() {
        return switch (this.activeSuggestionTarget) {
            case ITEM -> this.addItemField;
            case REQUIRED_ENCHANT -> this.requiredEnchantField;
            case BLACKLIST_ENCHANT -> this.blacklistedEnchantField;
            case NONE -> null;
        };
    }

    /**
     * Hit tests run in a fixed order: open suggestions, drawn over the rest, then the rule
     * sidebar, then the entry lists of the shown tab, then the widgets. Row areas come from the
     * last drawn frame, so a click can only select rows that were on screen.
     */
    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        double mouseX = click.comp_4798();
        double mouseY = click.comp_4799();

        if (!this.activeSuggestions.isEmpty() && this.activeSuggestionTarget != SuggestionTarget.NONE) {
            class_342 field = this.suggestionField();
            if (field != null) {
                // The rows are 12 pixels tall, start 2 pixels below the field and match its width.
                // This mirrors renderSuggestions, so both must change together to keep clicks on
                // the drawn rows.
                int rowHeight = 12;
                int sx = field.method_46426();
                int sy = field.method_46427() + field.method_25364() + 2;
                int sw = field.method_25368();
                for (int i = 0; i < this.activeSuggestions.size(); i++) {
                    int y1 = sy + i * rowHeight;
                    if (mouseX >= sx && mouseX <= sx + sw && mouseY >= y1 && mouseY <= y1 + rowHeight) {
                        // The chosen text goes into the field first and the list is cleared
                        // afterwards, so the dropdown closes even if setting the text runs the
                        // field's listener again.
                        field.method_1852(this.activeSuggestions.get(i));
                        this.activeSuggestions.clear();
                        this.activeSuggestionTarget = SuggestionTarget.NONE;
                        return true;
                    }
                }
            }
        }

        if (this.activeTab == TAB_RULES || this.activeTab == TAB_CUSTOM) {
            for (RowClickArea area : this.ruleRowAreas) {
                if (area.contains(mouseX, mouseY)) {
                    // Sidebar areas hold the absolute rule index, so selectRule gets a valid index
                    // directly.
                    this.selectRule(area.index());
                    return true;
                }
            }
        }

        if (this.activeTab == TAB_RULES) {
            for (RowClickArea area : this.requiredVanillaRowAreas) {
                if (area.contains(mouseX, mouseY)) {
                    // Entry areas hold positions in the filtered list as drawn. The remove methods
                    // map them back through actualIndex.
                    this.selectedRequiredVanillaIndex = area.index();
                    return true;
                }
            }

            for (RowClickArea area : this.blacklistedVanillaRowAreas) {
                if (area.contains(mouseX, mouseY)) {
                    this.selectedBlacklistedVanillaIndex = area.index();
                    return true;
                }
            }
        }

        if (this.activeTab == TAB_CUSTOM) {
            for (RowClickArea area : this.requiredCustomRowAreas) {
                if (area.contains(mouseX, mouseY)) {
                    this.selectedRequiredCustomIndex = area.index();
                    return true;
                }
            }

            for (RowClickArea area : this.blacklistedCustomRowAreas) {
                if (area.contains(mouseX, mouseY)) {
                    this.selectedBlacklistedCustomIndex = area.index();
                    return true;
                }
            }
        }

        // Clicks not taken above fall through to the widgets. If focus afterwards is not a
        // class_342, the dropdown is closed, so clicking a button or empty space dismisses it.
        boolean result = super.method_25402(click, doubleClick);
        class_364 focused = this.method_25399();
        if (!(focused instanceof class_342)) {
            this.activeSuggestions.clear();
            this.activeSuggestionTarget = SuggestionTarget.NONE;
        }
        return result;
    }

    /**
     * Panel, title and section labels are drawn before the super call, and everything after it is
     * drawn over what the super call draws. Suggestions come after the lists, so the dropdown
     * covers the entry lists below its field.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        drawPanel(context, this.panelLeft, this.panelTop, this.panelRight, this.panelBottom);
        // The title is centred horizontally at y 10, above the tab row at y 24.
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 10, NEUTRAL_COLOR);

        this.renderSectionLabels(context);
        super.method_25394(context, mouseX, mouseY, delta);

        this.renderActiveTab(context);
        if (this.activeTab == TAB_GENERAL) {
            this.renderColorPreviews(context);
        }
        this.renderRuleLists(context);
        this.renderSuggestions(context, mouseX, mouseY);
        this.renderStatus(context);
    }

    private void renderActiveTab(class_332 context) {
        class_4185 active = this.activeTab == TAB_GENERAL ? this.tabGeneralButton
            : this.activeTab == TAB_RULES ? this.tabRulesButton : this.tabCustomButton;
        // Marks the active tab with a 2 pixel bar along the bottom edge of its button.
        context.method_25294(active.method_46426(), active.method_46427() + active.method_25364() - 2, active.method_46426() + active.method_25368(), active.method_46427() + active.method_25364(), 0xFF4DA3FF);
    }

    private void renderColorPreviews(class_332 context) {
        // Swatches sit 4 pixels right of colorX and 4 pixels below each colour button's top, so
        // each 16 pixel square lies inside its 24-tall button.
        int x = this.panelLeft + 14 + 304;
        int top = this.panelTop + 14;
        drawSwatch(context, x, top + 34, this.editable.rank1Color, this.editable.rank1Opacity);
        drawSwatch(context, x, top + 66, this.editable.rank2Color, this.editable.rank2Opacity);
        drawSwatch(context, x, top + 98, this.editable.rank3Color, this.editable.rank3Opacity);
    }

    /**
     * Draws a 16 pixel dark frame, a 12 pixel inner square in the rank colour with its opacity as
     * alpha, and a light 1 pixel line near the top edge. The rank colour is masked to its low 24
     * bits, so only alpha comes from the opacity.
     */
    private static void drawSwatch(class_332 context, int x, int y, int rgb, int alpha) {
        context.method_25294(x, y, x + 16, y + 16, 0xFF303030);
        context.method_25294(x + 2, y + 2, x + 14, y + 14, ((alpha & 0xFF) << 24) | (rgb & 0x00FFFFFF));
        context.method_25294(x + 1, y + 1, x + 15, y + 2, 0xFFDDDDDD);
    }

    private void renderSectionLabels(class_332 context) {
        int left = this.panelLeft + 14;
        int top = this.panelTop + 14;
        // The general tab gets its own labels and returns early. The rest is shared by the rules
        // and custom tabs, which differ only in the column captions and the custom levels hint.
        if (this.activeTab == TAB_GENERAL) {
            context.method_25303(this.field_22793, AuctionI18n.string("auctioncheapest.section.general"), left, top + 8, 0xFF9AD2FF);
            context.method_25303(this.field_22793, AuctionI18n.string("auctioncheapest.section.colors"), left + 300, top + 8, 0xFFFFC67A);
            context.method_25303(this.field_22793, AuctionI18n.string("auctioncheapest.option.sell_discount"), left + 300, top + 162, 0xFFFFC67A);
            context.method_25303(this.field_22793, AuctionI18n.string("auctioncheapest.hint.color_picker"), left + 300, top + 204, 0xFFBDBDBD);
            context.method_25303(this.field_22793, AuctionI18n.string("auctioncheapest.hint.hotkey"), left, top + 216, 0xFF90D8FF);
            return;
        }

        // Repeats the editor column math from buildRulesTab, so the captions line up above the
        // fields.
        int editorLeft = left + 238;
        int gap = 16;
        int colWidth = (this.panelRight - editorLeft - 14 - gap) / 2;
        int rightX = editorLeft + colWidth + gap;

        context.method_25303(this.field_22793, AuctionI18n.string("auctioncheapest.section.rule_items"), left, top + 6, NEUTRAL_COLOR);
        AuctionCheapestConfig.HighlightRule rule = this.getSelectedRule();
        // The selected position is shown 1-based, so index 0 of three rules reads as 1 of 3.
        String selected = rule == null
            ? AuctionI18n.string("auctioncheapest.rules.none")
            : AuctionI18n.string("auctioncheapest.rules.selected", this.selectedRuleIndex + 1, this.editable.highlightRules.size(), AuctionCheapestConfig.toItemSelectionValue(rule.itemId));
        context.method_25303(this.field_22793, truncate(selected, 78), editorLeft, top + 6, NEUTRAL_COLOR);

        if (this.activeTab == TAB_RULES) {
            context.method_25303(this.field_22793, AuctionI18n.string("auctioncheapest.section.required"), editorLeft, top + 18, 0xFF9AD2FF);
            context.method_25303(this.field_22793, AuctionI18n.string("auctioncheapest.section.blacklist"), rightX, top + 18, 0xFFFFB0B0);
        } else {
            context.method_25303(this.field_22793, AuctionI18n.string("auctioncheapest.section.custom_required"), editorLeft, top + 18, 0xFF9AD2FF);
            context.method_25303(this.field_22793, AuctionI18n.string("auctioncheapest.section.custom_blacklist"), rightX, top + 18, 0xFFFFB0B0);
            context.method_25303(this.field_22793, AuctionI18n.string("auctioncheapest.hint.custom_levels"), editorLeft, this.panelBottom - 16, 0xFFBDBDBD);
        }
    }

    /**
     * Row areas are cleared even when the general tab is showing, so its clicks never reach rule
     * or entry rows.
     */
    private void renderRuleLists(class_332 context) {
        // Click areas are rebuilt every frame from what is actually drawn
        this.ruleRowAreas.clear();
        this.requiredVanillaRowAreas.clear();
        this.blacklistedVanillaRowAreas.clear();
        this.requiredCustomRowAreas.clear();
        this.blacklistedCustomRowAreas.clear();

        if (this.activeTab != TAB_RULES && this.activeTab != TAB_CUSTOM) {
            return;
        }

        int left = this.panelLeft + 14;
        int top = this.panelTop + 14;
        int sideWidth = 220;
        // With panelTop 52 the content top is 66, the sidebar starts at 140, and on a screen 480
        // high its height is max(70, 440 - 66 - 132) = 242.
        this.renderRuleSidebar(context, left, top + 74, sideWidth, Math.max(70, this.panelBottom - top - 132));

        AuctionCheapestConfig.HighlightRule rule = this.getSelectedRule();

        int editorLeft = left + 238;
        int gap = 16;
        int colWidth = (this.panelRight - editorLeft - 14 - gap) / 2;
        int rightX = editorLeft + colWidth + gap;
        int listY = top + 106;
        // The entry lists start at content top + 106, below the add and remove buttons. With
        // panelBottom 440 that is y 172, and the height is max(80, 440 - 172 - 24) = 244.
        int listHeight = Math.max(80, this.panelBottom - listY - 24);

        // Rows are collected fresh every frame from the selected rule, so an add or remove shows
        // up on the next frame without any cached list to update.
        if (this.activeTab == TAB_RULES) {
            this.renderListBox(context, editorLeft, listY, colWidth, listHeight,
                rule == null ? List.of() : this.collectRuleLines(rule.requiredEnchantments, false, false),
                this.selectedRequiredVanillaIndex, this.requiredVanillaRowAreas);
            this.renderListBox(context, rightX, listY, colWidth, listHeight,
                rule == null ? List.of() : this.collectRuleLines(rule.blacklistedEnchantments, true, false),
                this.selectedBlacklistedVanillaIndex, this.blacklistedVanillaRowAreas);
        } else {
            this.renderListBox(context, editorLeft, listY, colWidth, listHeight,
                rule == null ? List.of() : this.collectRuleLines(rule.requiredEnchantments, false, true),
                this.selectedRequiredCustomIndex, this.requiredCustomRowAreas);
            this.renderListBox(context, rightX, listY, colWidth, listHeight,
                rule == null ? List.of() : this.collectRuleLines(rule.blacklistedEnchantments, true, true),
                this.selectedBlacklistedCustomIndex, this.blacklistedCustomRowAreas);
        }
    }

    private void renderRuleSidebar(class_332 context, int x, int y, int width, int height) {
        drawPanel(context, x, y, x + width, y + height);
        int rowHeight = 18;
        // Rows are 18 pixels tall with 3 pixels of padding. A 242-high sidebar fits (242 - 6) / 18
        // = 13 rules. Later rules are not drawn and get no click area, so they can only be reached
        // with the prev and next buttons.
        int maxRows = Math.max(1, (height - 6) / rowHeight);

        for (int i = 0; i < this.editable.highlightRules.size() && i < maxRows; i++) {
            int rowY = y + 3 + i * rowHeight;
            AuctionCheapestConfig.HighlightRule rule = this.editable.highlightRules.get(i);

            if (i == this.selectedRuleIndex) {
                context.method_25294(x + 1, rowY - 1, x + width - 1, rowY + rowHeight - 1, LIST_SELECTED);
            }

            // Disabled rules are drawn in grey, and names are cut to 31 characters.
            int color = rule.enabled ? 0xFFE6E6E6 : 0xFF858585;
            context.method_51433(this.field_22793, truncate(AuctionCheapestConfig.toItemSelectionValue(rule.itemId), 31), x + 5, rowY + 4, color, false);
            // Each area runs from one pixel above its row to the next row's start, and contains()
            // includes the edges, so neighbouring areas overlap slightly. method_25402 takes the
            // first match, which is the upper row.
            this.ruleRowAreas.add(new RowClickArea(i, x, rowY - 1, x + width, rowY + rowHeight));
        }

        if (this.editable.highlightRules.isEmpty()) {
            context.method_27534(this.field_22793, AuctionI18n.text("auctioncheapest.rules.none"), x + width / 2, y + 8, 0xFF8A8A8A);
        } else if (this.editable.highlightRules.size() > maxRows) {
            // For example, 20 rules with 13 rows shown report 7 more.
            context.method_51433(this.field_22793, AuctionI18n.string("auctioncheapest.rules.more", this.editable.highlightRules.size() - maxRows), x + 5, y + height - 12, 0xFFAAAAAA, false);
        }
    }

    /**
     * Draws only as many 12 pixel rows as fit, highlights selectedIndex, and records one click
     * area per drawn row, indexed by its position in values. A 244-high box fits (244 - 6) / 12 =
     * 19 rows.
     */
    private void renderListBox(class_332 context, int x, int y, int width, int height, List<LineRef> values, int selectedIndex, List<RowClickArea> rowAreas) {
        drawPanel(context, x, y, x + width, y + height);
        int rowHeight = 12;
        int maxRows = Math.max(1, (height - 6) / rowHeight);

        for (int i = 0; i < values.size() && i < maxRows; i++) {
            int rowY = y + 3 + i * rowHeight;
            if (i == selectedIndex) {
                context.method_25294(x + 1, rowY - 1, x + width - 1, rowY + rowHeight - 1, LIST_SELECTED);
            }

            String line = values.get(i).display();
            // Longer lines keep 37 characters and gain "...", so no drawn line exceeds 40
            // characters.
            if (line.length() > 40) {
                line = line.substring(0, 37) + "...";
            }
            context.method_51433(this.field_22793, line, x + 4, rowY, 0xFFE6E6E6, false);
            rowAreas.add(new RowClickArea(i, x, rowY - 1, x + width, rowY + rowHeight));
        }

        if (values.size() > maxRows) {
            context.method_51433(this.field_22793, AuctionI18n.string("auctioncheapest.list.more", values.size() - maxRows), x + 4, y + height - 12, 0xFFAAAAAA, false);
        }
    }

    private void renderSuggestions(class_332 context, int mouseX, int mouseY) {
        if (this.activeSuggestions.isEmpty() || this.activeSuggestionTarget == SuggestionTarget.NONE) {
            return;
        }

        class_342 field = this.suggestionField();
        // Nothing is drawn for a field that is hidden or switched off, which covers suggestions
        // left over from a field the current tab does not show.
        if (field == null || !field.field_22764 || !field.field_22763) {
            return;
        }

        int rowHeight = 12;
        int sx = field.method_46426();
        int sy = field.method_46427() + field.method_25364() + 2;
        int sw = field.method_25368();
        // Height is 12 pixels per row plus 2, so the full 7 suggestions take 86 pixels.
        int sh = this.activeSuggestions.size() * rowHeight + 2;
        drawPanel(context, sx, sy, sx + sw, sy + sh);

        for (int i = 0; i < this.activeSuggestions.size(); i++) {
            int y = sy + 1 + i * rowHeight;
            boolean hovered = mouseX >= sx && mouseX <= sx + sw && mouseY >= y && mouseY <= y + rowHeight;
            if (hovered) {
                context.method_25294(sx + 1, y, sx + sw - 1, y + rowHeight, SUGGESTION_HOVER);
            }
            context.method_51433(this.field_22793, this.activeSuggestions.get(i), sx + 3, y + 2, NEUTRAL_COLOR, false);
        }
    }

    /**
     * The message is blanked once its time has passed, so an old message does not come back on a
     * later frame.
     */
    private void renderStatus(class_332 context) {
        if (this.statusText.isBlank()) {
            return;
        }
        if (System.currentTimeMillis() > this.statusUntilMs) {
            this.statusText = "";
            return;
        }
        context.method_25303(this.field_22793, this.statusText, this.panelLeft + 14, this.panelBottom + 14, this.statusColor);
    }

    /**
     * Each status replaces the previous one and stays for 3000 ms from this call.
     */
    private void setStatus(String key, int color) {
        this.statusText = AuctionI18n.string(key);
        this.statusColor = color;
        this.statusUntilMs = System.currentTimeMillis() + 3000L;
    }

    /**
     * All four entry selections are cleared together, because each one is only meaningful for the
     * rule that was selected when it was set.
     */
    private void resetRuleSelections() {
        this.selectedRequiredVanillaIndex = -1;
        this.selectedBlacklistedVanillaIndex = -1;
        this.selectedRequiredCustomIndex = -1;
        this.selectedBlacklistedCustomIndex = -1;
    }

    /**
     * The 1 pixel border lies just outside the given rectangle, so for left 10 and right 20 it
     * spans x 9 to 21. The fill covers exactly left to right and top to bottom, and does not
     * overlap the border.
     */
    private static void drawPanel(class_332 context, int left, int top, int right, int bottom) {
        context.method_25294(left - 1, top - 1, right + 1, top, PANEL_BORDER);
        context.method_25294(left - 1, bottom, right + 1, bottom + 1, PANEL_BORDER);
        context.method_25294(left - 1, top, left, bottom, PANEL_BORDER);
        context.method_25294(right, top, right + 1, bottom, PANEL_BORDER);
        context.method_25294(left, top, right, bottom, PANEL_BG);
    }

    /**
     * Turns null into "", so callers can test isEmpty without a null check.
     */
    private static String safeTrim(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * Prints the low 24 bits as six hex digits and the opacity as a percentage of 255. Color
     * 0x123456 with opacity 255 gives "#123456 | 100%". Locale.US keeps the digits the same in
     * every locale.
     */
    private static String formatColor(int color, int opacity) {
        return String.format(Locale.US, "#%06X | %d%%", color & 0xFFFFFF, Math.round((opacity & 0xFF) * 100f / 255f));
    }

    /**
     * Both Cancel and saveAndClose end here. It only shows parent again, so any edit not yet
     * passed through applyEditableToLive is discarded with this screen.
     */
    @Override
    public void method_25419() {
        class_310.method_1551().method_1507(this.parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * Names which text field the open dropdown belongs to. NONE means no dropdown is open.
     */
    @Environment(EnvType.CLIENT)
    private enum SuggestionTarget {
        NONE,
        ITEM,
        REQUIRED_ENCHANT,
        BLACKLIST_ENCHANT
    }

    /**
     * A rectangle with the row index it selects. All four edges count as inside.
     */
    @Environment(EnvType.CLIENT)
    private record RowClickArea(int index, int x1, int y1, int x2, int y2) {
        boolean contains(double x, double y) {
            return x >= this.x1 && x <= this.x2 && y >= this.y1 && y <= this.y2;
        }
    }

    /**
     * Pairs a filtered row with its index in the stored rule list, which the remove methods need
     * to delete the right entry.
     */
    @Environment(EnvType.CLIENT)
    private record LineRef(int actualIndex, String display) {
    }
}
