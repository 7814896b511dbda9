package com.torrilor;

import com.cobblemon.mod.common.CobblemonEntities;
import com.cobblemon.mod.common.api.pokemon.Gender;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.torrilor.block.entity.MinimonDisplayBlockEntity;
import com.torrilor.client.render.MinimonDisplayBlockEntityRenderer;

import java.util.List;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * A game for one test: the mod loaded as the example loads it, a server with a stone floor
 * around the origin and the client of a player "Ash" standing south of the origin, looking north.
 */
final class TestGame {
    static final class_2338 FLOOR = new class_2338(0, 0, 0);
    static final class_2338 DISPLAY = new class_2338(0, 1, 0);

    final MinecraftServer server = new MinecraftServer();
    final class_1937 world = server.getOverworld();
    final class_310 client;

    TestGame() {
        FabricLoaderImpl.launch(EnvType.CLIENT);
        // The renderer keeps a static cache, so it is cleared to keep one test's renders out of
        // the next.
        MinimonDisplayBlockEntityRenderer.clearCache();
        // A 7 by 7 stone floor, x and z from -3 to 3, which makes 49 blocks at y 0.
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                world.method_8652(new class_2338(x, 0, z), class_2246.STONE.method_9564(), class_2248.field_31036);
            }
        }
        // This runs after the floor is built, so the player lands on stone.
        client = join("Ash");
    }

    /** Another player joins and stands beside the display; the first client stays the running one. */
    class_310 join(String name) {
        class_310 current = class_310.method_1551();
        class_310 joined = class_310.join(server, name);
        joined.moveTo(0.5, 1, 3.5, 180f);
        // In the constructor client is still null, so the first joiner becomes current; later
        // joins restore it.
        if (current != null && client != null) {
            current.makeCurrent();
        }
        return joined;
    }

    static class_1792 item(String path) {
        return class_7923.field_41178.get(Torrilor.id(path));
    }

    static PokemonEntity pokemon(class_1937 world, String name, UUID owner, boolean shiny, String form, String... aspects) {
        Species species = PokemonSpecies.INSTANCE.register(new Species(
                class_2960.method_60655("cobblemon", name.toLowerCase()), name, "Alola"));
        Pokemon pokemon = new Pokemon();
        pokemon.setSpecies(species);
        pokemon.setShiny(shiny);
        pokemon.setGender(Gender.MALE);
        if (form != null) {
            pokemon.setForm(species.getForm(form));
        }
        // Set.of throws on duplicate aspects; passing none gives an empty set.
        pokemon.setForcedAspects(java.util.Set.of(aspects));
        pokemon.setOwnerUUID(owner);
        return new PokemonEntity(world, pokemon, CobblemonEntities.POKEMON);
    }

    PokemonEntity ownPokemon(String name) {
        return pokemon(world, name, client.field_1724.method_5667(), false, null);
    }

    /** Right-clicks the entity holding a fresh item of that kind; returns what the client then holds. */
    class_1799 capture(String itemPath, PokemonEntity entity) {
        // A new stack each time keeps an earlier capture's result from carrying over.
        client.setMainHandStack(new class_1799(item(itemPath)));
        client.rightClickEntity(entity);
        return client.field_1724.method_6047();
    }

    /** Right-clicks the top of the block below pos with what the client holds. */
    void useOnTopOf(class_2338 below) {
        // Clicking the top face of FLOOR places the block at DISPLAY, one above.
        client.rightClickBlock(new class_3965(below, class_2350.field_11036));
    }

    /** Captures the player's own Pokémon with the item and places it on the floor at the origin. */
    MinimonDisplayBlockEntity place(String itemPath, String species) {
        capture(itemPath, ownPokemon(species));
        useOnTopOf(FLOOR);
        return serverDisplay();
    }

    MinimonDisplayBlockEntity serverDisplay() {
        // Null when nothing was placed; a different block entity there throws ClassCastException.
        return (MinimonDisplayBlockEntity) world.method_8321(DISPLAY);
    }

    MinimonDisplayBlockEntity clientDisplay() {
        return (MinimonDisplayBlockEntity) client.field_1687.method_8321(DISPLAY);
    }

    /** The messages the server sent the player, as plain strings. */
    static List<String> messages(class_310 player) {
        return player.serverPlayer().messages().stream().map(class_2561::getString).toList();
    }
}
