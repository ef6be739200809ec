/*
 * Linear search that treats two nulls as equal and compares any other pair with equals.
 */
package com.zalnomex.common.utils;

public class ArrayUtils {

    public static <T> boolean contains(T[] array, T value) {
        for (T item : array) {
            if (AppUtils.areEqual(item, value)) {
                return true;
            }
        }
        return false;
    }
}
