package com.cobblemon.mod.common.pokemon;

/**
 * Stand-in for Cobblemon's FormData: one form of a species, by name.
 */
public final class FormData {
    private final String name;

    public FormData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
