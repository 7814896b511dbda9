package net.minecraft;

/**
 * Stand-in for Minecraft's PacketCodec: writes a value into a buffer and reads it back.
 */
public interface class_9139<B, V> {
    V decode(B buf);

    void encode(B buf, V value);

    static <B, V> class_9139<B, V> method_56437(Encoder<B, V> encoder, Decoder<B, V> decoder) {
        return new class_9139<>() {
            @Override
            public V decode(B buf) {
                return decoder.decode(buf);
            }

            @Override
            public void encode(B buf, V value) {
                encoder.encode(value, buf);
            }
        };
    }

    /** Stand-in for ValueFirstEncoder. */
    @FunctionalInterface
    interface Encoder<B, V> {
        void encode(V value, B buf);
    }

    /** Stand-in for PacketDecoder. */
    @FunctionalInterface
    interface Decoder<B, V> {
        V decode(B buf);
    }
}
