/*
 * Tests for the screen opened by right-clicking the display placed at TestGame.DISPLAY: which
 * clicks open it, how its widgets are laid out and drawn, and how its controls change the display
 * and relabel themselves. Each test builds a scene through TestGame, opens the screen with
 * openScreen or rightClickDisplay, then works on it through the helpers. widget and click read the
 * children of the client's current screen, so a screen must be open before they are called. texts
 * renders a frame and returns its strings.
 */
package com.torrilor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrilor.block.entity.MinimonDisplayBlockEntity;
import com.torrilor.block.entity.PokemonAnimation;
import com.torrilor.client.network.MinimonClientNetworking;
import com.torrilor.client.screen.MinimonDisplayScreen;
import com.torrilor.client.screen.TorrilorStyledButton;
import com.torrilor.data.MinimonData;

import java.util.List;

import net.minecraft.class_1269;
import net.minecraft.class_1767;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_3965;

import org.junit.jupiter.api.Test;

class ScreenTest {
    /**
     * JUnit 5 makes a new instance for each test method by default, so each test gets its own
     * TestGame with a fresh server, stone floor and client "Ash".
     */
    private final TestGame game = new TestGame();

    /**
     * Clicks the same face that TestGame.useOnTopOf uses, on DISPLAY, the block above FLOOR where
     * place puts the display; the result is returned so tests can check it.
     */
    private class_1269 rightClickDisplay(class_310 client) {
        return client.rightClickBlock(new class_3965(TestGame.DISPLAY, class_2350.field_11036));
    }

    /**
     * The returned entity is the server's, so assertions after later clicks read the state that
     * the client's packets changed on the server.
     */
    private MinimonDisplayBlockEntity openScreen(String species) {
        MinimonDisplayBlockEntity display = game.place("minimon_display_case", species);
        rightClickDisplay(game.client);
        return display;
    }

    /**
     * Returns the first child whose message equals label exactly, so a relabelled control must be
     * looked up by its new text; because a miss throws AssertionError, a bare call works as an
     * assertion.
     */
    private class_339 widget(String label) {
        for (class_339 widget : game.client.currentScreen().children()) {
            if (widget.method_25369().getString().equals(label)) {
                return widget;
            }
        }
        throw new AssertionError("no widget " + label);
    }

    /**
     * Clicks the centre by integer division, e.g. a widget at x 200 that is 76 wide is clicked at
     * x 238.
     */
    private void click(String label) {
        class_339 widget = widget(label);
        game.client.click(widget.method_46426() + widget.getWidth() / 2, widget.method_46427() + widget.getHeight() / 2);
    }

    /**
     * Renders one frame at partial tick 0 and keeps only the drawn strings, in draw order.
     */
    private List<String> texts() {
        return game.client.renderFrame(0f).texts().stream().map(class_332.Text::text).toList();
    }

    @Test
    void ownersRightClickOpensTheScreenForThatDisplay() {
        openScreen("Pikachu");
        assertInstanceOf(MinimonDisplayScreen.class, game.client.currentScreen());
        assertEquals("Minimon Display", game.client.currentScreen().getTitle().getString());
        assertTrue(texts().contains("Cobblemon:pikachu"));
    }

    @Test
    void screenOpensOnlyForTheOwnersPlainClickOnAFilledDisplay() {
        game.place("minimon_display_case", "Pikachu");
        class_310 stranger = game.join("Gary");
        stranger.makeCurrent();
        // The stranger's client is made current only for its own click, and the owner's client is
        // made current again before the owner clicks.
        assertEquals(class_1269.field_5812, rightClickDisplay(stranger), "left to the block, which refuses on the server");
        assertNull(stranger.currentScreen());
        game.client.makeCurrent();

        // A held dye takes the click, so the screen stays closed.
        game.client.setMainHandStack(new class_1799(class_1802.dye(class_1767.BLUE)));
        rightClickDisplay(game.client);
        assertNull(game.client.currentScreen(), "the dye works instead");

        game.client.setMainHandStack(new class_1799(TestGame.item("display")));
        // Sneaking is switched off again so the checks that follow test only the target block and
        // the empty display.
        game.client.setSneaking(true);
        rightClickDisplay(game.client);
        assertNull(game.client.currentScreen());
        game.client.setSneaking(false);

        // (2, 0, 2) lies inside the -3..3 stone grid that TestGame lays down, so it is a real
        // block that is not the display.
        game.client.rightClickBlock(new class_3965(new class_2338(2, 0, 2), class_2350.field_11036));
        assertNull(game.client.currentScreen(), "another block");

        MinimonClientNetworking.sendClearModelPacket(TestGame.DISPLAY);
        rightClickDisplay(game.client);
        assertNull(game.client.currentScreen(), "an empty display");
    }

