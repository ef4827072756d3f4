/*
 * Adds an auction overlay to a container screen. Before each frame is drawn, the screen's handler
 * is rescanned through AuctionSlotScanner. After the frame, a unit-price toggle button is drawn
 * left of the container, the three cheapest entries get colored frames, and a stats panel appears
 * below the button. A left click on the button flips the scanner's shared mode and rescans.
 * Tooltips get extra lines from AuctionTooltipHandler. Every hook exits early when the config's
 * enabled flag is off, and the overlay and click only act when the scanner says the toggle should
 * show.
 */
package ru.callafen.auctioncheapest.mixin.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import ru.callafen.auctioncheapest.AuctionSlotScanner;
import ru.callafen.auctioncheapest.AuctionTooltipHandler;
import ru.callafen.auctioncheapest.config.AuctionCheapestConfig;
import ru.callafen.auctioncheapest.util.AuctionI18n;

@Environment(EnvType.CLIENT)
@Mixin(class_465.class)
public abstract class HandledScreenMixin {
	/**
	 * Button size in pixels and its gap from the container's left edge; the same numbers drive
	 * both the drawing and the click hit test, so they must stay in step.
	 */
	private static final int TOGGLE_BUTTON_WIDTH = 116;
	private static final int TOGGLE_BUTTON_HEIGHT = 16;
	private static final int TOGGLE_BUTTON_MARGIN = 6;
	private static final int STATS_MARGIN_TOP = 6;
	private static final int STATS_PADDING = 4;
	private static final int STATS_LINE_HEIGHT = 10;
	/**
	 * Colors are ARGB ints with alpha in the top byte, so 0xB0 leaves the panel background partly
	 * see-through while the 0xFF borders are fully opaque.
	 */
	private static final int STATS_BG = 0xB0101010;
	private static final int STATS_BORDER = 0xFF3A3A3A;
	private static final int TOGGLE_BORDER_ENABLED = 0xFF00BB00;
	private static final int TOGGLE_BORDER_DISABLED = 0xFF666666;
	private static final int TOGGLE_BG_ENABLED = 0xCC133D13;
	private static final int TOGGLE_BG_DISABLED = 0xCC2B2B2B;
	/**
	 * Fixed labels for the two toggle states, chosen by the scanner's unit-price mode.
	 */
	private static final class_2561 TOGGLE_OFF_TEXT = class_2561.method_43471("auctioncheapest.overlay.unit_toggle_off");
	private static final class_2561 TOGGLE_ON_TEXT = class_2561.method_43471("auctioncheapest.overlay.unit_toggle_on");

	/**
	 * The handler is what the scanner reads slots from; the two ints are the screen's left and top
	 * offsets, which turn slot-relative coordinates into screen coordinates.
	 */
	@Shadow @Final protected class_1703 field_2797;
	@Shadow protected int field_2776;
	@Shadow protected int field_2800;

	/**
	 * Runs before the screen draws anything, so the highlights and stats drawn at the end of the
	 * same frame come from a fresh scan.
	 */
	@Inject(method = "method_25394", at = @At("HEAD"))
	private void auctionCheapest$refreshCheapestSlot(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
		if (!AuctionCheapestConfig.get().enabled) return;
		AuctionSlotScanner.refresh(this.field_2797);
	}

	@Inject(method = "method_51454", at = @At("RETURN"), cancellable = true)
	private void auctionCheapest$decorateCurrentTooltip(class_1799 stack, CallbackInfoReturnable<List<class_2561>> cir) {
		if (!AuctionCheapestConfig.get().enabled) return;
		// A null tooltip is passed through untouched.
		if (cir.getReturnValue() == null) return;
		// Copied so that appending does not depend on the returned list being modifiable; the new
		// list then replaces the return value.
		List<class_2561> lines = new ArrayList<>(cir.getReturnValue());
		AuctionTooltipHandler.appendDynamicLines(stack, lines, this.field_2797);
		cir.setReturnValue(lines);
	}

	/**
	 * Runs after the screen has drawn, so the highlight fills land on top of slot items. The panel
	 * is positioned from the toggle's location, so all three draws share the toggle-visibility
	 * check.
	 */
	@Inject(method = "method_25394", at = @At("TAIL"))
	private void auctionCheapest$renderOverlay(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
		if (!AuctionCheapestConfig.get().enabled) return;
		if (!AuctionSlotScanner.shouldShowUnitPriceToggle(this.field_2797)) return;
		auctionCheapest$drawUnitPriceToggle(context);
		auctionCheapest$drawTopHighlights(context);
		auctionCheapest$drawStatsPanel(context, mouseX, mouseY);
	}

