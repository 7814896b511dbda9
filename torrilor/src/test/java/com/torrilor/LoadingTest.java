/*
 * Launches the mod loader for the client side, checks that the mod's id is among the loaded mods,
 * then checks the entries that loading left behind. Those are three block ids, three item ids, one
 * block entity type bound to all three blocks, eight client-to-server payloads under one
 * namespace, and three items in one item group. Every check reads state left by that single launch
 * call, so they cannot run before it.
 */
package com.torrilor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrilor.block.MinimonBlocks;
import com.torrilor.block.entity.MinimonBlockEntities;

import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

class LoadingTest {

    @Test
    void loadingTheModRegistersItsBlocksItemsBlockEntityAndPayloads() {
        List<String> ids = FabricLoaderImpl.launch(EnvType.CLIENT).stream().map(mod -> mod.get("id").getAsString()).toList();
        assertTrue(ids.contains(Torrilor.MOD_ID));

        for (String block : List.of("minimon_display", "display", "display_pedestal")) {
            assertTrue(class_7923.field_41175.entries().containsKey(Torrilor.id(block)), block);
        }
        // The item ids differ from the block ids: the first block's item is
        // "minimon_display_case", not "minimon_display".
        for (String item : List.of("minimon_display_case", "display", "display_pedestal")) {
            assertTrue(class_7923.field_41178.entries().containsKey(Torrilor.id(item)), item);
        }
        assertEquals(MinimonBlockEntities.MINIMON_DISPLAY, class_7923.field_41181.get(Torrilor.id("minimon_display")));
        // This compares sets, so only membership counts, not order.
        assertEquals(Set.of(MinimonBlocks.MINIMON_DISPLAY, MinimonBlocks.DISPLAY, MinimonBlocks.DISPLAY_PEDESTAL),
                MinimonBlockEntities.MINIMON_DISPLAY.blocks());

        // Filtering by namespace ignores payloads registered by anything else. The list equality
        // then also fixes their order.
        List<String> payloads = PayloadTypeRegistry.playC2S().codecs().keySet().stream()
                .filter(id -> id.getNamespace().equals("cobblemon_torrilor")).map(id -> id.getPath()).toList();
        assertEquals(List.of("set_animation", "set_auto_rotate", "set_scale", "clear_color", "set_hide_block",
                "set_auto_repeat", "set_auto_repeat_ms", "clear_model"), payloads);

        // The group must hold exactly these three items, in this order.
        assertEquals(List.of(TestGame.item("minimon_display_case"), TestGame.item("display"), TestGame.item("display_pedestal")),
                ItemGroupEvents.entries(class_7706.field_41060).items());
    }
}
