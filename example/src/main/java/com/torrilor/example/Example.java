/*
 * Starts the mod through the loader on the client side, prints what it registered under its own
 * namespace, then runs one scripted session and prints the state after each step. A stone floor is
 * laid in the server's overworld and a client joins it. A Pokémon owned by that player is
 * right-clicked with the display case item, and the case is then placed, dyed, changed through the
 * client's packet senders, rendered, edited through its screen, and finally broken and placed
 * again from its drop. Each step relies on what the step before left behind: the main-hand stack,
 * the block at (0, 1, 0) and the open screen. Reordering the steps changes what they act on.
 */
package com.torrilor.example;

import com.cobblemon.mod.common.CobblemonEntities;
import com.cobblemon.mod.common.api.pokemon.Gender;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.torrilor.block.entity.MinimonDisplayBlockEntity;
import com.torrilor.block.entity.PokemonAnimation;
import com.torrilor.client.network.MinimonClientNetworking;
import com.torrilor.data.MinimonData;

import net.fabricmc.api.EnvType;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_1767;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_3965;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_898;
import net.minecraft.server.MinecraftServer;

/**
 * A short host: loads Torrilor through the loader stand-in and plays one player's session with
 * the Pokémon species named on the command line (default cobblemon:pikachu).
 */
public class Example {
    /**
     * Used both to filter the printed registry ids and as the namespace of the case item's id.
     */
    private static final String NAMESPACE = "cobblemon_torrilor";