    @Test
    void sneakingWithAnEmptyHandTogglesAutoRotate() {
        MinimonDisplayBlockEntity display = game.place("minimon_display_case", "Pikachu");
        // Auto-rotate is switched on and the client ticks once, so the first sneaking click turns
        // it off, and the rotation is then read as 0.5f.
        MinimonClientNetworking.sendAutoRotatePacket(TestGame.DISPLAY, true, 0f);
        game.client.tick();
        game.client.setSneaking(true);

        assertEquals(class_1269.field_5812, rightClickDisplay(game.client));
        assertFalse(display.isAutoRotating());
        assertEquals(0.5f, display.getRotation());
        rightClickDisplay(game.client);
        assertTrue(display.isAutoRotating());
        // Both messages are checked in order and include their § colour codes.
        assertEquals(List.of("§cAuto-rotate disabled", "§aAuto-rotate enabled"),
                game.client.field_1724.messages().stream().map(class_2561::getString).toList());
        assertNull(game.client.currentScreen());
    }

    @Test
    void screenLaysOutItsControlsAndDrawsPanelHeaderAndLabels() {
        // capture plus useOnTopOf is used instead of place so that the Vulpix can be shiny, which
        // is why "★" follows the species; the PROFILE packet makes "Profile" follow "Preview".
        game.capture("minimon_display_case", TestGame.pokemon(game.world, "Vulpix", game.client.field_1724.method_5667(), true, null));
        game.useOnTopOf(TestGame.FLOOR);
        MinimonClientNetworking.sendAnimationPacket(TestGame.DISPLAY, PokemonAnimation.PROFILE);
        rightClickDisplay(game.client);

        List<String> labels = game.client.currentScreen().children().stream().map(w -> w.method_25369().getString()).toList();
        // All 27 children in order, including the text box labelled "ms"; "Size: 15%" is the
        // starting scale.
        assertEquals(List.of("Stand", "Walk", "Sleep", "Hover", "Fly", "Float", "Swim", "Portrait", "Profile", "Shoulder L",
                "Shoulder R", "Battle", "Cry", "Physical", "Special", "Status", "Auto-Rotate: ON", "Hide Block: OFF",
                "Repeat: OFF", "ms", "Set", "-", "Size: 15%", "+", "Clear Color", "Clear Model", "Done"), labels);

        class_332 frame = game.client.renderFrame(0f);
        List<String> texts = frame.texts().stream().map(class_332.Text::text).toList();
        assertEquals(List.of("Minimon Display", "Cobblemon:vulpix", "★", "Preview", "Profile"), texts.subList(0, 5));
        // This fill spans 400 by 275 pixels, from (120, 42) to (520, 317).
        assertTrue(frame.fills().contains(new class_332.Fill(120, 42, 520, 317, 0xFF191616)), "the panel");
    }

    @Test
    void controlsSendTheirChangesAndRelabelThemselves() {
        MinimonDisplayBlockEntity display = openScreen("Pikachu");

        click("Walk");
        assertEquals(PokemonAnimation.WALK, display.getCurrentAnimation());
        click("Auto-Rotate: ON");
        assertFalse(display.isAutoRotating());
        widget("Auto-Rotate: OFF");
        click("Hide Block: OFF");
        assertTrue(display.isHideBlock());
        widget("Hide Block: ON");
        click("Repeat: OFF");
        assertTrue(display.isAutoRepeat());
        widget("Repeat: ON");

        // One "+" moves 15% to 20% (scale 0.2), and three "-" then go 20, 15, 10, 5, giving scale
        // 0.05.
        click("+");
        assertEquals(0.2f, display.getScale(), 1e-6);
        widget("Size: 20%");
        click("-");
        click("-");
        click("-");
        assertEquals(0.05f, display.getScale(), 1e-6);
        widget("Size: 5%");

        // A blue dye click gives the display a colour, and the empty-hand click reopens the screen
        // so that "Clear Color" has something to clear.
        game.client.setMainHandStack(new class_1799(class_1802.dye(class_1767.BLUE)));
        game.client.method_1507(null);
        rightClickDisplay(game.client);
        game.client.setMainHandStack(class_1799.EMPTY);
        rightClickDisplay(game.client);
        click("Clear Color");
        assertNull(display.getDisplayColor());

        // "Done" leaves no screen; after the screen is reopened, "Clear Model" empties the display
        // and also leaves no screen.
        click("Done");
        assertNull(game.client.currentScreen());
        rightClickDisplay(game.client);
        click("Clear Model");
        assertNull(display.getMinimonData());
        assertNull(game.client.currentScreen());
    }

