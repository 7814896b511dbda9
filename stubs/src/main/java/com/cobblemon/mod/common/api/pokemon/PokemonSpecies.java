package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.pokemon.Species;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.class_2960;

/**
 * Stand-in for Cobblemon's PokemonSpecies: the species known to the game, by identifier.
 * It holds only the species that its caller registered.
 */
public final class PokemonSpecies {
    public static final PokemonSpecies INSTANCE = new PokemonSpecies();

    private final Map<class_2960, Species> species = new LinkedHashMap<>();

    private PokemonSpecies() {
    }

    public Species register(Species added) {
        species.put(added.getResourceIdentifier(), added);
        return added;
    }

    public Species getByIdentifier(class_2960 identifier) {
        return species.get(identifier);
    }
}
