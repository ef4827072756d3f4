/*
 * Chooses the text to search the auction for, given a stack. The PublicBukkitValues compound in
 * the custom data is read for ftid and don-item strings. When AuctionSearchAliasRegistry maps
 * either one to a name, that name is used; otherwise the display name is cleaned by
 * AuctionSearchNameSanitizer. The result can be empty, which the caller reports to the player.
 */
package ru.callafen.auctioncheapest;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

/** Resolves the auction search name, preferring known Bukkit item IDs over the display name. */
@Environment(EnvType.CLIENT)
public final class AuctionSearchNameResolver {
    private static final String PUBLIC_BUKKIT_VALUES = "PublicBukkitValues";
    private static final String FTID_KEY = "minecraft:ftid";
    private static final String DON_ITEM_KEY = "minecraft:don-item";

    private AuctionSearchNameResolver() {
    }

    public static String resolve(class_1799 stack) {
        String alias = resolveBuiltInAlias(stack);
        if (!alias.isEmpty()) {
            return alias;
        }
        return AuctionSearchNameSanitizer.clean(stack.method_7964().getString());
    }

    private static String resolveBuiltInAlias(class_1799 stack) {
        class_9279 customData = stack.method_58694(class_9334.field_49628);
        // Absent or empty custom data means no alias, so the cleaned display name is used.
        if (customData == null || customData.method_57458()) {
            return "";
        }

        class_2487 publicValues = customData.method_57461().method_68568(PUBLIC_BUKKIT_VALUES);
        // Each key is read with "" as its fallback, and the registry maps "" to no alias.
        String ftid = publicValues.method_68564(FTID_KEY, "");
        String donItem = publicValues.method_68564(DON_ITEM_KEY, "");
        return AuctionSearchAliasRegistry.resolve(ftid, donItem);
    }
}
