/*
 * Plays the Minimon display items and blocks through TestGame's client and server: capturing one's
 * own Pokemon into a held item, naming and tooltips, placing the matching block, dyeing it,
 * owner-only access, drops on breaking and the round trip through saved NBT. Input goes through
 * the client's methods, so client and server each run their side. Results are read back from the
 * world, the client's copy of a display and the chat messages the player received. JUnit makes a
 * new instance for each test method by default, so every test starts from its own fresh TestGame.
 */
package com.torrilor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.torrilor.block.MinimonBlocks;
import com.torrilor.block.MinimonDisplayBlock;
import com.torrilor.block.entity.MinimonDisplayBlockEntity;
import com.torrilor.block.entity.PokemonAnimation;
import com.torrilor.client.network.MinimonClientNetworking;
import com.torrilor.data.MinimonData;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1269;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1767;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1836;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_7225;

import org.junit.jupiter.api.Test;

class DisplayLifeTest {
    /**
     * Built again for each test, so placed blocks, messages and joined players never carry over
     * from one test to another.
     */
    private final TestGame game = new TestGame();

    /**
     * The text keeps its § colour codes, so the expected lines below compare the codes as well as
     * the words.
     */
    private static List<String> tooltip(class_1799 stack) {
        return stack.getTooltip(class_1836.BASIC).stream().map(class_2561::getString).toList();
    }

    @Test
    void capturingOwnPokemonFillsTheHeldItem() {
        // The Pokemon belongs to the client's player, which makes the capture allowed; it is not
        // shiny and is given the form Alola and the aspect flower.
        PokemonEntity pikachu = TestGame.pokemon(game.world, "Pikachu", game.client.field_1724.method_5667(), false, "Alola", "flower");
        class_1799 held = game.capture("display_pedestal", pikachu);

        MinimonData data = MinimonData.fromStack(held);
        assertEquals("cobblemon:pikachu", data.getSpeciesId());
        assertFalse(data.isShiny());
        assertEquals("Alola", data.getFormName());
        // The Pokemon's gender, male, turns up in the aspect set next to the aspect that was
        // passed in.
        assertEquals(Set.of("flower", "male"), data.getAspects());
        assertEquals("male", data.getGender());
        assertSame(TestGame.item("display_pedestal"), held.method_7909());
        // The success message goes to the capturing player only once.
        assertEquals(List.of("§aCaptured Pikachu's Minimon!"), TestGame.messages(game.client));
    }

    @Test
    void captureRefusesOthersAndWildPokemonFullItemsAndNonPokemon() {
        UUID stranger = UUID.randomUUID();
        // A stranger's Pokemon and a wild one with no owner are both refused with the same
        // message, and the held item stays without data.
        for (UUID owner : new UUID[] {stranger, null}) {
            class_1799 held = game.capture("minimon_display_case", TestGame.pokemon(game.world, "Eevee", owner, false, null));
            assertNull(MinimonData.fromStack(held));
        }
        assertEquals(List.of("§cYou can only create Torrilor of your own Pokemon!", "§cYou can only create Torrilor of your own Pokemon!"),
                TestGame.messages(game.client));

        game.capture("display", game.ownPokemon("Eevee"));
        // Clearing the server player's messages leaves only the refusal that follows to be
        // asserted.
        game.client.serverPlayer().messages().clear();
        game.client.rightClickEntity(game.ownPokemon("Pikachu"));
        // The second right-click leaves the Eevee in the item instead of swapping it for Pikachu.
        assertEquals("cobblemon:eevee", MinimonData.fromStack(game.client.field_1724.method_6047()).getSpeciesId());
        assertEquals(List.of("§cThis Minimon already contains a Pokemon! Place it first."), TestGame.messages(game.client));

        // A living entity that is not a Pokemon: the empty display item must answer field_5811 and
        // do nothing else.
        class_1309 pig = new class_1309(new class_1299<>("minecraft:pig"), game.world);
        game.client.setMainHandStack(new class_1799(TestGame.item("display")));
        assertEquals(class_1269.field_5811, game.client.rightClickEntity(pig));
    }

