package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft's NarrationMessageBuilder: collects what the narrator would say.
 */
public class class_6382 {
    private final List<String> parts = new ArrayList<>();

    public void put(String part) {
        parts.add(part);
    }

    public List<String> parts() {
        return parts;
    }
}
