/*
 * Serves as the mod's entry point: onInitialize runs the registration steps in a fixed order
 * (items, blocks, block entities, network payloads, then server receivers), logging at debug level
 * before and after. The static id helper pairs MOD_ID with a path so other code can build
 * identifiers in this mod's namespace.
 */
package com.torrilor;

import com.torrilor.block.MinimonBlocks;
import com.torrilor.block.entity.MinimonBlockEntities;
import com.torrilor.item.MinimonItems;
import com.torrilor.network.MinimonNetworking;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_2960;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Torrilor implements ModInitializer {
    public static final String MOD_ID = "cobblemon_torrilor";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.debug("Initializing Torrilor - Display your Pokemon!");

        // Register items
        MinimonItems.register();

        // Register blocks
        MinimonBlocks.register();

        // Register block entities
        MinimonBlockEntities.register();

        // Register network payloads
        MinimonNetworking.registerPayloads();

        // Register server-side network receivers
        MinimonNetworking.registerServerReceivers();

        LOGGER.debug("Torrilor initialized successfully!");
    }

    /**
     * Example: id("display") combines namespace cobblemon_torrilor with path display through
     * class_2960.method_60655.
     */
    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }
}
