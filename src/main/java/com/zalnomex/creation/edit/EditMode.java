/*
 * Lists editor states, from UNDEFINED and INITIAL through tool modes such as TRIMMER and CROP to
 * FINAL.
 */
package com.zalnomex.creation.edit;

public enum EditMode {
    UNDEFINED,
    INITIAL,
    NONE,
    TRIMMER,
    CAPTION,
    STICKER,
    CROP,
    FINAL;
}
