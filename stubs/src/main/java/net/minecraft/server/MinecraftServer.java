package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.PlayerInteractions;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2586;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3965;

/**
 * Stand-in for Minecraft's MinecraftServer: one server world, its players, and what their
 * clients send it. Tasks handed to execute run at once, on the caller's thread.
 */
public class MinecraftServer {
    private final class_1937 world = new class_1937(false);
    private final Map<UUID, class_3222> players = new HashMap<>();
    private final Map<UUID, class_310> clients = new HashMap<>();

    public class_1937 getOverworld() {
        return world;
    }

    public class_3222 getPlayer(UUID uuid) {
        return players.get(uuid);
    }

    public void execute(Runnable task) {
        // Minecraft's server queues tasks sent from other threads for its main thread; this stub
        // runs every task inline.
        task.run();
    }

    /** A client joins: it gets a player here and, from now on, every change of the world. */
    public class_3222 connect(class_310 client, String name, UUID uuid) {
        class_3222 player = new class_3222(world, name, uuid);
        players.put(uuid, player);
        clients.put(uuid, client);
        for (Map.Entry<class_2338, class_2680> block : world.blockStates().entrySet()) {
            client.onBlockUpdate(block.getKey(), block.getValue());
        }
        for (class_2586 blockEntity : world.blockEntities()) {
            class_2622.method_38585(blockEntity).apply(client);
        }
        world.addListener(client);
        return player;
    }

    public void receivePayload(UUID sender, class_2960 id, class_2540 buf) {
        ServerPlayNetworking.receive(id, buf, players.get(sender), this);
        syncHands(sender);
    }

    public class_1269 interactBlock(UUID sender, class_1268 hand, class_3965 hit) {
        class_1269 result = PlayerInteractions.interactBlock(players.get(sender), world, hand, hit).result();
        syncHands(sender);
        return result;
    }

    public class_1269 interactEntity(UUID sender, class_1297 entity, class_1268 hand) {
        class_1269 result = PlayerInteractions.interactEntity(players.get(sender), entity, hand);
        syncHands(sender);
        return result;
    }

    /** The server's stacks in the player's hands, sent to its client as the game's slot updates do. */
    private void syncHands(UUID uuid) {
        for (class_1268 hand : class_1268.values()) {
            class_1799 stack = players.get(uuid).getStackInHand(hand);
            clients.get(uuid).field_1724.method_6122(hand, stack.method_7972());
        }
    }
}
