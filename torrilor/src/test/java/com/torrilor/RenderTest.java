/*
 * Checks how the client draws displays: the block entity renderer keeps a Cobblemon PokemonEntity
 * for each display and draws it with a transform built from position, height, facing, rotation and
 * scale. The test reads the resulting draws from the entity renderer's list. frame() renders one
 * frame and requires exactly one new draw, and drawn() casts that draw's entity. The tests cover
 * registration at client start, the transform numbers, the distance cut-off, reuse and replacement
 * of the entity, keeping the matrix stack balanced when drawing fails, forwarding poses and
 * animations, repeat timing, ticking, rotation, and the preview on the display's screen.
 */
package com.torrilor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.entity.PoseType;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.torrilor.block.MinimonBlocks;
import com.torrilor.block.entity.MinimonBlockEntities;
import com.torrilor.block.entity.MinimonDisplayBlockEntity;
import com.torrilor.block.entity.PokemonAnimation;
import com.torrilor.client.network.MinimonClientNetworking;
import com.torrilor.client.render.MinimonDisplayBlockEntityRenderer;
import com.torrilor.data.MinimonData;

import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.minecraft.class_1921;
import net.minecraft.class_2248;
import net.minecraft.class_2350;
import net.minecraft.class_339;
import net.minecraft.class_3965;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_5616;
import net.minecraft.class_765;
import net.minecraft.class_898;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.junit.jupiter.api.Test;

class RenderTest {
    private final TestGame game = new TestGame();
    /**
     * Live list that only grows, so frame() tells a new draw from the old ones by the size before
     * and after.
     */
    private final List<class_898.Draw> draws = game.client.method_1561().draws();

    private class_898.Draw frame() {
        int before = draws.size();
        game.client.renderFrame(0f);
        assertEquals(before + 1, draws.size(), "one entity drawn");
        return draws.get(before);
    }

    private PokemonEntity drawn() {
        return (PokemonEntity) frame().entity();
    }

    /**
     * Expected matrix: translate to the point, turn about the Y axis by the given degrees, then
     * scale uniformly. The renderer's matrix must match this composition in this order.
     */
    private static Matrix4f transform(float x, float y, float z, float degrees, float scale) {
        return new Matrix4f().translate(x, y, z)
                .rotate(new Quaternionf().rotationAxis((float) Math.toRadians(degrees), 0, 1, 0)).scale(scale);
    }

    private static void assertTransform(Matrix4f expected, Matrix4f actual) {
        // The 1e-4 tolerance absorbs float rounding from the sine and cosine inside the rotation.
        assertTrue(expected.equals(actual, 1e-4f), () -> "expected " + expected + " but was " + actual);
    }

    @Test
    void clientStartRegistersTheRendererTheTranslucentLayerAndTheFrameEnd() {
        assertNotNull(class_5616.get(MinimonBlockEntities.MINIMON_DISPLAY));
        assertSame(class_1921.method_23583(), BlockRenderLayerMap.INSTANCE.get(MinimonBlocks.MINIMON_DISPLAY));
        game.place("minimon_display_case", "Pikachu");
        // Shadows are off while the display is drawn. The renderer's shadow flag is restored only
        // after the frame ends.
        assertFalse(frame().shadows());
        assertTrue(game.client.method_1561().rendersShadows(), "shadows back on once the frame ends");
    }

    @Test
    void displayIsDrawnAsAPokemonEntityOfItsLookRaisedTurnedAndScaled() {
        // Captures a shiny Alolan Vulpix carrying the aspect "flower" and owned by the client's
        // player, then places it on the floor.
        game.capture("minimon_display_case", TestGame.pokemon(game.world, "Vulpix", game.client.field_1724.method_5667(), true, "Alola", "flower"));
        game.useOnTopOf(TestGame.FLOOR);
        MinimonClientNetworking.sendScalePacket(TestGame.DISPLAY, 0.5f);
        MinimonClientNetworking.sendAutoRotatePacket(TestGame.DISPLAY, false, 30f);

        class_898.Draw draw = frame();
        PokemonEntity entity = (PokemonEntity) draw.entity();
        assertEquals("cobblemon:vulpix", entity.getPokemon().getSpecies().getResourceIdentifier().toString());
        assertTrue(entity.getPokemon().getShiny());
        assertEquals("Alola", entity.getPokemon().getForm().getName());
        // The aspects also hold "shiny" and a gender, beyond the "flower" given.
        assertEquals(Set.of("flower", "shiny", "male"), entity.getAspects());
        assertSame(game.client.field_1687, entity.method_37908());
        assertEquals(class_765.field_32767, draw.light());
        // facing south turns it 180 degrees, the display's rotation back
        assertTransform(transform(0.5f, 1.2f, 0.5f, 180f - 30f + 180f, 0.5f), draw.transform());
        assertSame(entity, drawn(), "kept for the next frame");
    }

