/*
 * Sends each client-to-server payload through a TestGame that pairs a server world with a client,
 * then checks the server block entity and the client's copy. Each test gets its own game, with a
 * display case holding Pikachu placed at TestGame.DISPLAY. The tests cover the animation serial,
 * freezing the rotation, the clamped ranges, clearing the dye and the model, and hiding the block.
 * A final test checks that payloads from a player too far away, or from one who does not own the
 * display, leave every saved value unchanged.
 */
package com.torrilor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrilor.block.MinimonDisplayBlock;
import com.torrilor.block.entity.MinimonDisplayBlockEntity;
import com.torrilor.block.entity.PokemonAnimation;
import com.torrilor.client.network.MinimonClientNetworking;
import com.torrilor.data.MinimonData;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_1297;
import net.minecraft.class_1767;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2464;
import net.minecraft.class_2487;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_898;
import net.minecraft.class_7225;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class NetworkingTest {
    private static final class_2338 POS = TestGame.DISPLAY;

    private final TestGame game = new TestGame();
    /**
     * Set anew before every test. It is the server-side entity whose state the asserts read
     * directly.
     */
    private MinimonDisplayBlockEntity server;

    @BeforeEach
    void placeDisplay() {
        server = game.place("minimon_display_case", "Pikachu");
    }

    /**
     * Looked up on every call instead of kept in a field, so each assert reads the client copy the
     * game holds at that moment.
     */
    private MinimonDisplayBlockEntity client() {
        return game.clientDisplay();
    }

    @Test
    void setAnimationReachesServerAndClient() {
        MinimonClientNetworking.sendAnimationPacket(POS, PokemonAnimation.SHOULDER_LEFT);
        assertEquals(PokemonAnimation.SHOULDER_LEFT, server.getCurrentAnimation());
        assertEquals(PokemonAnimation.SHOULDER_LEFT, client().getCurrentAnimation());
        // The serial counts sends, not changes: sending SHOULDER_LEFT twice gives 1 and then 2,
        // even though the animation stays the same.
        assertEquals(1, client().getAnimationSerial());
        MinimonClientNetworking.sendAnimationPacket(POS, PokemonAnimation.SHOULDER_LEFT);
        assertEquals(2, client().getAnimationSerial());
    }

    @Test
    void setAutoRotateOffFixesTheRotationSentAndOnKeepsIt() {
        MinimonClientNetworking.sendAutoRotatePacket(POS, false, 225f);
        assertFalse(client().isAutoRotating());
        // Turning auto-rotate off adopts the angle sent (225). Turning it back on ignores the sent
        // 10 and keeps 225.
        assertEquals(225f, client().getRotation());
        MinimonClientNetworking.sendAutoRotatePacket(POS, true, 10f);
        assertTrue(client().isAutoRotating());
        assertEquals(225f, client().getRotation());
    }

    @Test
    void setScaleIsClampedToItsRange() {
        MinimonClientNetworking.sendScalePacket(POS, 0.75f);
        // The scale range is 0.05 to 2.0. 0.75 passes unchanged, 9 becomes 2.0 and 0 becomes 0.05.
        assertEquals(0.75f, client().getScale());
        MinimonClientNetworking.sendScalePacket(POS, 9f);
        assertEquals(2.0f, client().getScale());
        MinimonClientNetworking.sendScalePacket(POS, 0f);
        assertEquals(0.05f, client().getScale());
    }

    @Test
    void clearColorRemovesTheDye() {
        game.client.setMainHandStack(new class_1799(class_1802.dye(class_1767.PINK)));
        // Right-clicking the top face with pink dye in hand gives the display a colour, so there
        // is something to clear.
        game.client.rightClickBlock(new class_3965(POS, class_2350.field_11036));
        assertEquals(class_1767.PINK, client().getDisplayColor());

        MinimonClientNetworking.sendClearColorPacket(POS);
        assertNull(client().getDisplayColor());
        // Clearing also sets the block's COLOR property back to 0 in both the client and the
        // server world, not only the entity's field.
        assertEquals(0, game.client.field_1687.method_8320(POS).method_11654(MinimonDisplayBlock.COLOR));
        assertEquals(0, game.world.method_8320(POS).method_11654(MinimonDisplayBlock.COLOR));
    }

    @Test
    void setHideBlockHidesTheBlockModel() {
        MinimonClientNetworking.sendHideBlockPacket(POS, true);
        assertTrue(client().isHideBlock());
        // Hiding sets the HIDDEN property and switches the block's render type from field_11458 to
        // field_11455. Un-hiding switches it back.
        assertTrue(game.client.field_1687.method_8320(POS).method_11654(MinimonDisplayBlock.HIDDEN));
        assertEquals(class_2464.field_11455, game.client.field_1687.method_8320(POS).getRenderType());
        MinimonClientNetworking.sendHideBlockPacket(POS, false);
        assertEquals(class_2464.field_11458, game.client.field_1687.method_8320(POS).getRenderType());
    }

    @Test
    void setAutoRepeatTurnsRepeatOnAndOff() {
        MinimonClientNetworking.sendAutoRepeatPacket(POS, true);
        assertTrue(client().isAutoRepeat());
        MinimonClientNetworking.sendAutoRepeatPacket(POS, false);
        assertFalse(client().isAutoRepeat());
    }

    @Test
    void setAutoRepeatMsIsClampedToItsRange() {
        MinimonClientNetworking.sendAutoRepeatMsPacket(POS, 1200);
        // The interval range is 100 to 20000 ms. 1200 passes, 50 becomes 100 and 999999 becomes
        // 20000.
        assertEquals(1200, client().getAutoRepeatMs());
        MinimonClientNetworking.sendAutoRepeatMsPacket(POS, 50);
        assertEquals(100, client().getAutoRepeatMs());
        MinimonClientNetworking.sendAutoRepeatMsPacket(POS, 999999);
        assertEquals(20000, client().getAutoRepeatMs());
    }

    @Test
    void clearModelEmptiesTheDisplayAndDropsTheRenderersEntity() {
        game.client.renderFrame(0f);
        // draws is the renderer's live list and only grows. The first frame adds the display's
        // entity at index 0.
        List<class_898.Draw> draws = game.client.method_1561().draws();
        class_1297 drawnBefore = draws.get(0).entity();
        MinimonData data = server.getMinimonData();

        MinimonClientNetworking.sendClearModelPacket(POS);
        assertNull(server.getMinimonData());
        assertNull(client().getMinimonData());
        game.client.renderFrame(0f);
        // The frame after clearing adds no draw, so the list still holds one entry, and the next
        // draw lands at index 1.
        assertEquals(1, draws.size());

        // filled again with the same look at the same place, it is drawn with a new entity
        server.setMinimonData(data);
        game.client.renderFrame(0f);
        assertNotSame(drawnBefore, draws.get(1).entity());
    }

    @Test
    void payloadsFromAFarPlayerOrANonOwnerChangeNothing() {
        // One sender per payload type, matching the eight payloads registered at loading.
        List<Consumer<class_2338>> sends = List.of(
                pos -> MinimonClientNetworking.sendAnimationPacket(pos, PokemonAnimation.CRY),
                pos -> MinimonClientNetworking.sendAutoRotatePacket(pos, false, 90f),
                pos -> MinimonClientNetworking.sendScalePacket(pos, 1.5f),
                MinimonClientNetworking::sendClearColorPacket,
                pos -> MinimonClientNetworking.sendHideBlockPacket(pos, true),
                pos -> MinimonClientNetworking.sendAutoRepeatPacket(pos, true),
                pos -> MinimonClientNetworking.sendAutoRepeatMsPacket(pos, 900),
                MinimonClientNetworking::sendClearModelPacket);
        // Dyeing first gives clear-color something to undo. The NBT string taken next is the
        // baseline that no rejected payload may change.
        game.client.setMainHandStack(new class_1799(class_1802.dye(class_1767.PINK)));
        game.client.rightClickBlock(new class_3965(POS, class_2350.field_11036));
        String before = server.createNbt(class_7225.class_7874.EMPTY).toString();

        class_310 stranger = game.join("Gary");
        // At z 9.0 the owner is 8.5 blocks from the display's centre at z 0.5, which is too far.
        game.client.moveTo(0.5, 1, 9.0, 180f);
        // Each sender is made current so its sends go out on its own connection. The owner is
        // rejected for distance, the second player for not owning the display.
        for (class_310 sender : List.of(game.client, stranger)) {
            sender.makeCurrent();
            for (Consumer<class_2338> send : sends) {
                send.accept(POS);
                assertEquals(before, server.createNbt(class_7225.class_7874.EMPTY).toString());
                assertEquals(before, client().createNbt(class_7225.class_7874.EMPTY).toString());
            }
        }
        // The COLOR value left by the dye and HIDDEN being false both survive, so the clear-color
        // and hide payloads never reached the block state.
        assertEquals(7, game.world.method_8320(POS).method_11654(MinimonDisplayBlock.COLOR));
        assertFalse(game.world.method_8320(POS).method_11654(MinimonDisplayBlock.HIDDEN));

        // seven and a half blocks away is near enough
        game.client.moveTo(0.5, 1, 8.0, 180f);
        game.client.makeCurrent();
        // Together with the rejection at 8.5 blocks, this puts the distance limit between 7.5 and
        // 8.5 blocks.
        MinimonClientNetworking.sendScalePacket(POS, 1.5f);
        assertEquals(1.5f, server.getScale());
    }
}
