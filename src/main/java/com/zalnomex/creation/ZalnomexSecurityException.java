/*
 * Wraps a SecurityException as a checked exception for creation code.
 */
package com.zalnomex.creation;

public class ZalnomexSecurityException extends Exception {
    ZalnomexSecurityException(SecurityException parent) {
        super(parent);
    }
}