    @Test
    void filledItemIsNamedAfterItsPokemonAndListsItInItsTooltip() {
        class_1799 plain = game.capture("minimon_display_case", game.ownPokemon("Pikachu"));
        assertEquals("Pikachu Minimon", plain.getName().getString());
        // A plain capture has neither the shiny line nor the form line, so only the species, a
        // blank line and the placing hint remain.
        assertEquals(List.of("§7Species: §fPikachu", "", "§aRight-click block to place"), tooltip(plain));

        class_1799 shiny = game.capture("minimon_display_case",
                TestGame.pokemon(game.world, "Vulpix", game.client.field_1724.method_5667(), true, "Alola"));
        // A shiny capture gets a gold Shiny prefix in its name, and its tooltip gains the shiny
        // and form lines between the species and the blank line.
        assertEquals("§6Shiny Vulpix Minimon", shiny.getName().getString());
        assertEquals(List.of("§7Species: §fVulpix", "§6✦ Shiny!", "§7Form: §fAlola", "", "§aRight-click block to place"), tooltip(shiny));

        class_1799 empty = new class_1799(TestGame.item("minimon_display_case"));
        // An unfilled stack keeps the item's own name and shows only the two-line capture hint.
        assertEquals("Minimon Display Case", empty.getName().getString());
        assertEquals(List.of("§7Right-click on a Pokemon", "§7to capture its appearance!"), tooltip(empty));
    }

    @Test
    void placingPutsTheItemsOwnBlockInFrontOfTheFaceFacingThePlayer() {
        MinimonDisplayBlockEntity display = game.place("display", "Pikachu");

        class_2680 state = game.world.method_8320(TestGame.DISPLAY);
        assertSame(MinimonBlocks.DISPLAY, state.method_26204());
        assertEquals(class_2350.field_11035, state.method_11654(MinimonDisplayBlock.FACING));
        assertEquals("cobblemon:pikachu", display.getMinimonData().getSpeciesId());
        assertEquals(game.client.field_1724.method_5667(), display.getOwnerUUID());
        // Outside creative, placing uses up the filled item.
        assertTrue(game.client.field_1724.method_6047().method_7960());
        // The client's copy of the display must already hold the species, so the block-entity data
        // reached the client during placement.
        assertEquals("cobblemon:pikachu", game.clientDisplay().getMinimonData().getSpeciesId());
    }

    @Test
    void placingRulesPerItemKindTargetCreativeAndEmptyItem() {
        game.client.setCreative(true);
        // Pairs of item id and block id: the case item places the minimon_display block, and the
        // others place a block of their own name.
        String[][] kinds = {{"minimon_display_case", "minimon_display"}, {"display", "display"}, {"display_pedestal", "display_pedestal"}};
        int x = -2;
        for (String[] kind : kinds) {
            game.capture(kind[0], game.ownPokemon("Pikachu"));
            // Clicking the block at y 0 through field_11036 must put the block at y 1, the
            // neighbour on that face; x moves in steps of 2, so the targets are -2, 0 and 2.
            game.client.rightClickBlock(new net.minecraft.class_3965(new class_2338(x, 0, 0), class_2350.field_11036));
            assertSame(net.minecraft.class_7923.field_41175.get(Torrilor.id(kind[1])), game.world.method_8320(new class_2338(x, 1, 0)).method_26204());
            assertFalse(game.client.field_1724.method_6047().method_7960(), "creative keeps the item");
            x += 2;
        }

        // only into air or a replaceable block
        game.world.method_8652(new class_2338(0, 2, 2), class_2246.STONE.method_9564(), class_2248.field_31036);
        game.world.method_8652(new class_2338(0, 1, 2), class_2246.SHORT_GRASS.method_9564(), class_2248.field_31036);
        // The held stack is still the display_pedestal from the last loop round, kept by creative.
        // Using the top of the grass aims at the stone above it, which is not replaceable, so the
        // stone must stay.
        game.useOnTopOf(new class_2338(0, 1, 2));
        assertSame(class_2246.STONE, game.world.method_8320(new class_2338(0, 2, 2)).method_26204());
        // Using the block below the grass aims at the grass itself, which is replaceable, so the
        // pedestal takes its place.
        game.useOnTopOf(new class_2338(0, 0, 2));
        assertSame(MinimonBlocks.DISPLAY_PEDESTAL, game.world.method_8320(new class_2338(0, 1, 2)).method_26204());

        game.client.serverPlayer().messages().clear();
        game.client.setMainHandStack(new class_1799(TestGame.item("display")));
        // An empty display item places nothing and instead tells the player to capture first.
        game.useOnTopOf(new class_2338(1, 0, 2));
        assertTrue(game.world.method_8320(new class_2338(1, 1, 2)).method_26215());
        assertEquals(List.of("§7Right-click on a Pokemon to capture it first!"), TestGame.messages(game.client));
    }

