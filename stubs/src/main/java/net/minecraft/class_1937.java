package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Minecraft's World: block states and block entities by position, the stacks dropped
 * in it and its time. A server world sends each change to the clients that listen to it.
 */
public class class_1937 implements class_1922 {
    private final boolean isClient;
    private final Map<class_2338, class_2680> states = new HashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new LinkedHashMap<>();
    private final List<Drop> drops = new ArrayList<>();
    private final List<class_2602> listeners = new ArrayList<>();
    private long time;

    public class_1937(boolean isClient) {
        this.isClient = isClient;
    }

    public boolean method_8608() {
        return isClient;
    }

    @Override
    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        return states.getOrDefault(pos, class_2246.AIR.method_9564());
    }

    /**
     * Flags are ignored: listeners hear every change, where the game tells clients only with flag
     * 2 set.
     */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        class_2680 old = method_8320(pos);
        if (old.equals(state)) {
            return false;
        }
        states.put(pos, state);
        if (!isClient) {
            old.method_26204().method_9536(old, this, pos, state, false);
        } else if (!old.method_27852(state.method_26204())) {
            removeBlockEntity(pos);
        }
        class_2586 blockEntity = blockEntities.get(pos);
        if (blockEntity != null) {
            blockEntity.setCachedState(state);
        } else if (state.method_26204() instanceof class_2237 provider) {
            class_2586 created = provider.method_10123(pos, state);
            if (created != null) {
                created.setWorld(this);
                blockEntities.put(pos, created);
            }
        }
        for (class_2602 listener : listeners) {
            listener.onBlockUpdate(pos, state);
        }
        return true;
    }

    /** On a server, sends the block entity's update packet to every client that listens. */
    public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
        class_2586 blockEntity = blockEntities.get(pos);
        if (isClient || blockEntity == null) {
            return;
        }
        class_2596<class_2602> packet = blockEntity.method_38235();
        if (packet != null) {
            listeners.forEach(packet::apply);
        }
    }

    public long method_8510() {
        return time;
    }

    public void tickTime() {
        time++;
    }

    public void removeBlockEntity(class_2338 pos) {
        class_2586 removed = blockEntities.remove(pos);
        if (removed != null) {
            removed.setWorld(null);
        }
    }

    public Map<class_2338, class_2680> blockStates() {
        return Collections.unmodifiableMap(states);
    }

    public List<class_2586> blockEntities() {
        return List.copyOf(blockEntities.values());
    }

    public void spawnDrop(class_2338 pos, class_1799 stack) {
        drops.add(new Drop(pos, stack));
    }

    public List<Drop> drops() {
        return drops;
    }

    /** Adds a client that gets every block change and block-entity update of this world. */
    public void addListener(class_2602 listener) {
        listeners.add(listener);
    }

    /** A stack lying in the world, as an item entity would. */
    public record Drop(class_2338 pos, class_1799 stack) {
    }
}
