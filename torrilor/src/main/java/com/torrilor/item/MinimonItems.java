/*
 * Creates the three MinimonItem variants, each bound to its own block from MinimonBlocks and
 * limited by method_7889(1) to one per stack, and registers them when this class loads. register
 * then adds all three to the entries of class_7706.field_41060 through a Fabric item group event.
 */
package com.torrilor.item;

import com.torrilor.Torrilor;
import com.torrilor.block.MinimonBlocks;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

public class MinimonItems {

    /**
     * Each field is registered during static initialisation. Each constructor argument reads a
     * MinimonBlocks field, which initialises that class first.
     */
    public static final class_1792 MINIMON_DISPLAY_CASE = registerItem("minimon_display_case",
        new MinimonItem(new class_1792.class_1793().method_7889(1), MinimonBlocks.MINIMON_DISPLAY));
    public static final class_1792 DISPLAY = registerItem("display",
        new MinimonItem(new class_1792.class_1793().method_7889(1), MinimonBlocks.DISPLAY));
    public static final class_1792 DISPLAY_PEDESTAL = registerItem("display_pedestal",
        new MinimonItem(new class_1792.class_1793().method_7889(1), MinimonBlocks.DISPLAY_PEDESTAL));

    /**
     * Registers the item in class_7923.field_41178 under Torrilor.id(name) and returns it, so it
     * can be stored directly in a field.
     */
    private static class_1792 registerItem(String name, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, Torrilor.id(name), item);
    }

    /**
     * Calling this static method also forces this class to load, which is what registers the three
     * fields above before the listener is added.
     */
    public static void register() {
        Torrilor.LOGGER.debug("Registering Torrilor Items");
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060).register(entries -> {
            entries.method_45421(MINIMON_DISPLAY_CASE);
            entries.method_45421(DISPLAY);
            entries.method_45421(DISPLAY_PEDESTAL);
        });
    }
}
