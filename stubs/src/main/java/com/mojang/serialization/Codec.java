// Stand-in for DataFixerUpper's Codec: the save format of a component value (the mod only names them; nothing saves).
package com.mojang.serialization;

public interface Codec<A> {
    Codec<Long> LONG = named("long");

    /** An int codec for values in min..max. */
    static Codec<Integer> intRange(int min, int max) {
        return named("int " + min + ".." + max);
    }

    private static <A> Codec<A> named(String name) {
        return new Codec<>() {
            @Override
            public String toString() {
                return "Codec[" + name + "]";
            }
        };
    }
}
