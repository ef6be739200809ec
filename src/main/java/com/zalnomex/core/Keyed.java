/*
 * Exposes a string key; with one method, it can be written as a lambda.
 */
package com.zalnomex.core;

public interface Keyed {
    String getKey();
}
