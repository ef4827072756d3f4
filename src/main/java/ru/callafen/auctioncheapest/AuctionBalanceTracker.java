/*
 * Finds the balance shown in the sidebar scoreboard of the current world. The objective's title is
 * tried first; if it parses, no rows are read. Otherwise rows are tried in the order the
 * scoreboard returns them, skipping those for which method_55385 is true. Each row is tried first
 * by its team-decorated name alone, then by that name followed by its formatted score, and the
 * first row that yields a value wins. Parsing goes through AuctionBalanceParser, so the text must
 * contain a balance label.
 */
package ru.callafen.auctioncheapest;

import java.util.OptionalLong;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_268;
import net.minecraft.class_269;
import net.minecraft.class_310;
import net.minecraft.class_8646;
import net.minecraft.class_9011;
import net.minecraft.class_9022;
import net.minecraft.class_9025;

/**
 * Reads the player's balance from the sidebar scoreboard title and rows.
 */
@Environment(EnvType.CLIENT)
public final class AuctionBalanceTracker {
    private AuctionBalanceTracker() {
    }

    public static OptionalLong detect(class_310 client) {
        // Without a player and a world there is no scoreboard to read.
        if (client == null || client.field_1724 == null || client.field_1687 == null) {
            return OptionalLong.empty();
        }

        class_269 scoreboard = client.field_1687.method_8428();
        class_266 objective = scoreboard.method_1189(class_8646.field_45157);
        if (objective == null) {
            return OptionalLong.empty();
        }

        OptionalLong fromTitle = parseBalanceText(objective.method_1114().getString());
        if (fromTitle.isPresent()) {
            return fromTitle;
        }

        class_9022 numberFormat = objective.method_55380(class_9025.field_47567);
        for (class_9011 entry : scoreboard.method_1184(objective)) {
            if (entry.method_55385()) {
                continue;
            }

            class_2561 name = entry.method_55387();
            class_268 team = scoreboard.method_1164(entry.comp_2127());
            String label = class_268.method_1142(team, name).getString();
            OptionalLong parsed = parseBalanceText(label);
            // Some rows put the amount only in the score column, so the label is retried with the
            // formatted score appended. For example, a "Coins" row with score 1500 becomes "Coins
            // 1500".
            if (parsed.isEmpty()) {
                String formattedScore = entry.method_55386(numberFormat).getString();
                parsed = parseBalanceText(label + " " + formattedScore);
            }
            if (parsed.isPresent()) {
                return parsed;
            }
        }

        return OptionalLong.empty();
    }

    public static OptionalLong parseBalanceText(String raw) {
        return AuctionBalanceParser.parse(raw);
    }
}
