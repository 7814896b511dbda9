/*
 * Creates the block entity type for the Minimon display blocks in a static field when the class is
 * first loaded.
 */
package com.torrilor.block.entity;

import com.torrilor.Torrilor;
import com.torrilor.block.MinimonBlocks;

import net.minecraft.class_2378;
import net.minecraft.class_2591;
import net.minecraft.class_7923;

public class MinimonBlockEntities {

    /**
     * Uses the MinimonDisplayBlockEntity constructor as its factory, is tied to three
     * MinimonBlocks blocks, and is stored under the id minimon_display.
     */
    public static final class_2591<MinimonDisplayBlockEntity> MINIMON_DISPLAY = class_2378.method_10230(
        class_7923.field_41181,
        Torrilor.id("minimon_display"),
        class_2591.class_2592.method_20528(
            MinimonDisplayBlockEntity::new,
            MinimonBlocks.MINIMON_DISPLAY, MinimonBlocks.DISPLAY, MinimonBlocks.DISPLAY_PEDESTAL
        ).build()
    );

    /**
     * Calling this static method loads the class, which runs the field initializer above first.
     */
    public static void register() {
        // Static initialization registers all block entity types
        Torrilor.LOGGER.debug("Registering Torrilor Block Entities");
    }
}
