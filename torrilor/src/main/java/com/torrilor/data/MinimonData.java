/*
 * Captures a Pokémon's appearance (species, shiny flag, form, aspects, gender) plus display scale
 * and animation into one value object, and moves it between a live entity, a tag and an item
 * stack. fromPokemonEntity reads the entity through reflection, so the class compiles without the
 * Cobblemon API. saveToTag and fromTag define the key layout, and saveToStack and fromStack wrap
 * them around the stack's custom data component. A stack round trip is saveToStack followed later
 * by fromStack, which only yields data when the Species key is present.
 */
package com.torrilor.data;

import com.torrilor.Torrilor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

/**
 * Data class holding all Minimon information.
 * Stored as NBT on item stacks and tags.
 * Uses reflection to interact with the Cobblemon API.
 */
public class MinimonData {

    private static final String NBT_KEY = "MinimonData";

    // NBT keys
    private static final String SPECIES_KEY = "Species";
    /**
     * Each key below is written by saveToTag and read back by fromTag, so renaming one makes
     * previously saved stacks load with missing values.
     */
    private static final String SHINY_KEY = "Shiny";
    private static final String FORM_KEY = "Form";
    private static final String ASPECTS_KEY = "Aspects";
    private static final String GENDER_KEY = "Gender";
    private static final String SCALE_KEY = "Scale";
    private static final String ANIMATION_KEY = "Animation";

    // Default scale
    public static final float DEFAULT_SCALE = 0.15f;

    // Core data
    private String speciesId;  // Species resource location (e.g., "cobblemon:pikachu")
    private boolean shiny;
    private String formName;
    /**
     * Never null for objects built here, because fromTag and copy both rely on an existing set.
     */
    private Set<String> aspects = new HashSet<>();
    private String gender;  // "male", "female", or "genderless"

    // Display settings
    private float scale = DEFAULT_SCALE;
    private String animationName = "idle";

    /**
     * speciesId stays null, so a freshly built instance reports isValid false until a species is
     * set.
     */
    public MinimonData() {
        this.formName = "";
        this.gender = "genderless";
    }

