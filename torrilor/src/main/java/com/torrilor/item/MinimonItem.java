/*
 * Copies the look of a player's own Pokemon entity into a single item stack and later places a
 * display block that carries that data. Using the item on an entity first checks ownership with
 * isOwnedByPlayer, then reads the entity's data with extractPokemonData; both find their methods
 * by reflection on the entity's runtime class. The result is stored as MinimonData on a copy of
 * the held stack. Using the filled stack on a block places displayBlock beside the clicked face
 * and passes the data, the placer's UUID and a saved colour to its block entity. The tooltip and
 * the display name are built from the same MinimonData read back from the stack.
 */
package com.torrilor.item;

import com.torrilor.Torrilor;
import com.torrilor.block.MinimonDisplayBlock;
import com.torrilor.block.entity.MinimonDisplayBlockEntity;
import com.torrilor.data.MinimonData;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1767;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

public class MinimonItem extends class_1792 {

    /**
     * Block that method_7884 places. Its default state is the starting point, so each registered
     * variant places its own block.
     */
    private final class_2248 displayBlock;

    public MinimonItem(class_1792.class_1793 settings, class_2248 displayBlock) {
        super(settings);
        this.displayBlock = displayBlock;
    }

    @Override
    public class_1269 method_7847(class_1799 stack, class_1657 player, class_1309 entity, class_1268 hand) {
        // Entities are matched by a substring of the fully qualified class name, not by type. Any
        // class whose name contains "PokemonEntity" is handled, and every other entity gets
        // field_5811 at the end.
        String entityClassName = entity.getClass().getName();
        if (entityClassName.contains("PokemonEntity")) {
            // Capture only runs when method_8608 is false. Otherwise control jumps straight to the
            // final return, whose result is derived from the same flag.
            if (!player.method_37908().method_8608()) {
                MinimonData existingData = MinimonData.fromStack(stack);
                // A stack that already holds valid data is refused, so one item holds at most one
                // capture at a time.
                if (existingData != null && existingData.isValid()) {
                    player.method_7353(class_2561.method_43470("§cThis Minimon already contains a Pokemon! Place it first."), true);
                    return class_1269.field_5814;
                }

                // Ownership is checked before any data is read. A wild Pokemon or any reflection
                // failure counts as not owned and fails the interaction.
                if (!isOwnedByPlayer(entity, player)) {
                    player.method_7353(class_2561.method_43470("§cYou can only create Torrilor of your own Pokemon!"), true);
                    return class_1269.field_5814;
                }
                MinimonData data = extractPokemonData(entity);
                Torrilor.LOGGER.debug("Extracted data: {}", data != null ? "speciesId=" + data.getSpeciesId() : "null");
                if (data != null && data.isValid()) {
                    // The data is written to a copy of the stack, and the copy is put into the
                    // hand in place of the original stack object.
                    class_1799 newStack = stack.method_7972();
                    data.saveToStack(newStack);
                    player.method_6122(hand, newStack);
                    String pokemonName = formatSpeciesName(data.getSpeciesId());
                    // Shiny captures get a gold colour code in the message, all others get green.
                    String message = data.isShiny()
                        ? "§6Captured " + pokemonName + "'s Minimon!"
                        : "§aCaptured " + pokemonName + "'s Minimon!";

                    player.method_7353(class_2561.method_43470(message), true);
                    Torrilor.LOGGER.debug("Player {} captured {} (shiny: {}, form: {})",
                        player.method_5477().getString(),
                        data.getSpeciesId(),
                        data.isShiny(),
                        data.getFormName());

                    return class_1269.field_5812;
                } else {
                    Torrilor.LOGGER.warn("Failed to extract Pokemon data or data is invalid");
                    player.method_7353(class_2561.method_43470("§cFailed to capture Pokemon data!"), true);
                }
            }
            // Reached after a failed extraction or when method_8608 is true. method_29236 picks
            // the result from that flag.
            return class_1269.method_29236(player.method_37908().method_8608());
        }
        return class_1269.field_5811;
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        class_1937 level = context.method_8045();
        class_2338 clickedPos = context.method_8037();
        // The target is the neighbour of the clicked block on the clicked side. For example,
        // clicking the top face of a block at y=64 targets y=65.
        class_2338 placePos = clickedPos.method_10093(context.method_8038());

        if (!level.method_8608()) {
            class_1799 stack = context.method_8041();
            MinimonData data = MinimonData.fromStack(stack);

            if (data != null && data.isValid()) {
                class_2680 existingState = level.method_8320(placePos);
                // The block is placed only into air or a replaceable state. Otherwise the code
                // falls through to the final return without consuming the item or sending a
                // message.
                if (existingState.method_26215() || existingState.method_45474()) {
                    class_2680 stateToPlace = displayBlock.method_9564();
                    // The facing is set to the opposite of the player's horizontal facing, so the
                    // front points back at the player. This is skipped when there is no player or
                    // the block has no FACING property.
                    if (context.method_8036() != null && stateToPlace.method_28498(MinimonDisplayBlock.FACING)) {
                        stateToPlace = stateToPlace.method_11657(MinimonDisplayBlock.FACING,
                            context.method_8036().method_5735().method_10153());
                    }
                    class_9279 existingNbt = stack.method_57824(class_9334.field_49628);

                    // 0 means no colour was saved. A stored DisplayColor goes into the COLOR block
                    // property as is. If it is between 1 and 16, it also goes to the block entity
                    // as dye id value minus one, so a stored 5 becomes dye id 4.
                    int savedColorValue = 0;
                    if (existingNbt != null) {
                        class_2487 tag = existingNbt.method_57461();
                        if (tag.method_10545("DisplayColor")) {
                            savedColorValue = tag.method_10550("DisplayColor");
                            if (stateToPlace.method_28498(MinimonDisplayBlock.COLOR)) {
                                stateToPlace = stateToPlace.method_11657(MinimonDisplayBlock.COLOR, savedColorValue);
                            }
                        }
                    }

                    level.method_8652(placePos, stateToPlace, class_2248.field_31036);
                    // If the placed block's entity is not a MinimonDisplayBlockEntity, the block
                    // stays in place without data, owner or colour.
                    if (level.method_8321(placePos) instanceof MinimonDisplayBlockEntity blockEntity) {
                        blockEntity.setMinimonData(data);
                        if (context.method_8036() != null) {
                            blockEntity.setOwnerUUID(context.method_8036().method_5667());
                        }
                        if (savedColorValue > 0 && savedColorValue <= 16) {
                            class_1767 dyeColor = class_1767.method_7791(savedColorValue - 1);
                            blockEntity.setDisplayColor(dyeColor);
                        }
                    }
                    // Only a present, non-creative player loses one item. Placement with no player
                    // consumes nothing.
                    if (context.method_8036() != null && !context.method_8036().method_31549().field_7477) {
                        stack.method_7934(1);
                    }
                    return class_1269.field_5812;
                }
            } else if (context.method_8036() != null) {
                context.method_8036().method_7353(class_2561.method_43470("§7Right-click on a Pokemon to capture it first!"), true);
            }
        }
        return class_1269.method_29236(level.method_8608());
    }