    @Test
    void dyeColoursTheDisplayAndIsUsedUpOutsideCreative() {
        MinimonDisplayBlockEntity display = game.place("minimon_display_case", "Pikachu");
        game.client.setMainHandStack(new class_1799(class_1802.dye(class_1767.RED), 2));
        game.client.rightClickBlock(new net.minecraft.class_3965(TestGame.DISPLAY, class_2350.field_11036));

        // COLOR holds the dye's id plus one, which gives 15 for red here, as the blue check below
        // shows with its own id.
        assertEquals(15, game.world.method_8320(TestGame.DISPLAY).method_11654(MinimonDisplayBlock.COLOR));
        assertEquals(class_1767.RED, display.getDisplayColor());
        assertEquals(class_1767.RED, game.clientDisplay().getDisplayColor());
        // Outside creative one dye of the two is used up.
        assertEquals(1, game.client.field_1724.method_6047().getCount());
        // Dyeing must not also open the display's screen.
        assertTrue(game.client.currentScreen() == null, "no screen while dyeing");

        game.client.setCreative(true);
        game.client.setMainHandStack(new class_1799(class_1802.dye(class_1767.BLUE), 1));
        game.client.rightClickBlock(new net.minecraft.class_3965(TestGame.DISPLAY, class_2350.field_11036));
        assertEquals(class_1767.BLUE.method_7789() + 1, game.world.method_8320(TestGame.DISPLAY).method_11654(MinimonDisplayBlock.COLOR));
        // In creative the dye count stays at 1.
        assertEquals(1, game.client.field_1724.method_6047().getCount());
    }

    @Test
    void onlyTheOwnerMayUseAFilledDisplay() {
        MinimonDisplayBlockEntity display = game.place("minimon_display_case", "Pikachu");
        class_310 other = game.join("Gary");
        // Makes Gary the running client, so that class_310.method_1551 answers with Gary from here
        // on.
        other.makeCurrent();
        other.rightClickBlock(new net.minecraft.class_3965(TestGame.DISPLAY, class_2350.field_11036));

        // The refusal must leave everything as it was: a message to Gary only, no screen, the
        // animation still STAND and the owner unchanged.
        assertEquals(List.of("§cOnly the owner can access this display!"), TestGame.messages(other));
        assertNull(other.currentScreen());
        assertEquals(PokemonAnimation.STAND, display.getCurrentAnimation());
        assertEquals(game.client.field_1724.method_5667(), display.getOwnerUUID());
    }

    @Test
    void breakingDropsTheItemWithItsPokemonAndColourWhichPlacesTheSameAgain() {
        game.place("display_pedestal", "Pikachu");
        game.client.setMainHandStack(new class_1799(class_1802.dye(class_1767.LIME)));
        game.client.rightClickBlock(new net.minecraft.class_3965(TestGame.DISPLAY, class_2350.field_11036));

        // Replacing the block with a different one removes the block entity, which must drop the
        // item together with its Pokemon and colour.
        game.world.method_8652(TestGame.DISPLAY, class_2246.STONE.method_9564(), class_2248.field_31036);
        assertNull(game.world.method_8321(TestGame.DISPLAY));
        class_1799 drop = game.world.drops().get(0).stack();
        assertSame(TestGame.item("display_pedestal"), drop.method_7909());
        assertEquals("cobblemon:pikachu", MinimonData.fromStack(drop).getSpeciesId());

        game.client.setMainHandStack(drop);
        // The block at DISPLAY is stone now, so the dropped item is placed on its field_11036
        // side, the same neighbour that again computes.
        game.useOnTopOf(TestGame.DISPLAY);
        class_2338 again = TestGame.DISPLAY.method_10093(class_2350.field_11036);
        MinimonDisplayBlockEntity placed = (MinimonDisplayBlockEntity) game.world.method_8321(again);
        assertEquals("cobblemon:pikachu", placed.getMinimonData().getSpeciesId());
        assertEquals(class_1767.LIME, placed.getDisplayColor());
        // The colour survives the drop twice over, once in the block entity and once in the
        // block's COLOR state.
        assertEquals(class_1767.LIME.method_7789() + 1, game.world.method_8320(again).method_11654(MinimonDisplayBlock.COLOR));
    }