    @Test
    void rendererRulesDistanceLookAndBlockKinds() {
        MinimonDisplayBlockEntity display = game.place("display", "Pikachu");
        PokemonEntity first = drawn();
        // The plain display draws at y 1.125 and scale 0.15, since no scale was sent. Its rotation
        // is still 0, so the angle is 180 - 0 + 180 = 360.
        assertTransform(transform(0.5f, 1.125f, 0.5f, 360f, 0.15f), frame().transform());

        MinimonData shiny = display.getMinimonData().copy();
        shiny.setShiny(true);
        display.setMinimonData(shiny);
        // The new look replaces the entity even though the place is unchanged, so the cache
        // depends on the look as well as the position.
        assertNotSame(first, drawn(), "another look at the same place");

        MinimonClientNetworking.sendHideBlockPacket(TestGame.DISPLAY, true);
        // Hiding the block lowers the model by 0.2, from 1.125 to 0.925.
        assertTransform(transform(0.5f, 0.925f, 0.5f, 360f, 0.15f), frame().transform());

        game.client.moveTo(0.5, 1, 49.0, 180f);
        int before = draws.size();
        game.client.renderFrame(0f);
        // At z 49 the player is 48.5 blocks from the display, past the 48-block cut-off. The
        // player is then moved back in range.
        assertEquals(before, draws.size(), "more than 48 blocks away");
        game.client.moveTo(0.5, 1, 3.5, 180f);

        game.world.method_8652(TestGame.DISPLAY, net.minecraft.class_2246.AIR.method_9564(), class_2248.field_31036);
        // a pedestal at the same place
        game.capture("display_pedestal", game.ownPokemon("Pikachu"));
        game.useOnTopOf(TestGame.FLOOR);
        // A pedestal raises the model to y 2.0, with the same default scale and angle.
        assertTransform(transform(0.5f, 2f, 0.5f, 360f, 0.15f), frame().transform());

        MinimonClientNetworking.sendClearModelPacket(TestGame.DISPLAY);
        before = draws.size();
        game.client.renderFrame(0f);
        assertEquals(before, draws.size(), "an empty display draws nothing");
    }

    @Test
    void failedEntityDrawStillPopsTheMatrixStack() {
        game.place("minimon_display_case", "Pikachu");
        int[] depth = {0};
        // Counts pushes and pops. peek() throws, so drawing the entity fails partway through.
        class_4587 matrices = new class_4587() {
            @Override
            public void method_22903() {
                super.method_22903();
                depth[0]++;
            }

            @Override
            public void method_22909() {
                super.method_22909();
                depth[0]--;
            }

            @Override
            public Matrix4f peek() {
                throw new IllegalStateException("the entity's model failed");
            }
        };
        // No exception is expected here, so the renderer must handle the failure itself and still
        // pop everything it pushed before it.
        new MinimonDisplayBlockEntityRenderer(new class_5614.class_5615()).method_3569(game.clientDisplay(), 0f,
                matrices, new class_4597.class_4598(), class_765.field_32767, 0);
        assertEquals(0, depth[0]);
    }

    @Test
    void poseBattleAndNamedAnimationsReachTheDrawnEntity() {
        game.place("minimon_display_case", "Pikachu");
        PokemonEntity entity = drawn();

        MinimonClientNetworking.sendAnimationPacket(TestGame.DISPLAY, PokemonAnimation.SLEEP);
        drawn();
        // SLEEP sets the pose, stops the entity recalculating its own pose, and leaves no battle
        // id.
        assertEquals(PoseType.SLEEP, entity.getPoseType());
        assertFalse(entity.getEnablePoseTypeRecalculation());
        assertNull(entity.getBattleId());

        MinimonClientNetworking.sendAnimationPacket(TestGame.DISPLAY, PokemonAnimation.BATTLE_IDLE);
        drawn();
        assertEquals(PoseType.STAND, entity.getPoseType());
        // BATTLE_IDLE draws a standing pose with a battle id set.
        assertNotNull(entity.getBattleId());

        MinimonClientNetworking.sendAnimationPacket(TestGame.DISPLAY, PokemonAnimation.HOVER);
        drawn();
        assertEquals(PoseType.HOVER, entity.getPoseType());
        assertNull(entity.getBattleId(), "a pose after a battle one clears the battle id");

        MinimonClientNetworking.sendAnimationPacket(TestGame.DISPLAY, PokemonAnimation.PHYSICAL);
        drawn();
        // Two frames after one selection still give a single play, so a named animation plays once
        // per send, not once per frame.
        drawn();
        assertEquals(List.of(Set.of("physical")), entity.getDelegate().animations());
        MinimonClientNetworking.sendAnimationPacket(TestGame.DISPLAY, PokemonAnimation.PHYSICAL);
        drawn();
        // Sending the same animation again advances the serial, and that replays it.
        assertEquals(2, entity.getDelegate().animations().size(), "chosen again, played again");
    }

