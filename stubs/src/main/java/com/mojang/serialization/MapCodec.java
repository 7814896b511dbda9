package com.mojang.serialization;

import java.util.function.Function;

/**
 * Stand-in for DataFixerUpper's MapCodec: here it only makes a value from its settings,
 * as a block's codec makes the block.
 */
public final class MapCodec<A> {
    private final Function<Object, ? extends A> decoder;

    public MapCodec(Function<Object, ? extends A> decoder) {
        this.decoder = decoder;
    }

    public A decode(Object input) {
        return decoder.apply(input);
    }
}