    @Test
    void breakingAnUndyedDisplayDropsNoColourAndAStateChangeDropsNothing() {
        game.place("minimon_display_case", "Pikachu");
        // Setting HIDDEN keeps the same block, so the block entity stays and nothing may drop.
        game.world.method_8652(TestGame.DISPLAY, game.world.method_8320(TestGame.DISPLAY).method_11657(MinimonDisplayBlock.HIDDEN, true), class_2248.field_31036);
        assertTrue(game.world.drops().isEmpty());

        game.world.method_8652(TestGame.DISPLAY, class_2246.AIR.method_9564(), class_2248.field_31036);
        class_2487 tag = game.world.drops().get(0).stack().method_57824(net.minecraft.class_9334.field_49628).method_57461();
        // The display was never dyed, so its dropped item carries no DisplayColor key at all.
        assertFalse(tag.method_10545("DisplayColor"));
    }

    @Test
    void savedDisplayLoadsWithAllItsSettings() {
        MinimonDisplayBlockEntity display = game.place("minimon_display_case", "Pikachu");
        // The settings are sent as client packets and read back from the server-side display, so
        // each one must be handled before the save is taken.
        MinimonClientNetworking.sendScalePacket(TestGame.DISPLAY, 0.4f);
        MinimonClientNetworking.sendAnimationPacket(TestGame.DISPLAY, PokemonAnimation.FLY);
        MinimonClientNetworking.sendAutoRotatePacket(TestGame.DISPLAY, false, 135f);
        MinimonClientNetworking.sendHideBlockPacket(TestGame.DISPLAY, true);
        MinimonClientNetworking.sendAutoRepeatPacket(TestGame.DISPLAY, true);
        MinimonClientNetworking.sendAutoRepeatMsPacket(TestGame.DISPLAY, 700);
        display.setDisplayColor(class_1767.CYAN);

        // A fresh block entity at the same position and state, filled only from the saved NBT.
        MinimonDisplayBlockEntity loaded = new MinimonDisplayBlockEntity(TestGame.DISPLAY, display.method_11010());
        loaded.read(display.createNbt(class_7225.class_7874.EMPTY), class_7225.class_7874.EMPTY);

        assertEquals("cobblemon:pikachu", loaded.getMinimonData().getSpeciesId());
        assertEquals(0.4f, loaded.getScale());
        assertEquals(135f, loaded.getRotation());
        assertEquals(PokemonAnimation.FLY, loaded.getCurrentAnimation());
        // One animation was sent, so the serial must load as 1.
        assertEquals(1, loaded.getAnimationSerial());
        assertFalse(loaded.isAutoRotating());
        assertTrue(loaded.isHideBlock());
        assertTrue(loaded.isAutoRepeat());
        assertEquals(700, loaded.getAutoRepeatMs());
        assertEquals(class_1767.CYAN, loaded.getDisplayColor());
        assertEquals(game.client.field_1724.method_5667(), loaded.getOwnerUUID());
    }

    @Test
    void publicHelpersReadAPokemonEntity() {
        // A wild Pokemon: these helpers read any Pokemon entity, since ownership is checked only
        // when capturing.
        PokemonEntity vulpix = TestGame.pokemon(game.world, "Vulpix", null, true, "Alola");
        MinimonData data = MinimonData.fromPokemonEntity(vulpix);
        assertEquals("cobblemon:vulpix", data.getSpeciesId());
        assertTrue(data.isShiny());
        assertEquals("Alola", data.getFormName());
        assertEquals("male", data.getGender());
        assertEquals("Vulpix", MinimonData.getPokemonDisplayName(vulpix));
    }
}
