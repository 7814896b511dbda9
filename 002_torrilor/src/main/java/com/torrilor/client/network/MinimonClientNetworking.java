package com.torrilor.client.network;

import com.torrilor.block.entity.PokemonAnimation;
import com.torrilor.network.MinimonNetworking;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2338;

/**
 * Handles sending network packets from client to server (C2S).
 */
@Environment(EnvType.CLIENT)
public class MinimonClientNetworking {

    public static void sendAnimationPacket(class_2338 pos, PokemonAnimation animation) {
        ClientPlayNetworking.send(new MinimonNetworking.SetAnimationPayload(pos, animation.name()));
    }

    public static void sendAutoRotatePacket(class_2338 pos, boolean autoRotate, float rotation) {
        ClientPlayNetworking.send(new MinimonNetworking.SetAutoRotatePayload(pos, autoRotate, rotation));
    }

    public static void sendScalePacket(class_2338 pos, float scale) {
        ClientPlayNetworking.send(new MinimonNetworking.SetScalePayload(pos, scale));
    }

    public static void sendClearColorPacket(class_2338 pos) {
        ClientPlayNetworking.send(new MinimonNetworking.ClearColorPayload(pos));
    }

    public static void sendHideBlockPacket(class_2338 pos, boolean hideBlock) {
        ClientPlayNetworking.send(new MinimonNetworking.SetHideBlockPayload(pos, hideBlock));
    }

    public static void sendAutoRepeatPacket(class_2338 pos, boolean autoRepeat) {
        ClientPlayNetworking.send(new MinimonNetworking.SetAutoRepeatPayload(pos, autoRepeat));
    }

    public static void sendAutoRepeatMsPacket(class_2338 pos, int ms) {
        ClientPlayNetworking.send(new MinimonNetworking.SetAutoRepeatMsPayload(pos, ms));
    }
}
