package com.torrilor.client.network;

import com.torrilor.block.entity.PokemonAnimation;
import com.torrilor.network.MinimonNetworking;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2338;

/**
 * Client-side networking utilities for Torrilor.
 */
@Environment(EnvType.CLIENT)
public class MinimonClientNetworking {

    /**
     * Sends an animation change packet to the server.
     */
    public static void sendAnimationPacket(class_2338 pos, PokemonAnimation animation) {
        // The animation is sent by its enum constant name, so renaming a PokemonAnimation constant
        // changes the string the server receives.
        ClientPlayNetworking.send(new MinimonNetworking.SetAnimationPayload(pos, animation.name()));
    }

    /**
     * Sends an auto-rotate toggle packet to the server.
     */
    public static void sendAutoRotatePacket(class_2338 pos, boolean autoRotate, float rotation) {
        // This builds the same payload as the shift-click handler, with the angle carried
        // alongside the flag.
        ClientPlayNetworking.send(new MinimonNetworking.SetAutoRotatePayload(pos, autoRotate, rotation));
    }

    /**
     * Sends a scale change packet to the server.
     */
    public static void sendScalePacket(class_2338 pos, float scale) {
        // The scale is sent as given, with no clamping on this side. None of these methods change
        // the local block entity; they only send.
        ClientPlayNetworking.send(new MinimonNetworking.SetScalePayload(pos, scale));
    }

    /**
     * Sends a clear color packet to the server.
     */
    public static void sendClearColorPacket(class_2338 pos) {
        ClientPlayNetworking.send(new MinimonNetworking.ClearColorPayload(pos));
    }

    /**
     * Sends a hide block texture packet to the server.
     */
    public static void sendHideBlockPacket(class_2338 pos, boolean hideBlock) {
        ClientPlayNetworking.send(new MinimonNetworking.SetHideBlockPayload(pos, hideBlock));
    }

    /**
     * Sends an auto-repeat toggle packet to the server.
     */
    public static void sendAutoRepeatPacket(class_2338 pos, boolean autoRepeat) {
        ClientPlayNetworking.send(new MinimonNetworking.SetAutoRepeatPayload(pos, autoRepeat));
    }

    /**
     * Sends auto-repeat timing packet to the server.
     */
    public static void sendAutoRepeatMsPacket(class_2338 pos, int ms) {
        // There is no range check here, so zero or negative values are sent unchanged.
        ClientPlayNetworking.send(new MinimonNetworking.SetAutoRepeatMsPayload(pos, ms));
    }

    /**
     * Sends a clear model packet to the server.
     */
    public static void sendClearModelPacket(class_2338 pos) {
        ClientPlayNetworking.send(new MinimonNetworking.ClearModelPayload(pos));
    }
}
