/*
 * Client entry point. It loads the config, registers four key bindings in the mod's own controls
 * category, and hooks one end-of-tick callback that drives everything else. Each tick, the server
 * profile, sell assistant and relist automation are ticked before key presses are handled, so a
 * run started by a press is first ticked on the next tick. Queued presses of each key are drained
 * in a while loop, one action per press. The held-item search builds a chat command from the
 * configured template and sends it without its leading slash.
 */
package ru.callafen.auctioncheapest;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.callafen.auctioncheapest.config.AuctionCheapestConfig;
import ru.callafen.auctioncheapest.screen.AuctionCheapestScreen;

@Environment(EnvType.CLIENT)
public final class AuctionCheapestClient implements ClientModInitializer {
    public static final String MOD_ID = "auction_cheapest";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private static final class_304.class_11900 KEY_CATEGORY = class_304.class_11900.method_74698(class_2960.method_60655(MOD_ID, "controls"));
    private static class_304 openSettingsKey;
    private static class_304 searchHeldItemKey;
    private static class_304 recommendSellPriceKey;
    private static class_304 autoRelistKey;

    @Override
    public void onInitializeClient() {
        AuctionCheapestConfig.load();

        // 79 is the O key
        openSettingsKey = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.auctioncheapest.open_settings",
            class_3675.class_307.field_1668,
            79,
            KEY_CATEGORY
        ));
        // A key code of -1 leaves this binding unbound until the player assigns a key in the
        // controls menu.
        searchHeldItemKey = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.auctioncheapest.search_held",
            class_3675.class_307.field_1668,
            -1,
            KEY_CATEGORY
        ));
        recommendSellPriceKey = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.auctioncheapest.recommend_sell",
            class_3675.class_307.field_1668,
            -1,
            KEY_CATEGORY
        ));
        autoRelistKey = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.auctioncheapest.auto_relist",
            class_3675.class_307.field_1668,
            -1,
            KEY_CATEGORY
        ));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            AuctionCheapestConfig.tickServerProfile(client);
            AuctionSellAssistant.tick(client);
            AuctionRelistAutomation.tick(client);

            // method_1436 returns true once per queued press, so the loop consumes every press
            // made since the last tick.
            while (openSettingsKey.method_1436()) {
                client.method_1507(new AuctionCheapestScreen(client.field_1755));
            }

            while (searchHeldItemKey.method_1436()) {
                // Without a player or a network handler, presses are still drained but ignored.
                if (client.field_1724 == null || client.field_1724.field_3944 == null) {
                    continue;
                }

                class_1799 held = client.field_1724.method_6047();
                if (held.method_7960()) {
                    client.field_1724.method_7353(class_2561.method_43471("auctioncheapest.message.empty_hand"), true);
                    continue;
                }

                String itemName = AuctionSearchNameResolver.resolve(held);
                if (itemName.isEmpty()) {
                    client.field_1724.method_7353(class_2561.method_43471("auctioncheapest.message.search_name_empty"), true);
                    continue;
                }

                // String.replace substitutes every "%s" in the template. For example, "/ah search
                // %s" with "Diamond" becomes "ah search Diamond" once the slash is cut below.
                String command = AuctionCheapestConfig.get().auctionSearchCommand.replace("%s", itemName).trim();
                if (command.startsWith("/")) {
                    command = command.substring(1);
                }

                client.field_1724.field_3944.method_45730(command);
                client.field_1724.method_7353(class_2561.method_43469("auctioncheapest.message.search_sent", itemName), true);
            }

            while (recommendSellPriceKey.method_1436()) {
                AuctionSellAssistant.start(client);
            }
            // AuctionRelistAutomation.start refuses while a run is active, so repeated presses do
            // not stack runs.
            while (autoRelistKey.method_1436()) {
                AuctionRelistAutomation.start(client);
            }
        });

        LOGGER.info("Auction Cheapest Highlighter initialized.");
    }
}