    public static void main(String[] args) {
        // The first argument names the species. A bare name gets the "cobblemon:" prefix, so
        // "eevee" becomes "cobblemon:eevee", while "mymod:foo" is kept as given.
        String speciesId = args.length > 0 ? args[0] : "cobblemon:pikachu";
        if (!speciesId.contains(":")) {
            speciesId = "cobblemon:" + speciesId;
        }

        FabricLoaderImpl.launch(EnvType.CLIENT);
        System.out.println("== Loaded " + NAMESPACE);
        // printRegistered keeps only ids in NAMESPACE, so other namespaces' entries are not
        // listed.
        printRegistered("block", class_7923.field_41175.entries().keySet());
        printRegistered("item", class_7923.field_41178.entries().keySet());
        printRegistered("block entity type", class_7923.field_41181.entries().keySet());
        printRegistered("payload type", PayloadTypeRegistry.playC2S().codecs().keySet());
        // entries builds a fresh entries object and fires the tab's modify event on it, so this
        // lists exactly what the registered listeners add.
        System.out.println("item group entries: " + ItemGroupEvents.entries(class_7706.field_41060).items());

        // A server with a floor of stone, and the player's client joined to it
        MinecraftServer server = new MinecraftServer();
        class_1937 world = server.getOverworld();
        // x and z each run from -2 to 2, laying 25 stone blocks at y 0. Both later placement
        // targets, (0, 0, 0) and (1, 0, 0), are inside this floor.
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                world.method_8652(new class_2338(x, 0, z), class_2246.STONE.method_9564(), class_2248.field_31036);
            }
        }
        class_310 client = class_310.join(server, "Ash");
        client.moveTo(0.5, 1, 3.5, 180f);

        // Capture: the player's own Pokémon, right-clicked with an empty display case
        String name = speciesId.substring(speciesId.indexOf(':') + 1);
        // The display name capitalises the part after the first colon, so "cobblemon:pikachu"
        // gives the identifier cobblemon:pikachu and the name "Pikachu". Registering it lets
        // lookups by identifier find it.
        Species species = PokemonSpecies.INSTANCE.register(new Species(
                net.minecraft.class_2960.method_60655(speciesId.split(":")[0], name),
                name.substring(0, 1).toUpperCase() + name.substring(1)));
        Pokemon pokemon = new Pokemon();
        // setSpecies also resets the form to the species' standard form and recomputes aspects, so
        // it comes before the other setters.
        pokemon.setSpecies(species);
        pokemon.setGender(Gender.FEMALE);
        // The owner is the joined player's UUID, which is what describe later prints as owner.
        pokemon.setOwnerUUID(client.field_1724.method_5667());
        // The entity copies the Pokémon's aspects into its tracked data when built, so species and
        // gender must be set first. Here the aspects are {"female"}.
        PokemonEntity entity = new PokemonEntity(world, pokemon, CobblemonEntities.POKEMON);
        System.out.println("\n== Capture " + MinimonData.getPokemonDisplayName(entity));
        // The case is fetched from the item registry by the id NAMESPACE:minimon_display_case.
        client.setMainHandStack(new class_1799(class_7923.field_41178.get(net.minecraft.class_2960.method_60655(NAMESPACE, "minimon_display_case"))));
        client.rightClickEntity(entity);
        printMessages(client);
        // Shows what the main hand holds after the right-click, tooltip included.
        printStack(client.field_1724.method_6047());

        // Place it on the floor, facing the player
        System.out.println("\n== Place");
        // The spot one above the clicked floor block (0, 0, 0), where the placed case is then
        // looked for.
        class_2338 pos = new class_2338(0, 1, 0);
        client.rightClickBlock(new class_3965(new class_2338(0, 0, 0), class_2350.field_11036));
        printDisplay(client, pos);

        // Dye it red
        System.out.println("\n== Dye with red dye");
        client.setMainHandStack(new class_1799(class_1802.dye(class_1767.RED)));
        client.rightClickBlock(new class_3965(pos, class_2350.field_11036));
        // The hand is emptied so that the right-click which later opens the screen is not made
        // with dye in hand.
        client.setMainHandStack(class_1799.EMPTY);
        printDisplay(client, pos);

        // Changes sent from the client
        System.out.println("\n== Changes sent from the client");
        // describe reads the display from the client's world (field_1687), so each printed line
        // shows that copy after the packet was sent.
        MinimonClientNetworking.sendScalePacket(pos, 0.5f);
        System.out.println("scale 0.5      -> " + describe(client, pos));
        MinimonClientNetworking.sendAutoRotatePacket(pos, false, 90f);
        System.out.println("auto-rotate off -> " + describe(client, pos));
        MinimonClientNetworking.sendAutoRepeatMsPacket(pos, 50);
        System.out.println("repeat 50 ms   -> " + describe(client, pos));

        // Frames before and after a change of animation
        System.out.println("\n== Render");
        client.tick();
        printFrame(client);
        // The frame after this shows whether the drawn entity's pose follows the new animation.
        // The entity's tick puts its pose back to STAND while pose recalculation is enabled.
        MinimonClientNetworking.sendAnimationPacket(pos, PokemonAnimation.SLEEP);
        client.tick();
        printFrame(client);

        // The display screen, opened by a right-click and clicked
        System.out.println("\n== Screen");
        client.rightClickBlock(new class_3965(pos, class_2350.field_11036));
        System.out.println("opened: " + client.currentScreen().getClass().getSimpleName());
        // Labels must match the button text exactly. "Hide Block: OFF" is only found while the
        // option is still off; otherwise "no button" is printed.
        clickButton(client, pos, "Cry");
        clickButton(client, pos, "Hide Block: OFF");
        clickButton(client, pos, "+");
        // The frame is rendered so that the texts the open screen draws can be listed.
        class_332 frame = client.renderFrame(0f);
        System.out.println("texts: " + frame.texts().stream().map(class_332.Text::text).toList());
        System.out.println("display: " + describe(client, pos));
        clickButton(client, pos, "Done");

        // Break the display by replacing it, then place the dropped item again
        System.out.println("\n== Break and place again");
        // Replacing the block with air stands for breaking it here. The next line takes the first
        // drop, and get(0) throws if nothing was dropped.
        world.method_8652(pos, class_2246.AIR.method_9564(), class_2248.field_31036);
        class_1799 dropped = world.drops().get(0).stack();
        printStack(dropped);
        client.setMainHandStack(dropped);
        // The dropped item goes on the floor block (1, 0, 0), so the display is checked at (1, 1,
        // 0) to see what the item carried over.
        client.rightClickBlock(new class_3965(new class_2338(1, 0, 0), class_2350.field_11036));
        printDisplay(client, new class_2338(1, 1, 0));
    }

    /**
     * "s" is appended to kind, so "block" prints as "blocks: [...]".
     */
    private static void printRegistered(String kind, java.util.Collection<net.minecraft.class_2960> ids) {
        System.out.println(kind + "s: " + ids.stream().filter(id -> id.getNamespace().equals(NAMESPACE)).toList());
    }

    private static void printMessages(class_310 client) {
        for (class_2561 message : client.serverPlayer().messages()) {
            System.out.println("message: " + message.getString());
        }
        // Clearing after printing means each call shows only the messages that arrived since the
        // previous call.
        client.serverPlayer().messages().clear();
    }

    private static void printStack(class_1799 stack) {
        System.out.println("item: " + stack.getName().getString());
        for (class_2561 line : stack.getTooltip(class_1836.BASIC)) {
            System.out.println("  " + line.getString());
        }
    }

    private static void printDisplay(class_310 client, class_2338 pos) {
        printMessages(client);
        // The block state is read from the server's world, but the render type comes from the
        // client's world, so a mismatch between the two shows up on one line.
        System.out.println("block: " + client.getServer().getOverworld().method_8320(pos)
                + " renders " + client.field_1687.method_8320(pos).getRenderType());
        System.out.println("display: " + describe(client, pos));
    }

    private static String describe(class_310 client, class_2338 pos) {
        // "none" means there is no display block entity at pos in the client's world. "empty"
        // means there is one but it holds no data. Every other field is printed in both cases.
        if (!(client.field_1687.method_8321(pos) instanceof MinimonDisplayBlockEntity display)) {
            return "none";
        }
        MinimonData data = display.getMinimonData();
        return (data == null ? "empty" : data.getSpeciesId() + (data.isShiny() ? " shiny" : "") + " form " + data.getFormName()
                + " " + data.getGender() + " scale " + data.getScale())
                + ", animation " + display.getCurrentAnimation() + " #" + display.getAnimationSerial()
                + ", auto-rotate " + display.isAutoRotating() + " at " + display.getRotation()
                + ", hide " + display.isHideBlock() + ", repeat " + display.isAutoRepeat() + " every " + display.getAutoRepeatMs() + " ms"
                + ", colour " + display.getDisplayColor() + ", owner " + display.getOwnerUUID();
    }

    private static void printFrame(class_310 client) {
        class_898 dispatcher = client.method_1561();
        // Draws are cleared first, so only the draws made by this one frame are printed.
        dispatcher.draws().clear();
        client.renderFrame(0f);
        for (class_898.Draw draw : dispatcher.draws()) {
            PokemonEntity drawn = (PokemonEntity) draw.entity();
            System.out.println("drew " + drawn.getPokemon().getSpecies() + " pose " + drawn.getPoseType()
                    + " at " + draw.transform().getTranslation(new org.joml.Vector3f()) + " shadows " + draw.shadows()
                    + ", shadows after the frame " + dispatcher.rendersShadows());
        }
    }

    private static void clickButton(class_310 client, class_2338 pos, String label) {
        for (class_339 widget : client.currentScreen().children()) {
            if (widget.method_25369().getString().equals(label)) {
                // The click lands one pixel right of and below the widget's top-left corner, which
                // keeps it inside the widget. The label is printed with "(screen closed)" if the
                // click closed the screen.
                client.click(widget.method_46426() + 1, widget.method_46427() + 1);
                System.out.println("clicked " + label + (client.currentScreen() == null ? " (screen closed)" : "") + " -> " + describe(client, pos));
                return;
            }
        }
        System.out.println("no button " + label);
    }
}
