package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in for Fabric Loader: every fabric.mod.json on the class path is a mod. The run directory
 * comes from the system property fabric.runDir (the working directory when unset), so tests can
 * point it at a temporary folder.
 */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return Path.of(System.getProperty("fabric.runDir", System.getProperty("user.dir")), "config");
    }

    /** Creates one instance of each class listed under the key, in class path order. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        for (String className : listed(key)) {
            try {
                entrypoints.add(type.cast(Class.forName(className).getDeclaredConstructor().newInstance()));
            } catch (ReflectiveOperationException exception) {
                throw new IllegalStateException("Cannot create entrypoint " + className, exception);
            }
        }
        return entrypoints;
    }

    /** Host side: the strings listed under a key, either at the top of fabric.mod.json ("mixins") or under "entrypoints". */
    public List<String> listed(String key) {
        List<String> values = new ArrayList<>();
        for (JsonObject mod : modJsons()) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            JsonElement list = mod.has(key) ? mod.get(key) : entrypoints == null ? null : entrypoints.get(key);
            if (list != null) {
                list.getAsJsonArray().forEach(value -> values.add(value.getAsString()));
            }
        }
        return values;
    }

    /** Host side: the ids of the mods on the class path. */
    public List<String> modIds() {
        List<String> ids = new ArrayList<>();
        modJsons().forEach(mod -> ids.add(mod.get("id").getAsString()));
        return ids;
    }

    private static List<JsonObject> modJsons() {
        List<JsonObject> mods = new ArrayList<>();
        try {
            Enumeration<URL> urls = FabricLoader.class.getClassLoader().getResources("fabric.mod.json");
            while (urls.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return mods;
    }
}
