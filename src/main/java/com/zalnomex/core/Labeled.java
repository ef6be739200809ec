/*
 * Single-method interface for types that supply a string label.
 */
package com.zalnomex.core;

public interface Labeled {
    String getLabel();
}
