/*
 * Registers the mod's settings screen with Mod Menu by handing the parent screen to the
 * AuctionCheapestScreen constructor whenever the settings entry is opened.
 */
package ru.callafen.auctioncheapest.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import ru.callafen.auctioncheapest.screen.AuctionCheapestScreen;

@Environment(EnvType.CLIENT)
public final class AuctionCheapestModMenuIntegration implements ModMenuApi {
	@Override
	public ConfigScreenFactory<?> getModConfigScreenFactory() {
		return AuctionCheapestScreen::new;
	}
}