    @Test
    void namedAnimationRepeatsEachIntervalWhileRepeatIsOn() throws InterruptedException {
        game.place("minimon_display_case", "Pikachu");
        PokemonEntity entity = drawn();
        // The interval is 100 ms, so each 150 ms sleep below outlasts it.
        MinimonClientNetworking.sendAutoRepeatMsPacket(TestGame.DISPLAY, 100);
        MinimonClientNetworking.sendAnimationPacket(TestGame.DISPLAY, PokemonAnimation.CRY);
        drawn();
        Thread.sleep(150);
        drawn();
        assertEquals(1, entity.getDelegate().animations().size(), "repeat off");

        MinimonClientNetworking.sendAutoRepeatPacket(TestGame.DISPLAY, true);
        drawn();
        int played = entity.getDelegate().animations().size();
        drawn();
        // A second frame straight after a play falls inside the interval and adds nothing.
        assertEquals(played, entity.getDelegate().animations().size(), "not again within the interval");
        Thread.sleep(150);
        drawn();
        assertEquals(played + 1, entity.getDelegate().animations().size());
    }

    @Test
    void entityIsTickedOncePerGameTickAndStaysWhereItIs() {
        game.place("minimon_display_case", "Pikachu");
        PokemonEntity entity = drawn();
        drawn();
        drawn();
        // Three frames within one game tick leave field_6012 at 1. Each client tick then adds one,
        // giving 3 after two ticks.
        assertEquals(1, entity.field_6012);
        game.client.tick();
        drawn();
        game.client.tick();
        drawn();
        assertEquals(3, entity.field_6012);
        // method_23318 still reads 0.0, so ticking does not move the entity.
        assertEquals(0.0, entity.method_23318());
    }

    @Test
    void clientTickAdvancesAnimationTimeAndAutoRotation() {
        game.place("minimon_display_case", "Pikachu");
        MinimonDisplayBlockEntity display = game.clientDisplay();
        game.client.tick();
        game.client.tick();
        // Two ticks turn the display 1.0 degree and advance animation time 0.1, that is 0.5
        // degrees and 0.05 per tick.
        assertEquals(1.0f, display.getRotation());
        assertEquals(0.1f, display.getAnimationTime(), 1e-6);

        display.setRotation(359.5f);
        game.client.tick();
        // 359.5 + 0.5 reaches 360, which wraps to 0.
        assertEquals(0f, display.getRotation(), "wraps at 360");

        MinimonClientNetworking.sendAutoRotatePacket(TestGame.DISPLAY, false, 45f);
        game.client.tick();
        // Turning auto-rotate off sets the angle sent, and the next tick leaves it there.
        assertEquals(45f, display.getRotation());
    }

    @Test
    void screenPreviewIsPosedDrawnAtTheDisplaysScaleAndTurnedByDrag() throws InterruptedException {
        game.place("minimon_display_case", "Pikachu");
        MinimonClientNetworking.sendAnimationPacket(TestGame.DISPLAY, PokemonAnimation.SLEEP);
        MinimonClientNetworking.sendAutoRotatePacket(TestGame.DISPLAY, false, 40f);
        game.client.rightClickBlock(new class_3965(TestGame.DISPLAY, class_2350.field_11036));

        game.client.renderFrame(0f);
        // The preview is the frame's last draw, the display in the world the one before it, and
        // each uses its own entity.
        class_898.Draw preview = draws.get(draws.size() - 1);
        PokemonEntity entity = (PokemonEntity) preview.entity();
        assertNotSame(draws.get(draws.size() - 2).entity(), entity);
        assertEquals(PoseType.SLEEP, entity.getPoseType());
        // Preview placed at screen point (448, 219, 50), scaled 15 with Y flipped. The angle is
        // 180 - 40 + 180 = 320 degrees.
        Matrix4f expected = new Matrix4f().translate(448, 219, 50).scale(15f, -15f, 15f)
                .rotate(new Quaternionf().rotationAxis((float) Math.toRadians(180f - 40f + 180f), 0, 1, 0));
        assertTransform(expected, preview.transform());

        click("Fly");
        assertEquals(PoseType.FLY, entity.getPoseType());

        game.client.drag(450, 150, 470, 150);
        game.client.renderFrame(0f);
        // The 20-pixel drag to the right takes the angle term from 40 to 20, one degree per pixel.
        expected = new Matrix4f().translate(448, 219, 50).scale(15f, -15f, 15f)
                .rotate(new Quaternionf().rotationAxis((float) Math.toRadians(180f - 20f + 180f), 0, 1, 0));
        assertTransform(expected, draws.get(draws.size() - 1).transform());

        MinimonClientNetworking.sendAutoRepeatMsPacket(TestGame.DISPLAY, 100);
        // The repeat button shows "Repeat: OFF" until clicked. With repeat on and Cry chosen, the
        // open screen sends Cry again once the 100 ms interval has passed.
        click("Repeat: OFF");
        click("Cry");
        long serial = game.serverDisplay().getAnimationSerial();
        Thread.sleep(150);
        game.client.renderFrame(0f);
        assertEquals(serial + 1, game.serverDisplay().getAnimationSerial(), "the screen selects it again");
    }

    /**
     * Finds the first child whose message text equals the label and clicks 2 pixels inside its
     * top-left corner. It throws if no such button exists.
     */
    private void click(String label) {
        for (class_339 widget : game.client.currentScreen().children()) {
            if (widget.method_25369().getString().equals(label)) {
                game.client.click(widget.method_46426() + 2, widget.method_46427() + 2);
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }
}