    /**
     * Creates MinimonData from a Cobblemon PokemonEntity using reflection.
     */
    public static MinimonData fromPokemonEntity(Object pokemonEntity) {
        // Fields that cannot be read keep their constructor defaults, so callers always get an
        // object back, possibly invalid.
        MinimonData data = new MinimonData();

        // Any failure that escapes the inner handlers lands in the outer catch, which logs it and
        // skips all fields not yet read.
        try {
            // Use reflection to avoid compile-time dependency
            Method getPokemon = pokemonEntity.getClass().getMethod("getPokemon");
            Object pokemon = getPokemon.invoke(pokemonEntity);

            if (pokemon != null) {
                // Get species
                Method getSpecies = pokemon.getClass().getMethod("getSpecies");
                Object species = getSpecies.invoke(pokemon);

                if (species != null) {
                    // Try resourceIdentifier field first
                    try {
                        // getField only finds public fields. Only NoSuchFieldException moves on to
                        // the getter, so any other reflection error escapes to the outer catch.
                        Field resIdField = species.getClass().getField("resourceIdentifier");
                        Object resourceId = resIdField.get(species);
                        if (resourceId != null) {
                            data.speciesId = resourceId.toString();
                        }
                    } catch (NoSuchFieldException e) {
                        // Try resourceIdentifier getter method
                        try {
                            Method getResId = species.getClass().getMethod("getResourceIdentifier");
                            Object resourceId = getResId.invoke(species);
                            if (resourceId != null) {
                                data.speciesId = resourceId.toString();
                            }
                        } catch (Exception e2) {
                            // Fallback: try getName()
                            Method getName = species.getClass().getMethod("getName");
                            // Last resort builds an id from the name, e.g. a name of "Pikachu"
                            // gives "cobblemon:pikachu". If getName is also missing, the error
                            // ends extraction for shiny, form, aspects and gender too.
                            data.speciesId = "cobblemon:" + getName.invoke(species).toString().toLowerCase();
                        }
                    }
                }

                // Get shiny status (may not exist in all versions)
                try {
                    Method getShiny = pokemon.getClass().getMethod("getShiny");
                    // A null result makes the unboxing throw, which the catch absorbs, leaving
                    // shiny false.
                    data.shiny = (Boolean) getShiny.invoke(pokemon);
                } catch (Exception e) {
                    // Shiny method not available, default to false
                }

                // Get form
                try {
                    Method getForm = pokemon.getClass().getMethod("getForm");
                    Object form = getForm.invoke(pokemon);
                    if (form != null) {
                        Method getFormName = form.getClass().getMethod("getName");
                        data.formName = getFormName.invoke(form).toString();
                    }
                } catch (Exception e) {
                    // Form method not available
                }

                // Get aspects (may not exist in all versions)
                try {
                    Method getAspects = pokemon.getClass().getMethod("getAspects");
                    Object aspects = getAspects.invoke(pokemon);
                    if (aspects instanceof Set<?> aspectsSet) {
                        // Copies into a new set so later changes to the entity's aspects do not
                        // leak into this object. The element type is not checked at runtime.
                        data.aspects = new HashSet<>((Set<String>) aspectsSet);
                    }
                } catch (Exception e) {
                    // Aspects method not available in this version
                }

                // Get gender
                try {
                    Method getGender = pokemon.getClass().getMethod("getGender");
                    Object gender = getGender.invoke(pokemon);
                    if (gender != null) {
                        // Lowercasing turns a value printing as "MALE" into "male", matching the
                        // constructor's "genderless" style.
                        data.gender = gender.toString().toLowerCase();
                    }
                } catch (Exception e) {
                    // Gender method not available
                }
            }
        } catch (Exception e) {
            Torrilor.LOGGER.error("Failed to extract Pokemon data: {}", e.getMessage());
        }

        return data;
    }

    /**
     * Get the Pokemon's display name using reflection.
     */
    public static String getPokemonDisplayName(Object pokemonEntity) {
        try {
            Method getPokemon = pokemonEntity.getClass().getMethod("getPokemon");
            Object pokemon = getPokemon.invoke(pokemonEntity);

            // Returns the same placeholder as the final fallback when the entity has no Pokémon.
            if (pokemon == null) return "Pokemon";

            // Try to get the display name
            try {
                Method getDisplayName = pokemon.getClass().getMethod("getDisplayName", boolean.class);
                // If the display name comes back null, control falls through to the "Pokemon"
                // placeholder, not to the species name.
                Object name = getDisplayName.invoke(pokemon, false);
                if (name != null) {
                    Method getString = name.getClass().getMethod("getString");
                    return getString.invoke(name).toString();
                }
            } catch (NoSuchMethodException e) {
                // Fallback to species name
                Method getSpecies = pokemon.getClass().getMethod("getSpecies");
                Object species = getSpecies.invoke(pokemon);
                if (species != null) {
                    Method getName = species.getClass().getMethod("getName");
                    return getName.invoke(species).toString();
                }
            }
        } catch (Exception e) {
            Torrilor.LOGGER.debug("Failed to get Pokemon display name: {}", e.getMessage());
        }

        return "Pokemon";
    }

