/*
 * Checked throwable that wraps whatever failure stopped ghost-account creation, keeping it as the
 * cause.
 */
package com.zalnomex.core.authentication;

public class CanNotCreateGhostAccountException extends Throwable {

    public CanNotCreateGhostAccountException(final Throwable t) {
        super(t);
    }
}
