package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Minecraft's NbtCompound: a map from key to typed value.
 * A missing key reads as 0, false, "" or an empty compound.
 */
public class class_2487 {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void method_10566(String key, class_2487 value) {
        values.put(key, value);
    }

    public void method_10582(String key, String value) {
        values.put(key, value);
    }

    public void method_10548(String key, float value) {
        values.put(key, value);
    }

    public void method_10544(String key, long value) {
        values.put(key, value);
    }

    public void method_10556(String key, boolean value) {
        values.put(key, value);
    }

    public void method_10569(String key, int value) {
        values.put(key, value);
    }

    public void method_25927(String key, UUID value) {
        values.put(key, value);
    }

    public class_2487 method_10562(String key) {
        return values.get(key) instanceof class_2487 compound ? compound : new class_2487();
    }

    public String method_10558(String key) {
        return values.get(key) instanceof String string ? string : "";
    }

    public float method_10583(String key) {
        return values.get(key) instanceof Number number ? number.floatValue() : 0f;
    }

    public long method_10537(String key) {
        return values.get(key) instanceof Number number ? number.longValue() : 0L;
    }

    public boolean method_10577(String key) {
        // Only a stored Boolean reads true here. The game stores booleans as bytes, so there a
        // nonzero number under the key also reads true, and getInt on a boolean key gives 1 or 0;
        // here getInt gives 0.
        return values.get(key) instanceof Boolean bool && bool;
    }

    public int method_10550(String key) {
        return values.get(key) instanceof Number number ? number.intValue() : 0;
    }

    public UUID method_25926(String key) {
        return (UUID) values.get(key);
    }

    public boolean method_10545(String key) {
        return values.containsKey(key);
    }

    public boolean method_25928(String key) {
        return values.get(key) instanceof UUID;
    }

    public class_2487 copy() {
        class_2487 copy = new class_2487();
        values.forEach((key, value) -> copy.values.put(key, value instanceof class_2487 c ? c.copy() : value));
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2487 compound && compound.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