    @Test
    void intervalBoxIsClampedAndIgnoredWhenNotANumberAndSizeStaysInRange() {
        MinimonDisplayBlockEntity display = openScreen("Pikachu");
        class_342 box = (class_342) widget("ms");
        // The box starts at 3500 ms.
        assertEquals("3500", box.method_1882());

        // Padded input is accepted, 5 is raised to 100, 50000 is lowered to 20000, and text that
        // is not a number leaves the last value (20000) unchanged.
        box.method_1852(" 750 ");
        click("Set");
        assertEquals(750, display.getAutoRepeatMs());
        box.method_1852("5");
        click("Set");
        assertEquals(100, display.getAutoRepeatMs());
        box.method_1852("50000");
        click("Set");
        assertEquals(20000, display.getAutoRepeatMs());
        box.method_1852("soon");
        click("Set");
        assertEquals(20000, display.getAutoRepeatMs());

        // With the scale already set to 2.0 by packet, "+" leaves it at 2.0 and the label reads
        // 200%.
        MinimonClientNetworking.sendScalePacket(TestGame.DISPLAY, 2.0f);
        game.client.method_1507(null);
        rightClickDisplay(game.client);
        click("+");
        assertEquals(2.0f, display.getScale());
        widget("Size: 200%");
    }

    @Test
    void styledButtonDrawsInItsColoursAndShowsItsTooltipFromItsFirstHover() {
        openScreen("Pikachu");
        TorrilorStyledButton cry = (TorrilorStyledButton) widget("Cry");
        assertTrue(game.client.renderFrame(0f).tooltips().isEmpty());
        assertNull(cry.getTooltip(), "kept back until the first hover");

        // +3 puts the pointer inside the button, which the fills show to be 76 by 16 pixels.
        game.client.mouseMoved(cry.method_46426() + 3, cry.method_46427() + 3);
        class_332 frame = game.client.renderFrame(0f);
        assertEquals(List.of("Cry animation (plays once)"), frame.tooltips().stream().map(class_2561::getString).toList());
        int x = cry.method_46426();
        int y = cry.method_46427();
        assertTrue(frame.fills().contains(new class_332.Fill(x, y, x + 76, y + 16, 0xFF5A1E1E)), "hovered background");
        assertTrue(frame.fills().contains(new class_332.Fill(x, y, x + 76, y + 1, 0xFFA03C3C)), "hovered top border");
        // 38 is half of the 76-pixel width; the label is then shifted 9 pixels left of that
        // middle.
        assertTrue(frame.texts().contains(new class_332.Text("Cry", x + 38 - 9, y + 4, 0xFFF0EBEB, true)), "centred label");

        game.client.mouseMoved(0, 0);
        frame = game.client.renderFrame(0f);
        assertTrue(frame.tooltips().isEmpty());
        // Once the pointer is moved away the tooltip is no longer drawn, but it stays set on the
        // button.
        assertEquals("Cry animation (plays once)", cry.getTooltip().message().getString());
        assertTrue(frame.fills().contains(new class_332.Fill(x, y, x + 76, y + 16, 0xFF3C1414)), "background");
    }

    @Test
    void everyTextTheModShowsHasItsEnglishText() {
        for (PokemonAnimation animation : PokemonAnimation.values()) {
            // Each key must resolve to a string different from the key itself.
            assertNotEquals(animation.getDisplayName(), class_2561.method_43471(animation.getDisplayName()).getString());
            assertNotEquals(animation.getDescription(), class_2561.method_43471(animation.getDescription()).getString());
        }
        assertEquals("Minimon Display Pedestal", new class_1799(TestGame.item("display_pedestal")).getName().getString());
        for (String block : List.of("minimon_display", "display", "display_pedestal")) {
            String key = "block.cobblemon_torrilor." + block;
            assertNotEquals(key, class_2561.method_43471(key).getString());
        }

        openScreen("Pikachu");
        for (class_339 widget : game.client.currentScreen().children()) {
            // Hovering one pixel inside each widget brings up its tooltip, so every tooltip and
            // label is checked for raw dotted keys and for the mod id.
            game.client.mouseMoved(widget.method_46426() + 1, widget.method_46427() + 1);
            class_332 frame = game.client.renderFrame(0f);
            for (String text : frame.texts().stream().map(class_332.Text::text).toList()) {
                assertFalse(text.matches("[a-z_]+\\.[a-z_.]+"), text);
            }
            frame.tooltips().forEach(tooltip -> assertFalse(tooltip.getString().contains("cobblemon_torrilor"), tooltip.getString()));
        }
        MinimonData unknownSpecies = new MinimonData();
        // This species is set straight on the server display and is never registered in this test,
        // which gives "No Preview"; after the model is cleared, the screen shows "Unknown".
        unknownSpecies.setSpeciesId("cobblemon:missingno");
        game.serverDisplay().setMinimonData(unknownSpecies);
        game.client.method_1507(null);
        rightClickDisplay(game.client);
        assertTrue(texts().contains("No Preview"));
        MinimonClientNetworking.sendClearModelPacket(TestGame.DISPLAY);
        assertTrue(texts().contains("Unknown"));
    }
}
