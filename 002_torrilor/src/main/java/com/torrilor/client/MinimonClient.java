package com.torrilor.client;

import com.torrilor.Torrilor;
import com.torrilor.block.MinimonBlocks;
import com.torrilor.block.MinimonDisplayBlock;
import com.torrilor.block.entity.MinimonBlockEntities;
import com.torrilor.block.entity.MinimonDisplayBlockEntity;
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
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_310;
import net.minecraft.class_5616;

/**
 * Client-side entry point for Torrilor.
 */
@Environment(EnvType.CLIENT)
public class MinimonClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        Torrilor.LOGGER.debug("Initializing Torrilor Client");

        // Register block entity renderers
        class_5616.method_32144(
            MinimonBlockEntities.MINIMON_DISPLAY,
            MinimonDisplayBlockEntityRenderer::new
        );

        // Set render layer for transparent blocks
        BlockRenderLayerMap.INSTANCE.putBlock(
            MinimonBlocks.MINIMON_DISPLAY,
            class_1921.method_23583()
        );

        // Reset shadow state after world render to prevent leaking
        WorldRenderEvents.END.register(context -> {
            MinimonDisplayBlockEntityRenderer.resetShadowState();
        });

        // Handle right-click to open GUI (for owners not dyeing a dyeable block)
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            if (world.method_8608() && hand == class_1268.field_5808 && !player.method_5715()) {
                class_2338 targetPos = hitResult.method_17777();
                class_2586 blockEntity = world.method_8321(targetPos);

                if (blockEntity instanceof MinimonDisplayBlockEntity minimonDisplay) {
                    // Only show GUI if there's a Minimon
                    if (minimonDisplay.getMinimonData() != null && minimonDisplay.getMinimonData().isValid()) {
                        // Check if player is the owner
                        if (!minimonDisplay.isOwner(player)) {
                            // Non-owners fall through to normal interaction
                            return class_1269.field_5811;
                        }

                        // Owner: Check if holding a dye on a dyeable Minimon block
                        class_1799 heldItem = player.method_6047();
                        var targetState = world.method_8320(hitResult.method_17777());
                        class_2248 targetBlock = targetState.method_26204();

                        boolean isDyeOnDyeable = heldItem.method_7909() instanceof class_1769 &&
                            targetBlock instanceof MinimonDisplayBlock minimonBlock && minimonBlock.isDyeable();

                        // Don't open GUI when dyeing a dyeable block (let the dye work)
                        if (!isDyeOnDyeable) {
                            class_310.method_1551().method_1507(new MinimonDisplayScreen(minimonDisplay));
                            return class_1269.field_5812;
                        }
                    }
                }
            }
            return class_1269.field_5811;
        });

        Torrilor.LOGGER.debug("Torrilor Client initialized!");
    }
}
