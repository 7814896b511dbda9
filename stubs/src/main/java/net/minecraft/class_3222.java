package net.minecraft;

import java.util.UUID;

/**
 * Stand-in for Minecraft's ServerPlayerEntity: the server's side of a player.
 */
public class class_3222 extends class_1657 {
    public class_3222(class_1937 world, String name, UUID uuid) {
        super(world, name, uuid);
    }
}
