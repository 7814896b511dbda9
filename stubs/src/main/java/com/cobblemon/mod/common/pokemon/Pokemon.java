package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.Gender;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for Cobblemon's Pokemon: its species, form, shininess, gender, owner and aspects.
 * Its aspects are worked out again whenever what they come from changes: the forced aspects,
 * "shiny", and "male" or "female".
 */
public class Pokemon {
    private Species species;
    private FormData form;
    private boolean shiny;
    private Gender gender = Gender.GENDERLESS;
    private Set<String> forcedAspects = new HashSet<>();
    private Set<String> aspects = new HashSet<>();
    private UUID ownerUUID;

    public Pokemon() {
    }

    public Species getSpecies() {
        return species;
    }

    public void setSpecies(Species species) {
        this.species = species;
        this.form = species.getStandardForm();
        updateAspects();
    }

    public FormData getForm() {
        return form;
    }

    public void setForm(FormData form) {
        this.form = form;
        updateAspects();
    }

    public boolean getShiny() {
        return shiny;
    }

    public void setShiny(boolean shiny) {
        this.shiny = shiny;
        updateAspects();
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
        updateAspects();
    }

    public Set<String> getAspects() {
        return aspects;
    }

    public void setForcedAspects(Set<String> forcedAspects) {
        this.forcedAspects = new HashSet<>(forcedAspects);
        updateAspects();
    }

    /**
     * Aspects here come only from forced aspects, shininess and gender. In Cobblemon, registered
     * aspect providers such as species features supply aspects too.
     */
    public void updateAspects() {
        Set<String> updated = new HashSet<>(forcedAspects);
        if (shiny) {
            updated.add("shiny");
        }
        if (gender != Gender.GENDERLESS) {
            updated.add(gender.name().toLowerCase());
        }
        this.aspects = updated;
    }

    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public void setOwnerUUID(UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }
}
