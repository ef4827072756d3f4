/*
 * Loads each reported mod id's en_us.json, from every class-path location that has one, into one
 * map on first use, with later reads winning on duplicate keys; translate then turns %% into %, %s
 * into the next argument and %n$s into argument n.
 */
package net.minecraft;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonParser;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Stand-in for Minecraft's Language: the en_us.json of every mod on the class path, loaded on first
 * use. A missing key shows the key itself, as the game does.
 */
public final class class_2477 {
    private static final Pattern PLACEHOLDER = Pattern.compile("%(?:(\\d+)\\$)?s|%%");
    private static Map<String, String> translations;

    private class_2477() {
    }

    /** Host side: the text of a key with its %s / %1$s placeholders filled in. */
    public static String translate(String key, Object[] args) {
        String pattern = translations().getOrDefault(key, key);
        Matcher matcher = PLACEHOLDER.matcher(pattern);
        StringBuilder out = new StringBuilder();
        int last = 0;
        int next = 0;
        while (matcher.find()) {
            out.append(pattern, last, matcher.start());
            if (matcher.group().equals("%%")) {
                out.append('%');
            } else {
                int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
                out.append(index >= 0 && index < args.length ? asString(args[index]) : matcher.group());
            }
            last = matcher.end();
        }
        return out.append(pattern.substring(last)).toString();
    }

    private static String asString(Object arg) {
        return arg instanceof class_2561 text ? text.getString() : String.valueOf(arg);
    }

    private static synchronized Map<String, String> translations() {
        if (translations == null) {
            Map<String, String> loaded = new HashMap<>();
            try {
                for (String id : FabricLoader.getInstance().modIds()) {
                    Enumeration<URL> urls = class_2477.class.getClassLoader().getResources("assets/" + id + "/lang/en_us.json");
                    while (urls.hasMoreElements()) {
                        try (Reader reader = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                            JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                                .forEach(entry -> loaded.put(entry.getKey(), entry.getValue().getAsString()));
                        }
                    }
                }
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
            translations = loaded;
        }
        return translations;
    }
}
