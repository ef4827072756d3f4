package ru.callafen.auctioncheapest.config;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1792;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_642;
import net.minecraft.class_7923;

import ru.callafen.auctioncheapest.AuctionCheapestClient;
import ru.callafen.auctioncheapest.util.AuctionI18n;

/**
 * Settings live in named profiles; get() is always the active profile's, so callers never deal
 * with profiles. Rule lines are stored as text ("id" or "id=levels") and only parsed when read,
 * so a hand-edited file with a bad line loses that line, not the rule.
 */
@Environment(EnvType.CLIENT)
public final class AuctionCheapestConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final String FILE_NAME = "auction_cheapest.json";
    private static final String DEFAULT_PROFILE = "default";
    private static final String MINECRAFT_PREFIX = "minecraft:";
    /**
     * No vanilla id has this namespace, so custom and vanilla lines never collide.
     */
    private static final String CUSTOM_PREFIX = "custom:";
    private static final Pattern LEVEL_ITEM = Pattern.compile("(\\d{1,9})(?:\\s*-\\s*(\\d{1,9}))?");
    private static final List<String> VANILLA_ENCHANTMENTS = List.of(
        "minecraft:protection", "minecraft:fire_protection", "minecraft:feather_falling",
        "minecraft:blast_protection", "minecraft:projectile_protection", "minecraft:respiration",
        "minecraft:aqua_affinity", "minecraft:thorns", "minecraft:depth_strider",
        "minecraft:frost_walker", "minecraft:binding_curse", "minecraft:soul_speed",
        "minecraft:swift_sneak", "minecraft:sharpness", "minecraft:smite",
        "minecraft:bane_of_arthropods", "minecraft:knockback", "minecraft:fire_aspect",
        "minecraft:looting", "minecraft:sweeping_edge", "minecraft:efficiency",
        "minecraft:silk_touch", "minecraft:unbreaking", "minecraft:fortune", "minecraft:power",
        "minecraft:punch", "minecraft:flame", "minecraft:infinity", "minecraft:luck_of_the_sea",
        "minecraft:lure", "minecraft:loyalty", "minecraft:impaling", "minecraft:riptide",
        "minecraft:channeling", "minecraft:multishot", "minecraft:quick_charge",
        "minecraft:piercing", "minecraft:density", "minecraft:breach", "minecraft:wind_burst",
        "minecraft:lunge", "minecraft:mending", "minecraft:vanishing_curse"
    );

    private static Stored stored = sanitize(null);
    /**
     * The server seen on the previous tick, so auto switch fires once per join and a profile
     * picked by hand afterwards holds.
     */
    private static String lastServerAddress;

    private AuctionCheapestConfig() {
    }

    public static Data get() {
        return stored.profiles.get(stored.activeProfile);
    }

    /**
     * A broken file must not stop the game, so it is logged and replaced by defaults on the next
     * save.
     */
    public static void load() {
        Stored loaded = null;
        Path file = configFile();
        if (Files.isRegularFile(file)) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                loaded = GSON.fromJson(reader, Stored.class);
            } catch (IOException | RuntimeException exception) {
                AuctionCheapestClient.LOGGER.warn("Cannot read {}, using defaults", file, exception);
            }
        }
        stored = sanitize(loaded);
    }

    public static void save() {
        Path file = configFile();
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(stored), StandardCharsets.UTF_8);
        } catch (IOException exception) {
            AuctionCheapestClient.LOGGER.warn("Cannot write {}", file, exception);
        }
    }

    private static Path configFile() {
        return FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
    }

    /**
     * Gson leaves null wherever the file says null or holds no object, so every reader past this
     * point can trust the structure.
     */
    private static Stored sanitize(Stored loaded) {
        Stored result = loaded == null ? new Stored() : loaded;
        LinkedHashMap<String, Data> profiles = new LinkedHashMap<>();
        if (result.profiles != null) {
            result.profiles.forEach((name, data) -> {
                if (name != null && !name.isBlank() && data != null) {
                    profiles.put(name, repair(data));
                }
            });
        }
        if (profiles.isEmpty()) {
            profiles.put(DEFAULT_PROFILE, new Data());
        }
        result.profiles = profiles;
        if (result.activeProfile == null || !profiles.containsKey(result.activeProfile)) {
            result.activeProfile = profiles.keySet().iterator().next();
        }
        if (result.serverBindings == null) {
            result.serverBindings = new LinkedHashMap<>();
        }
        result.serverBindings.entrySet().removeIf(binding -> binding.getKey() == null || !profiles.containsKey(binding.getValue()));
        return result;
    }

    private static Data repair(Data data) {
        if (data.auctionSearchCommand == null) {
            data.auctionSearchCommand = new Data().auctionSearchCommand;
        }
        data.highlightRules = deepCopyRules(data.highlightRules);
        return data;
    }

    /**
     * Null lists and null rules become empty, so the copy is also how loaded rules are repaired.
     */
    public static List<HighlightRule> deepCopyRules(List<HighlightRule> rules) {
        List<HighlightRule> copy = new ArrayList<>();
        if (rules == null) {
            return copy;
        }
        for (HighlightRule rule : rules) {
            if (rule == null) {
                continue;
            }
            HighlightRule ruleCopy = new HighlightRule();
            ruleCopy.itemId = rule.itemId;
            ruleCopy.enabled = rule.enabled;
            if (rule.requiredEnchantments != null) {
                ruleCopy.requiredEnchantments.addAll(rule.requiredEnchantments);
            }
            if (rule.blacklistedEnchantments != null) {
                ruleCopy.blacklistedEnchantments.addAll(rule.blacklistedEnchantments);
            }
            copy.add(ruleCopy);
        }
        return copy;
    }

    /**
     * Shown without the minecraft namespace, which is how players type ids; resolveItemInput
     * takes them back.
     */
    public static List<String> getItemSuggestions() {
        List<String> ids = new ArrayList<>();
        for (class_1792 item : class_7923.field_41178) {
            ids.add(withoutMinecraftPrefix(class_7923.field_41178.method_10221(item).toString()));
        }
        return ids;
    }

    public static List<String> getEnchantmentSuggestions() {
        List<String> ids = new ArrayList<>();
        for (String id : VANILLA_ENCHANTMENTS) {
            ids.add(withoutMinecraftPrefix(id));
        }
        return ids;
    }

    /**
     * Only ids the item registry knows resolve, so a rule can never name a missing item. The scanner
     * resolves every rule on every frame, so this is a registry lookup, not a walk over all items;
     * the id must read back as typed, so input the game would parse differently (":stone") stays
     * unresolved.
     */
    public static String resolveItemInput(String input) {
        String id = fullId(input);
        class_2960 parsed = id == null ? null : class_2960.method_12829(id);
        return parsed != null && id.equals(parsed.toString()) && class_7923.field_41178.method_10250(parsed) ? id : null;
    }

    /**
     * Custom ids come back in their canonical form rather than null, so callers can tell "not a
     * vanilla enchantment" from "unknown".
     */
    public static String resolveEnchantmentInput(String input) {
        String id = fullId(input);
        if (id == null) {
            return null;
        }
        if (isCustomEnchantId(id)) {
            return customEnchantIdFromName(id.substring(CUSTOM_PREFIX.length()));
        }
        return VANILLA_ENCHANTMENTS.contains(id) ? id : null;
    }

    public static String toItemSelectionValue(String itemId) {
        return itemId == null ? "" : withoutMinecraftPrefix(itemId);
    }

    public static boolean isCustomEnchantId(String id) {
        return id != null && id.startsWith(CUSTOM_PREFIX);
    }

    /**
     * The custom tab and tooltip parsing both come through here, so "Fire  Blast" typed by hand
     * and "fire blast" read from a lore line give the same id.
     */
    public static String customEnchantIdFromName(String name) {
        if (name == null) {
            return null;
        }
        String slug = name.strip().toLowerCase(Locale.ROOT)
            .replaceAll("[^\\p{L}\\p{N}]+", "_")
            .replaceAll("^_+|_+$", "");
        return slug.isEmpty() ? null : CUSTOM_PREFIX + slug;
    }

    /**
     * One canonical text per set of levels, so two spellings of the same levels count as one
     * entry: "4,3,5" and "3-5" both give "3-5".
     */
    public static String normalizeLevelsInput(String input) {
        Set<Integer> levels = parseLevels(input);
        if (levels == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        int runStart = -1;
        int previous = -1;
        for (int level : levels) {
            if (runStart >= 0 && level != previous + 1) {
                appendRun(text, runStart, previous);
                runStart = -1;
            }
            if (runStart < 0) {
                runStart = level;
            }
            previous = level;
        }
        appendRun(text, runStart, previous);
        return text.toString();
    }

    private static void appendRun(StringBuilder text, int first, int last) {
        if (!text.isEmpty()) {
            text.append(',');
        }
        text.append(first);
        if (last > first) {
            text.append('-').append(last);
        }
    }

    /**
     * Null for anything but comma-separated levels and ranges within 1..255; an empty item such as
     * "1,,2" is refused rather than skipped.
     */
    private static Set<Integer> parseLevels(String input) {
        if (input == null || input.isBlank()) {
            return null;
        }
        Set<Integer> levels = new TreeSet<>();
        for (String item : input.split(",", -1)) {
            Matcher matcher = LEVEL_ITEM.matcher(item.trim());
            if (!matcher.matches()) {
                return null;
            }
            int first = Integer.parseInt(matcher.group(1));
            int last = matcher.group(2) == null ? first : Integer.parseInt(matcher.group(2));
            if (first < 1 || last > 255 || first > last) {
                return null;
            }
            for (int level = first; level <= last; level++) {
                levels.add(level);
            }
        }
        return levels;
    }

    public static String normalizeRequiredEnchantLine(String line) {
        return normalizeLine(line);
    }

    public static String normalizeBlacklistedEnchantLine(String line) {
        return normalizeLine(line);
    }

    private static String normalizeLine(String line) {
        if (line == null) {
            return null;
        }
        int split = line.indexOf('=');
        String id = resolveEnchantmentInput(split < 0 ? line : line.substring(0, split));
        if (id == null || split < 0) {
            return id;
        }
        String levels = normalizeLevelsInput(line.substring(split + 1));
        return levels == null ? null : id + "=" + levels;
    }

    public static String toRequiredLineUi(String line) {
        return toLineUi(line);
    }

    public static String toBlacklistedLineUi(String line) {
        return toLineUi(line);
    }

    private static String toLineUi(String line) {
        String normalized = normalizeLine(line);
        if (normalized == null) {
            return "";
        }
        String id = enchantIdOf(normalized);
        String name = isCustomEnchantId(id)
            ? id.substring(CUSTOM_PREFIX.length()).replace('_', ' ')
            : withoutMinecraftPrefix(id);
        int split = normalized.indexOf('=');
        return split < 0
            ? AuctionI18n.string("auctioncheapest.line.any_level", name)
            : AuctionI18n.string("auctioncheapest.line.levels", name, normalized.substring(split + 1));
    }

    /**
     * Rebuilt from the text on every call, so edits saved from the screen apply at once. Rules whose
     * item no longer resolves are dropped, as are lines that do not normalise.
     */
    public static List<ParsedRule> getParsedRules() {
        List<ParsedRule> parsed = new ArrayList<>();
        for (HighlightRule rule : get().highlightRules) {
            String itemId = rule.enabled ? resolveItemInput(rule.itemId) : null;
            if (itemId == null) {
                continue;
            }
            List<RequiredEnchantCondition> required = new ArrayList<>();
            for (String line : rule.requiredEnchantments) {
                String normalized = normalizeLine(line);
                if (normalized != null) {
                    required.add(new RequiredEnchantCondition(enchantIdOf(normalized), levelsOf(normalized)));
                }
            }
            List<BlacklistedEnchantCondition> blacklisted = new ArrayList<>();
            for (String line : rule.blacklistedEnchantments) {
                String normalized = normalizeLine(line);
                if (normalized != null) {
                    blacklisted.add(new BlacklistedEnchantCondition(enchantIdOf(normalized), levelsOf(normalized)));
                }
            }
            parsed.add(new ParsedRule(itemId, required, blacklisted));
        }
        return parsed;
    }

    private static String enchantIdOf(String normalizedLine) {
        int split = normalizedLine.indexOf('=');
        return split < 0 ? normalizedLine : normalizedLine.substring(0, split);
    }

    /**
     * Empty for a line without levels, which the conditions read as "any level".
     */
    private static Set<Integer> levelsOf(String normalizedLine) {
        int split = normalizedLine.indexOf('=');
        return split < 0 ? Set.of() : parseLevels(normalizedLine.substring(split + 1));
    }

    /**
     * Null, blank and unqualified input is read as a minecraft id, so "Diamond_Sword " and
     * "minecraft:diamond_sword" mean the same.
     */
    private static String fullId(String input) {
        if (input == null || input.isBlank()) {
            return null;
        }
        String id = input.trim().toLowerCase(Locale.ROOT);
        return id.indexOf(':') < 0 ? MINECRAFT_PREFIX + id : id;
    }

    private static String withoutMinecraftPrefix(String id) {
        return id.startsWith(MINECRAFT_PREFIX) ? id.substring(MINECRAFT_PREFIX.length()) : id;
    }

    public static String getActiveProfileName() {
        return stored.activeProfile;
    }

    public static List<String> getProfileNames() {
        return new ArrayList<>(stored.profiles.keySet());
    }

    /**
     * The new profile starts as a copy of the active one, so a variant can be made without
     * retyping every setting.
     */
    public static boolean createProfile(String name) {
        String trimmed = name == null ? "" : name.trim();
        if (trimmed.isEmpty() || stored.profiles.containsKey(trimmed)) {
            return false;
        }
        stored.profiles.put(trimmed, repair(GSON.fromJson(GSON.toJson(get()), Data.class)));
        stored.activeProfile = trimmed;
        save();
        return true;
    }

    public static boolean switchProfile(String name) {
        if (name == null || !stored.profiles.containsKey(name)) {
            return false;
        }
        stored.activeProfile = name;
        save();
        return true;
    }

    /**
     * The last profile is kept, since get() must always have one to return.
     */
    public static boolean deleteProfile(String name) {
        if (name == null || !stored.profiles.containsKey(name) || stored.profiles.size() <= 1) {
            return false;
        }
        stored.profiles.remove(name);
        stored.serverBindings.values().removeIf(name::equals);
        if (name.equals(stored.activeProfile)) {
            stored.activeProfile = stored.profiles.keySet().iterator().next();
        }
        save();
        return true;
    }

    /**
     * "" rather than null, because the screen only checks for empty text.
     */
    public static String exportProfile(String name) {
        Data data = name == null ? null : stored.profiles.get(name);
        if (data == null) {
            return "";
        }
        JsonObject export = new JsonObject();
        export.addProperty("name", name);
        export.add("settings", GSON.toJsonTree(data));
        return GSON.toJson(export);
    }

    /**
     * Never overwrites: a taken name gets " (2)", " (3)" and so on. The import is not switched to,
     * so whatever is active keeps working until the player chooses.
     */
    public static String importProfile(String text) {
        if (text == null || text.isBlank()) {
            return null;
        }
        Data data;
        String name;
        try {
            JsonElement root = JsonParser.parseString(text);
            if (!root.isJsonObject() || !root.getAsJsonObject().has("settings") || !root.getAsJsonObject().get("settings").isJsonObject()) {
                return null;
            }
            data = GSON.fromJson(root.getAsJsonObject().get("settings"), Data.class);
            JsonElement nameElement = root.getAsJsonObject().get("name");
            name = nameElement != null && nameElement.isJsonPrimitive() ? nameElement.getAsString().trim() : "";
        } catch (RuntimeException exception) {
            return null;
        }
        String base = name.isEmpty() ? "imported" : name;
        String free = base;
        for (int suffix = 2; stored.profiles.containsKey(free); suffix++) {
            free = base + " (" + suffix + ")";
        }
        stored.profiles.put(free, repair(data));
        save();
        return free;
    }

    public static boolean bindActiveProfileToServer(class_310 client) {
        String address = serverAddress(client);
        if (address == null) {
            return false;
        }
        stored.serverBindings.put(address, stored.activeProfile);
        save();
        return true;
    }

    public static String getBoundProfile(class_310 client) {
        String address = serverAddress(client);
        String profile = address == null ? null : stored.serverBindings.get(address);
        return profile != null && stored.profiles.containsKey(profile) ? profile : null;
    }

    /**
     * Acts only on a change of server, never every tick, so it cannot fight a manual switch.
     */
    public static void tickServerProfile(class_310 client) {
        String address = serverAddress(client);
        if (Objects.equals(address, lastServerAddress)) {
            return;
        }
        lastServerAddress = address;
        if (address == null || !get().autoSwitchProfiles) {
            return;
        }
        String bound = getBoundProfile(client);
        if (bound != null && !bound.equals(stored.activeProfile)) {
            switchProfile(bound);
        }
    }

    /**
     * Addresses are compared trimmed and lower-cased, as players type them in either case.
     */
    private static String serverAddress(class_310 client) {
        class_642 server = client == null ? null : client.method_1558();
        if (server == null || server.field_3761 == null || server.field_3761.isBlank()) {
            return null;
        }
        return server.field_3761.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * The whole file: every profile by name in creation order, and which profile each server
     * address switches to.
     */
    @Environment(EnvType.CLIENT)
    private static final class Stored {
        String activeProfile = DEFAULT_PROFILE;
        LinkedHashMap<String, Data> profiles = new LinkedHashMap<>();
        Map<String, String> serverBindings = new LinkedHashMap<>();
    }

    /**
     * Field defaults are the settings of a fresh install; Gson keeps them for fields a file lacks.
     */
    @Environment(EnvType.CLIENT)
    public static final class Data {
        public boolean enabled = true;
        public boolean showHoverPanel = true;
        public boolean respectBalance = true;
        public boolean showUnitPriceTooltip = true;
        public boolean showMarketDiscount = true;
        public boolean sellAssistantEnabled = true;
        public int sellDiscountPercent = 0;
        public String auctionSearchCommand = "/ah search %s";
        public int rank1Color = 0x00D92E2E;
        public int rank2Color = 0x00FF8C1A;
        public int rank3Color = 0x00E6C200;
        public int rank1Opacity = 0x22;
        public int rank2Opacity = 0x22;
        public int rank3Opacity = 0x22;
        public List<HighlightRule> highlightRules = new ArrayList<>();
        public boolean autoSwitchProfiles = true;
    }

    /**
     * Lines are "enchantId" or "enchantId=levels"; see normalizeLevelsInput for the levels.
     */
    @Environment(EnvType.CLIENT)
    public static final class HighlightRule {
        public String itemId;
        public boolean enabled = true;
        public List<String> requiredEnchantments = new ArrayList<>();
        public List<String> blacklistedEnchantments = new ArrayList<>();
    }

    @Environment(EnvType.CLIENT)
    public record ParsedRule(String itemId, List<RequiredEnchantCondition> required, List<BlacklistedEnchantCondition> blacklisted) {
    }

    /**
     * Empty levels stand for a line without levels, which any level satisfies.
     */
    @Environment(EnvType.CLIENT)
    public record RequiredEnchantCondition(String enchantId, Set<Integer> levels) {
        public boolean matches(int level) {
            return this.levels.isEmpty() || this.levels.contains(level);
        }
    }

    /**
     * Empty levels stand for a line without levels, which blocks every level.
     */
    @Environment(EnvType.CLIENT)
    public record BlacklistedEnchantCondition(String enchantId, Set<Integer> levels) {
        public boolean matches(int level) {
            return this.levels.isEmpty() || this.levels.contains(level);
        }
    }
}
