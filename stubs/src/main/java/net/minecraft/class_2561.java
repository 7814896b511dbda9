/*
 * Translations come only from each mod's en_us.json, gathered once on first use, never from the
 * game's chosen language.
 */
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;

/**
 * Stand-in for Minecraft's Text: a literal string, or a translation key with arguments that
 * reads through the en_us.json language files of the mods on the classpath, as the game's
 * language does; an unknown key reads as itself.
 */
public final class class_2561 {
    private static Map<String, String> language;

    private final String literal;
    private final String key;
    private final Object[] args;

    private class_2561(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public static class_2561 method_43470(String string) {
        return new class_2561(string, null, new Object[0]);
    }

    public static class_2561 method_43471(String key) {
        return new class_2561(null, key, new Object[0]);
    }

    public static class_2561 method_43469(String key, Object... args) {
        return new class_2561(null, key, args);
    }

    public String getString() {
        if (literal != null) {
            return literal;
        }
        String translation = language().getOrDefault(key, key);
        Object[] strings = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            strings[i] = args[i] instanceof class_2561 text ? text.getString() : String.valueOf(args[i]);
        }
        try {
            // Arguments go through String.format, which accepts more specifiers than Minecraft's
            // own %s-style parser; a pattern it rejects reads here as the bare translation.
            return String.format(translation, strings);
        } catch (IllegalFormatException e) {
            return translation;
        }
    }

    @Override
    public String toString() {
        return getString();
    }

    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            try {
                ClassLoader loader = class_2561.class.getClassLoader();
                Enumeration<URL> mods = loader.getResources("fabric.mod.json");
                while (mods.hasMoreElements()) {
                    String modId = read(mods.nextElement()).get("id").getAsString();
                    URL lang = loader.getResource("assets/" + modId + "/lang/en_us.json");
                    if (lang != null) {
                        read(lang).entrySet().forEach(entry -> language.put(entry.getKey(), entry.getValue().getAsString()));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return language;
    }

    private static JsonObject read(URL url) throws IOException {
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, JsonObject.class);
        }
    }
}
