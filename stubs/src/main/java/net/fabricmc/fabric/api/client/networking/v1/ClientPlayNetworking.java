package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2540;
import net.minecraft.class_310;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Stand-in for Fabric API's ClientPlayNetworking: encodes a payload with its registered codec
 * and sends it over the running client's connection.
 */
public final class ClientPlayNetworking {
    private ClientPlayNetworking() {
    }

    public static <T extends class_8710> void send(T payload) {
        @SuppressWarnings("unchecked")
        class_9139<? super class_2540, T> codec = PayloadTypeRegistry.playC2S().codec(payload.method_56479().id());
        class_2540 buf = new class_2540();
        codec.encode(buf, payload);
        class_310.method_1551().sendToServer(payload.method_56479().id(), buf);
    }
}
