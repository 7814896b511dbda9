package com.cobblemon.mod.common.client.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Cobblemon's PokemonClientDelegate: the entity's model side, which plays the
 * animations asked of it; here it records them in order.
 */
public class PokemonClientDelegate {
    private final List<Set<String>> animations = new ArrayList<>();

    public void addFirstAnimation(Set<String> animation) {
        animations.add(Set.copyOf(animation));
    }

    public List<Set<String>> animations() {
        return animations;
    }
}
