/*
 * Bundles three values of any types into a Triple with final fields. Callers build one through
 * of(), since the constructor is package-private.
 */
package com.zalnomex.common;

public class Tuples {

    public static <A, B, C> Triple<A, B, C> of(A first, B second, C third) {
        return new Triple<>(first, second, third);
    }

    public static class Triple<A, B, C> {
        public final A first;
        public final B second;
        public final C third;

        Triple(A first, B second, C third) {
            this.first = first;
            this.second = second;
            this.third = third;
        }
    }
}
