/*
 * Package-private checked exception that carries a message and passes the causing exception to its
 * superclass.
 */
package com.zalnomex.gif;

class BrokenGifException extends Exception {
    public BrokenGifException(String message, Exception e) {
        super(message, e);
    }
}
