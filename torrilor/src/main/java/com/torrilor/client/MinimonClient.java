package com.torrilor.client;

import com.torrilor.Torrilor;
import com.torrilor.block.MinimonBlocks;
import com.torrilor.block.MinimonDisplayBlock;
import com.torrilor.block.entity.MinimonBlockEntities;
import com.torrilor.block.entity.MinimonDisplayBlockEntity;
import com.torrilor.client.block.MinimonDisplayBlockClient;
import com.torrilor.client.render.MinimonDisplayBlockEntityRenderer;
import com.torrilor.client.screen.MinimonDisplayScreen;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1769;
import net.minecraft.class_1921;
import net.minecraft.class_310;
import net.minecraft.class_5616;

/**
 * Client-side initializer for Torrilor.
 * Handles block entity renderers, render layers and screens.
 */
@Environment(EnvType.CLIENT)
public class MinimonClient implements ClientModInitializer {

    /**
     * Runs once at client startup; everything registered here stays active for the whole session.
     */
    @Override
    public void onInitializeClient() {
        Torrilor.LOGGER.debug("Initializing Torrilor Client");

        // Register block entity renderers
        class_5616.method_32144(
                MinimonBlockEntities.MINIMON_DISPLAY,
                MinimonDisplayBlockEntityRenderer::new
        );

        // Register block render layer for transparent rendering
        BlockRenderLayerMap.INSTANCE.putBlock(
                MinimonBlocks.MINIMON_DISPLAY,
                class_1921.method_23583()
        );

        // Reset renderer shadow state at end of frame
        WorldRenderEvents.END.register(context -> {
            // Runs after every world frame, so shadow state the renderer builds during one frame
            // does not carry into the next.
            MinimonDisplayBlockEntityRenderer.resetShadowState();
        });

        // Register right-click handler for shift+right-click rotation toggle
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            // Any other world or hand gets the same result as the final pass-through, so this
            // handler never blocks those interactions.
            if (!world.method_8608() || hand != class_1268.field_5808) {
                return class_1269.field_5811;
            }

            // Get block entity to check if it's a Minimon
            var blockPos = hitResult.method_17777();
            var blockEntity = world.method_8321(blockPos);
            if (blockEntity instanceof MinimonDisplayBlockEntity displayBlock) {
                // Check if it has a Minimon placed
                var data = displayBlock.getMinimonData();
                // An empty or invalid display falls through to the pass-through result, so it
                // keeps default block handling.
                if (data != null && data.isValid()) {
                    // Must be owner to interact
                    if (!displayBlock.isOwner(player)) {
                        return class_1269.field_5811; // Leave non-owners to default handling
                    }

                    var heldItem = player.method_6047();
                    var blockState = world.method_8320(blockPos);
                    var block = blockState.method_26204();

                    // Shift-right-click with empty hand = toggle rotation
                    if (player.method_5715() && heldItem.method_7960()) {
                        // A false result continues below; because the player is sneaking, the
                        // screen branch is skipped and the pass-through result is returned.
                        if (MinimonDisplayBlockClient.handleShiftRightClick(
                                blockEntity, blockPos, player)) {
                            return class_1269.field_5812; // Prevent further processing
                        }
                    }

                    // Open screen on regular right-click, UNLESS:
                    // - Player is sneaking (to allow shift-click features to work)
                    // - Dyeable block + dye item (to allow color changing)
                    if (!player.method_5715()) {
                        // A dye held against a dyeable display block is left to default handling,
                        // so the colour can change instead of the screen opening.
                        boolean isDyeOnDyeable = heldItem.method_7909() instanceof class_1769 &&
                                block instanceof MinimonDisplayBlock displayBlockType &&
                                displayBlockType.isDyeable();

                        if (!isDyeOnDyeable) {
                            // Open screen for configuration
                            class_310.method_1551().method_1507(
                                    new MinimonDisplayScreen(displayBlock));
                            return class_1269.field_5812;
                        }
                    }
                }
            }

            // No special handling, pass through
            return class_1269.field_5811;
        });

        Torrilor.LOGGER.debug("Torrilor Client initialized!");
    }
}