    /**
     * Finds the owner by trying getOwnerUUID first and getOwnerId if it is absent. The
     * getStoreCoordinates branch only logs and never sets an owner, so that path ends in false.
     * Any exception thrown anywhere also gives false.
     */
    private boolean isOwnedByPlayer(class_1309 entity, class_1657 player) {
        try {
            Method getPokemon = entity.getClass().getMethod("getPokemon");
            Object pokemon = getPokemon.invoke(entity);

            if (pokemon == null) return false;
            UUID ownerUUID = null;
            try {
                Method getOwnerUUID = pokemon.getClass().getMethod("getOwnerUUID");
                Object uuid = getOwnerUUID.invoke(pokemon);
                // A return value that is not a UUID is ignored, which leaves ownerUUID null and
                // makes the check fail.
                if (uuid instanceof UUID) {
                    ownerUUID = (UUID) uuid;
                }
            } catch (NoSuchMethodException e) {
                try {
                    Method getOwnerId = pokemon.getClass().getMethod("getOwnerId");
                    Object uuid = getOwnerId.invoke(pokemon);
                    if (uuid instanceof UUID) {
                        ownerUUID = (UUID) uuid;
                    }
                } catch (NoSuchMethodException e2) {
                    try {
                        Method getStoreCoordinates = pokemon.getClass().getMethod("getStoreCoordinates");
                        Object storeCoords = getStoreCoordinates.invoke(pokemon);
                        if (storeCoords != null) {
                            Torrilor.LOGGER.debug("Pokemon has storeCoordinates: {}", storeCoords);
                        }
                    } catch (NoSuchMethodException e3) {
                        Torrilor.LOGGER.debug("Could not find owner method on Pokemon class");
                    }
                }
            }
            if (ownerUUID == null) {
                Torrilor.LOGGER.debug("Pokemon has no owner (wild Pokemon)");
                return false;
            }

            boolean isOwner = ownerUUID.equals(player.method_5667());
            Torrilor.LOGGER.debug("Pokemon owner check: ownerUUID={}, playerUUID={}, isOwner={}",
                ownerUUID, player.method_5667(), isOwner);
            return isOwner;

        } catch (Exception e) {
            Torrilor.LOGGER.debug("Error checking Pokemon ownership: {}", e.getMessage());
            return false;
        }
    }