	@Inject(method = "method_25402", at = @At("HEAD"), cancellable = true)
	private void auctionCheapest$onMouseClicked(class_11909 click, boolean doubleClick, CallbackInfoReturnable<Boolean> cir) {
		double mouseX = click.comp_4798();
		double mouseY = click.comp_4799();
		int button = click.method_74245();
		// Only button 0, the primary mouse button, flips the mode; other buttons fall through to
		// normal handling.
		if (button != 0) return;
		if (!AuctionCheapestConfig.get().enabled) return;
		if (!AuctionSlotScanner.shouldShowUnitPriceToggle(this.field_2797)) return;
		int left = auctionCheapest$getToggleButtonLeft();
		int top = auctionCheapest$getToggleButtonTop();
		int right = left + TOGGLE_BUTTON_WIDTH;
		int bottom = top + TOGGLE_BUTTON_HEIGHT;
		// Both edges count as inside, the same as in the hover test below.
		boolean inside = mouseX >= left && mouseX <= right && mouseY >= top && mouseY <= bottom;
		if (!inside) return;
		AuctionSlotScanner.toggleUnitPriceMode();
		// Rescans at once so the highlights on the next frame follow the new mode.
		AuctionSlotScanner.refresh(this.field_2797);
		// Setting a return value on a cancellable injection stops the original click handling, so
		// the click does not also reach a slot behind the button.
		cir.setReturnValue(true);
	}

	private void auctionCheapest$drawTopHighlights(class_332 context) {
		List<AuctionSlotScanner.AuctionEntry> topEntries = AuctionSlotScanner.getTopEntries(this.field_2797);
		if (topEntries.isEmpty()) return;
		// At most the first three entries are framed, whatever the list's size; index 0 is the
		// cheapest rank.
		for (int i = 0; i < topEntries.size() && i < 3; i++) {
			class_1735 slot = topEntries.get(i).slot();
			int left = this.field_2776 + slot.field_7873;
			int top = this.field_2800 + slot.field_7872;
			// Slots are treated as 16 by 16 pixels. The border is four one-pixel strips just
			// outside that square, and the fill then covers the square itself.
			int right = left + 16;
			int bottom = top + 16;
			context.method_25294(left - 1, top - 1, right + 1, top, auctionCheapest$rankBorderColor(i));
			context.method_25294(left - 1, bottom, right + 1, bottom + 1, auctionCheapest$rankBorderColor(i));
			context.method_25294(left - 1, top, left, bottom, auctionCheapest$rankBorderColor(i));
			context.method_25294(right, top, right + 1, bottom, auctionCheapest$rankBorderColor(i));
			context.method_25294(left, top, right, bottom, auctionCheapest$rankFillColor(i));
		}
	}

