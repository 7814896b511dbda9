package net.fabricmc.fabric.api.networking.v1;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Stand-in for Fabric API's PayloadTypeRegistry: the codec of each payload id, per direction.
 */
public final class PayloadTypeRegistry<B> {
    private static final PayloadTypeRegistry<class_2540> PLAY_C2S = new PayloadTypeRegistry<>();

    private final Map<class_2960, class_9139<? super B, ? extends class_8710>> codecs = new LinkedHashMap<>();

    private PayloadTypeRegistry() {
    }

    /**
     * Only the play client-to-server registry exists in this stub. Fabric API also offers playS2C
     * and the configuration-phase registries.
     */
    public static PayloadTypeRegistry<class_2540> playC2S() {
        return PLAY_C2S;
    }

    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        if (codecs.putIfAbsent(id.id(), codec) != null) {
            throw new IllegalArgumentException("Packet type " + id.id() + " is already registered!");
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends class_8710> class_9139<? super B, T> codec(class_2960 id) {
        class_9139<? super B, T> codec = (class_9139<? super B, T>) codecs.get(id);
        if (codec == null) {
            throw new IllegalArgumentException("Unknown payload type " + id);
        }
        return codec;
    }

    public Map<class_2960, class_9139<? super B, ? extends class_8710>> codecs() {
        return Collections.unmodifiableMap(codecs);
    }
}
