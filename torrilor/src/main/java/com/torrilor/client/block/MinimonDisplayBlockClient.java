package com.torrilor.client.block;

import com.torrilor.block.entity.MinimonDisplayBlockEntity;
import com.torrilor.data.MinimonData;
import com.torrilor.network.MinimonNetworking;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2586;

/**
 * Client-side handler for Minimon Display Block interactions.
 * Handles right-click interactions like toggling rotation.
 */
@Environment(EnvType.CLIENT)
public class MinimonDisplayBlockClient {

    /**
     * Handles shift + right-click with empty hand to toggle rotation.
     * Must be called from a UseBlockCallback when the player right-clicks a block.
     */
    public static boolean handleShiftRightClick(class_2586 blockEntity, class_2338 pos, class_1657 player) {
        if (blockEntity instanceof MinimonDisplayBlockEntity displayBlock) {
            MinimonData data = displayBlock.getMinimonData();
            if (data != null && data.isValid()) {
                // Only the block owner can rotate
                if (!displayBlock.isOwner(player)) {
                    // Returning true makes the caller stop processing, so a non-owner's
                    // shift-click does nothing instead of falling back to default handling.
                    return true; // consume event but do nothing
                }

                // Toggle rotation
                boolean newRotateState = !displayBlock.isAutoRotating();
                // The current angle is sent along with the new state, so the server receives the
                // rotation the client had when toggling.
                float currentRotation = displayBlock.getRotation();

                // Send to server
                ClientPlayNetworking.send(
                        new MinimonNetworking.SetAutoRotatePayload(pos, newRotateState, currentRotation)
                );

                // Show feedback message
                String message = newRotateState ? "§aAuto-rotate enabled" : "§cAuto-rotate disabled";
                player.method_7353(class_2561.method_43470(message), true);
                return true;
            }
        }
        // False means there is no display or no valid data, and the caller goes on with its own
        // checks.
        return false;
    }
}
