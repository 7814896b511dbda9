/*
 * Reads each fabric.mod.json the class loader finds, runs every main entrypoint, then client ones,
 * and caches the list so later calls rerun nothing.
 */
package net.fabricmc.loader.impl;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;

/**
 * Stand-in for Fabric Loader: reads every fabric.mod.json on the classpath and calls each mod's
 * entrypoints, all "main" ones first, then, on a client, all "client" ones. Like the real loader
 * it does this once per process.
 */
public final class FabricLoaderImpl {
    private static List<JsonObject> loadedMods;

    private FabricLoaderImpl() {
    }

    /** Loads the mods found on the classpath and returns their fabric.mod.json, in the order found. */
    public static synchronized List<JsonObject> launch(EnvType side) {
        if (loadedMods != null) {
            return loadedMods;
        }
        List<JsonObject> mods = new ArrayList<>();
        try {
            Enumeration<URL> found = FabricLoaderImpl.class.getClassLoader().getResources("fabric.mod.json");
            while (found.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(found.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    mods.add(new Gson().fromJson(reader, JsonObject.class));
                }
            }
            for (JsonObject mod : mods) {
                for (Object entrypoint : entrypoints(mod, "main")) {
                    ((ModInitializer) entrypoint).onInitialize();
                }
            }
            if (side == EnvType.CLIENT) {
                for (JsonObject mod : mods) {
                    for (Object entrypoint : entrypoints(mod, "client")) {
                        ((ClientModInitializer) entrypoint).onInitializeClient();
                    }
                }
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Could not load the mods", e);
        }
        loadedMods = Collections.unmodifiableList(mods);
        return loadedMods;
    }

    private static List<Object> entrypoints(JsonObject mod, String name) throws ReflectiveOperationException {
        List<Object> entrypoints = new ArrayList<>();
        JsonObject all = mod.getAsJsonObject("entrypoints");
        if (all != null && all.has(name)) {
            for (JsonElement className : all.getAsJsonArray(name)) {
                // Each entry must be a plain class name with a no-argument constructor; Fabric
                // Loader also accepts Class::member references and objects naming a language
                // adapter, which fail here.
                entrypoints.add(Class.forName(className.getAsString()).getDeclaredConstructor().newInstance());
            }
        }
        return entrypoints;
    }
}
