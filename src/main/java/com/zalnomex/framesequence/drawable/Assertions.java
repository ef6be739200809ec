/*
 * Static checks that throw IllegalStateException only while the private enabled flag is true; it
 * starts false and nothing here sets it.
 */
package com.zalnomex.framesequence.drawable;

public class Assertions {
    private static boolean enabled = false;

    public static void assertNotNull(Object object) {
        if (enabled && object == null) {
            throw new IllegalStateException("assert not null");
        }
    }

    public static void assertTrue(boolean b) {
        if (enabled && b) {
            throw new IllegalStateException("assert true");
        }
    }
}