	private void auctionCheapest$drawStatsPanel(class_332 context, int mouseX, int mouseY) {
		AuctionSlotScanner.AuctionStats stats = AuctionSlotScanner.getStats(this.field_2797);
		if (stats == null) return;
		List<String> lines = new ArrayList<>();
		// The first line names the active mode and is drawn green below when unit mode is on.
		lines.add(AuctionI18n.string(AuctionSlotScanner.isUnitPriceModeEnabled()
			? "auctioncheapest.overlay.mode_unit"
			: "auctioncheapest.overlay.mode_lot"));
		lines.add(AuctionI18n.string("auctioncheapest.overlay.lots", stats.auctionItems()));
		lines.add(AuctionI18n.string("auctioncheapest.overlay.min_lot", auctionCheapest$formatPrice(stats.minTotalPrice())));
		lines.add(AuctionI18n.string("auctioncheapest.overlay.avg_lot", auctionCheapest$formatPrice(stats.averageTotalPrice())));
		lines.add(AuctionI18n.string("auctioncheapest.overlay.min_unit", auctionCheapest$formatPrice(stats.minUnitPrice())));
		lines.add(AuctionI18n.string("auctioncheapest.overlay.avg_unit", auctionCheapest$formatPrice(stats.averageUnitPrice())));
		HoveredTopEntry hoveredEntry = auctionCheapest$getHoveredTopEntry(mouseX, mouseY);
		// The hover block adds four lines: a blank spacer, the rank shown one-based, the lot's
		// total price with its count, and the unit price rounded to a whole number (12.5 becomes
		// 13).
		if (AuctionCheapestConfig.get().showHoverPanel && hoveredEntry != null) {
			AuctionSlotScanner.AuctionEntry entry = hoveredEntry.entry();
			lines.add("");
			lines.add(AuctionI18n.string("auctioncheapest.overlay.rank", hoveredEntry.rank() + 1));
			lines.add("$" + auctionCheapest$formatPrice(entry.totalPrice()) + " x" + entry.count());
			lines.add("$" + auctionCheapest$formatPrice(Math.round(entry.unitPrice())) + " /1");
		}
		class_327 textRenderer = class_310.method_1551().field_1772;
		// The panel is as wide as the widest line plus padding on both sides.
		int textWidth = 0;
		for (String line : lines) {
			textWidth = Math.max(textWidth, textRenderer.method_1727(line));
		}
		int left = auctionCheapest$getToggleButtonLeft();
		// The panel sits just under the toggle button and shares its left edge.
		int top = auctionCheapest$getToggleButtonTop() + TOGGLE_BUTTON_HEIGHT + STATS_MARGIN_TOP;
		int right = left + textWidth + STATS_PADDING * 2;
		// One line height per line plus padding top and bottom: six lines give 6 × 10 + 8 = 68
		// pixels, and ten lines with the hover block give 108.
		int bottom = top + lines.size() * STATS_LINE_HEIGHT + STATS_PADDING * 2;
		context.method_25294(left - 1, top - 1, right + 1, top, STATS_BORDER);
		context.method_25294(left - 1, bottom, right + 1, bottom + 1, STATS_BORDER);
		context.method_25294(left - 1, top, left, bottom, STATS_BORDER);
		context.method_25294(right, top, right + 1, bottom, STATS_BORDER);
		context.method_25294(left, top, right, bottom, STATS_BG);
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i);
			int color = 0xFFEFEFEF;
			if (i == 0 && AuctionSlotScanner.isUnitPriceModeEnabled()) {
				color = 0xFF8BFF8B;
			}
			if (hoveredEntry != null && AuctionCheapestConfig.get().showHoverPanel) {
				// The rank line is the third from the end of the hover block
				int hoverStart = lines.size() - 3;
				// With the hover block there are ten lines, so hoverStart is 7, which is the rank
				// line; it takes the brightened rank color.
				if (i == hoverStart && !line.isBlank()) {
					color = auctionCheapest$rankTextColor(hoveredEntry.rank());
				}
			}
			context.method_25303(textRenderer, line, left + STATS_PADDING, top + STATS_PADDING + i * STATS_LINE_HEIGHT, color);
		}
	}

	private void auctionCheapest$drawUnitPriceToggle(class_332 context) {
		boolean enabled = AuctionSlotScanner.isUnitPriceModeEnabled();
		int left = auctionCheapest$getToggleButtonLeft();
		int top = auctionCheapest$getToggleButtonTop();
		int right = left + TOGGLE_BUTTON_WIDTH;
		int bottom = top + TOGGLE_BUTTON_HEIGHT;
		int border = enabled ? TOGGLE_BORDER_ENABLED : TOGGLE_BORDER_DISABLED;
		int background = enabled ? TOGGLE_BG_ENABLED : TOGGLE_BG_DISABLED;
		context.method_25294(left - 1, top - 1, right + 1, top, border);
		context.method_25294(left - 1, bottom, right + 1, bottom + 1, border);
		context.method_25294(left - 1, top, left, bottom, border);
		context.method_25294(right, top, right + 1, bottom, border);
		context.method_25294(left, top, right, bottom, background);
		class_2561 buttonText = enabled ? TOGGLE_ON_TEXT : TOGGLE_OFF_TEXT;
		context.method_27535(
			class_310.method_1551().field_1772,
			buttonText,
			left + STATS_PADDING,
			top + STATS_PADDING,
			0xFFEFEFEF
		);
	}

	/**
	 * Uses the same first three entries and 16-pixel squares as the highlight drawing. Returns the
	 * first hit with its zero-based rank, or null when the mouse is over none of them.
	 */
	private HoveredTopEntry auctionCheapest$getHoveredTopEntry(int mouseX, int mouseY) {
		List<AuctionSlotScanner.AuctionEntry> topEntries = AuctionSlotScanner.getTopEntries(this.field_2797);
		if (topEntries.isEmpty()) return null;
		for (int i = 0; i < topEntries.size() && i < 3; i++) {
			class_1735 slot = topEntries.get(i).slot();
			int left = this.field_2776 + slot.field_7873;
			int top = this.field_2800 + slot.field_7872;
			int right = left + 16;
			int bottom = top + 16;
			boolean inside = mouseX >= left && mouseX <= right && mouseY >= top && mouseY <= bottom;
			if (inside) {
				return new HoveredTopEntry(i, topEntries.get(i));
			}
		}
		return null;
	}

	private int auctionCheapest$getToggleButtonLeft() {
		// Places the button left of the container. With a left offset of 200 it starts at 200 −
		// 116 − 6 = 78; with an offset of 100 the result −22 is clamped to 4, so the button stays
		// on screen.
		return Math.max(4, this.field_2776 - TOGGLE_BUTTON_WIDTH - TOGGLE_BUTTON_MARGIN);
	}

	private int auctionCheapest$getToggleButtonTop() {
		// The button's top sits 20 pixels below the container's top edge.
		return this.field_2800 + 20;
	}

	private static int auctionCheapest$rankBorderColor(int rank) {
		// Borders use the rank's configured color at a fixed alpha of 0xCC.
		return auctionCheapest$withAlpha(auctionCheapest$rankBaseColor(rank), 0xCC);
	}

	private static int auctionCheapest$rankFillColor(int rank) {
		AuctionCheapestConfig.Data config = AuctionCheapestConfig.get();
		// Fill alpha comes from the per-rank opacity setting and is masked to its low byte in
		// withAlpha, so only values from 0 to 255 take effect as given.
		int alpha = switch (rank) {
			case 0 -> config.rank1Opacity;
			case 1 -> config.rank2Opacity;
			default -> config.rank3Opacity;
		};
		return auctionCheapest$withAlpha(auctionCheapest$rankBaseColor(rank), alpha);
	}

	private static int auctionCheapest$rankTextColor(int rank) {
		return auctionCheapest$withAlpha(auctionCheapest$brighten(auctionCheapest$rankBaseColor(rank), 0.45f), 0xFF);
	}

	private static int auctionCheapest$rankBaseColor(int rank) {
		AuctionCheapestConfig.Data config = AuctionCheapestConfig.get();
		// Ranks 0 and 1 map to the first two config colors; every other rank falls through to the
		// third.
		return switch (rank) {
			case 0 -> config.rank1Color;
			case 1 -> config.rank2Color;
			default -> config.rank3Color;
		};
	}

	/**
	 * Moves each channel toward 255 by the given fraction of the remaining distance: a red of 64
	 * with factor 0.45 gains round(191 × 0.45) = 86 and becomes 150. Any alpha bits in the input
	 * are dropped.
	 */
	private static int auctionCheapest$brighten(int rgb, float factor) {
		int r = (rgb >> 16) & 0xFF;
		int g = (rgb >> 8) & 0xFF;
		int b = rgb & 0xFF;
		r = Math.min(255, r + Math.round((255 - r) * factor));
		g = Math.min(255, g + Math.round((255 - g) * factor));
		b = Math.min(255, b + Math.round((255 - b) * factor));
		return (r << 16) | (g << 8) | b;
	}

	private static int auctionCheapest$withAlpha(int rgb, int alpha) {
		// Replaces the top byte, so 0x123456 with alpha 0xCC gives 0xCC123456.
		return ((alpha & 0xFF) << 24) | (rgb & 0x00FFFFFF);
	}

	private static String auctionCheapest$formatPrice(long value) {
		// The US locale fixes comma grouping whatever the player's language, so 1234567 prints as
		// 1,234,567.
		return String.format(Locale.US, "%,d", value);
	}

	/**
	 * Pairs a hovered highlight's zero-based rank with its entry so the panel can number and color
	 * it.
	 */
	@Environment(EnvType.CLIENT)
	private record HoveredTopEntry(int rank, AuctionSlotScanner.AuctionEntry entry) {
	}
}