    /**
     * getPokemon, getSpecies and getShiny are required: if any is missing or throws, the outer
     * catch returns null. Form, aspects and gender each have their own try, so a failure there
     * only leaves that field unset. Whether the result is usable is decided later by isValid, for
     * example when the species is null and no id is set.
     */
    private MinimonData extractPokemonData(class_1309 entity) {
        try {
            Method getPokemon = entity.getClass().getMethod("getPokemon");
            Object pokemon = getPokemon.invoke(entity);

            if (pokemon == null) return null;

            MinimonData data = new MinimonData();
            Method getSpecies = pokemon.getClass().getMethod("getSpecies");
            Object species = getSpecies.invoke(pokemon);

            if (species != null) {
                Method getResourceIdentifier = species.getClass().getMethod("getResourceIdentifier");
                Object resourceId = getResourceIdentifier.invoke(species);
                if (resourceId != null) {
                    data.setSpeciesId(resourceId.toString());
                }
            }
            Method getShiny = pokemon.getClass().getMethod("getShiny");
            Object shiny = getShiny.invoke(pokemon);

            if (shiny instanceof Boolean) {
                data.setShiny((Boolean) shiny);
            }
            try {
                Method getForm = pokemon.getClass().getMethod("getForm");
                Object form = getForm.invoke(pokemon);
                if (form != null) {
                    Method getName = form.getClass().getMethod("getName");
                    Object formName = getName.invoke(form);
                    if (formName != null) {
                        data.setFormName(formName.toString());
                        Torrilor.LOGGER.debug("Captured form: {}", formName);
                    }
                }
            } catch (Exception e) {
                Torrilor.LOGGER.debug("Could not get form: {}", e.getMessage());
            }
            try {
                Method getAspects = pokemon.getClass().getMethod("getAspects");
                Object aspects = getAspects.invoke(pokemon);
                // The aspects are copied into a new HashSet. The cast to Set<String> is unchecked,
                // so element types are not verified here.
                if (aspects instanceof Set<?> aspectSet) {
                    data.setAspects(new HashSet<>((Set<String>) aspectSet));
                    if (!aspectSet.isEmpty()) {
                        Torrilor.LOGGER.debug("Captured aspects: {}", aspectSet);
                    }
                }
            } catch (Exception e) {
                // aspects are left unset
            }
            try {
                Method getGender = pokemon.getClass().getMethod("getGender");
                Object gender = getGender.invoke(pokemon);
                if (gender != null) {
                    // Whatever object the gender is, it is stored as its lowercased toString.
                    data.setGender(gender.toString().toLowerCase());
                }
            } catch (Exception e) {
                // gender is left unset
            }

            return data;

        } catch (Exception e) {
            Torrilor.LOGGER.error("Failed to extract Pokemon data: {}", e.getMessage());
            return null;
        }
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 flag) {
        MinimonData data = MinimonData.fromStack(stack);

        if (data != null && data.isValid()) {
            tooltip.add(class_2561.method_43470("§7Species: §f" + formatSpeciesName(data.getSpeciesId())));

            if (data.isShiny()) {
                tooltip.add(class_2561.method_43470("§6✦ Shiny!"));
            }

            if (data.getFormName() != null && !data.getFormName().isEmpty() && !data.getFormName().equalsIgnoreCase("normal")) {
                tooltip.add(class_2561.method_43470("§7Form: §f" + formatFormName(data.getFormName())));
            }
            tooltip.add(class_2561.method_43470(""));
            tooltip.add(class_2561.method_43470("§aRight-click block to place"));
        } else {
            tooltip.add(class_2561.method_43470("§7Right-click on a Pokemon"));
            tooltip.add(class_2561.method_43470("§7to capture its appearance!"));
        }

        super.method_7851(stack, context, tooltip, flag);
    }

    @Override
    public class_2561 method_7864(class_1799 stack) {
        MinimonData data = MinimonData.fromStack(stack);
        if (data != null && data.isValid()) {
            String name = formatSpeciesName(data.getSpeciesId());
            if (data.isShiny()) {
                return class_2561.method_43470("§6Shiny " + name + " Minimon");
            }
            return class_2561.method_43470(name + " Minimon");
        }
        return super.method_7864(stack);
    }

    /**
     * Takes the segment after the first colon, or the whole id if there is none, then capitalises
     * only the first letter. For example, "ns:mr_mime" becomes "Mr_mime".
     */
    private String formatSpeciesName(String speciesId) {
        if (speciesId == null) return "Unknown";
        String name = speciesId.contains(":") ? speciesId.split(":")[1] : speciesId;
        return name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase();
    }
    /**
     * Underscores become spaces only after the first character, and the rest is lowercased. For
     * example, "ALOLA_REGION" becomes "Alola region".
     */
    private String formatFormName(String formName) {
        if (formName == null) return "";
        return formName.substring(0, 1).toUpperCase() + formName.substring(1).toLowerCase().replace("_", " ");
    }
}