    /**
     * Saves this data to an ItemStack's custom data component.
     */
    public void saveToStack(class_1799 stack) {
        class_2487 tag = new class_2487();
        saveToTag(tag);
        // Writes a freshly built tag holding only this object's keys, so a stack always carries
        // the full current state.
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(tag));
    }

    /**
     * Loads data from an ItemStack's custom data component.
     */
    public static MinimonData fromStack(class_1799 stack) {
        class_9279 customData = stack.method_57824(class_9334.field_49628);
        if (customData == null) return null;

        class_2487 tag = customData.method_57461();
        // A tag lacking Species is treated as not Minimon data, so null covers both "no custom
        // data" and "foreign custom data".
        if (!tag.method_10545(SPECIES_KEY)) return null;

        return fromTag(tag);
    }

    /**
     * Saves this data to an NBT tag.
     */
    public void saveToTag(class_2487 tag) {
        // Nulls are replaced by defaults so every key except Aspects is always written. A null
        // species becomes "", which loads back as invalid.
        tag.method_10582(SPECIES_KEY, speciesId != null ? speciesId : "");
        tag.method_10556(SHINY_KEY, shiny);
        tag.method_10582(FORM_KEY, formName != null ? formName : "");
        tag.method_10582(GENDER_KEY, gender != null ? gender : "genderless");
        tag.method_10548(SCALE_KEY, scale);
        tag.method_10582(ANIMATION_KEY, animationName != null ? animationName : "idle");

        // Save aspects as comma-separated string
        if (aspects != null && !aspects.isEmpty()) {
            // Aspects are only written when present. Joining {"a","b"} gives "a,b" or "b,a", since
            // HashSet order is unspecified, and fromTag rebuilds the same set either way.
            tag.method_10582(ASPECTS_KEY, String.join(",", aspects));
        }
    }

    /**
     * Loads data from an NBT tag.
     */
    public static MinimonData fromTag(class_2487 tag) {
        MinimonData data = new MinimonData();

        // These four keys are read without a presence check, so their values for a missing key
        // come from the tag's own behaviour.
        data.speciesId = tag.method_10558(SPECIES_KEY);
        data.shiny = tag.method_10577(SHINY_KEY);
        data.formName = tag.method_10558(FORM_KEY);
        data.gender = tag.method_10558(GENDER_KEY);
        data.scale = tag.method_10545(SCALE_KEY) ? tag.method_10583(SCALE_KEY) : 0.25f;
        data.animationName = tag.method_10545(ANIMATION_KEY) ? tag.method_10558(ANIMATION_KEY) : "idle";

        // Parse aspects
        if (tag.method_10545(ASPECTS_KEY)) {
            String aspectsStr = tag.method_10558(ASPECTS_KEY);
            // The empty-string guard keeps split from producing a single "" aspect.
            if (!aspectsStr.isEmpty()) {
                for (String aspect : aspectsStr.split(",")) {
                    // Trimming means a stored "a, b" still yields the aspects "a" and "b".
                    data.aspects.add(aspect.trim());
                }
            }
        }

        return data;
    }

    /**
     * Checks if this data represents a valid Pokemon.
     */
    public boolean isValid() {
        // Both null (never set) and "" (saved while unset) count as invalid.
        return speciesId != null && !speciesId.isEmpty();
    }

    // Getters and setters
    public String getSpeciesId() { return speciesId; }
    public void setSpeciesId(String speciesId) { this.speciesId = speciesId; }

    public boolean isShiny() { return shiny; }
    public void setShiny(boolean shiny) { this.shiny = shiny; }

    public String getFormName() { return formName; }
    public void setFormName(String formName) { this.formName = formName; }

    /**
     * Returns the live set, so a caller that changes it changes this object and what the next
     * saveToTag writes.
     */
    public Set<String> getAspects() { return aspects; }
    /**
     * Stores the given set by reference instead of copying it.
     */
    public void setAspects(Set<String> aspects) { this.aspects = aspects; }

    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }

    public float getScale() { return scale; }
    public void setScale(float scale) { this.scale = scale; }

    public String getAnimationName() { return animationName; }
    public void setAnimationName(String animationName) { this.animationName = animationName; }

    /**
     * Creates a copy of this data.
     */
    public MinimonData copy() {
        MinimonData copy = new MinimonData();
        copy.speciesId = this.speciesId;
        copy.shiny = this.shiny;
        copy.formName = this.formName;
        // Only aspects needs a new collection. The strings are immutable, so sharing them keeps
        // the two objects independent.
        copy.aspects = new HashSet<>(this.aspects);
        copy.gender = this.gender;
        copy.scale = this.scale;
        copy.animationName = this.animationName;
        return copy;
    }
}
