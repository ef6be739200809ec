package com.zalnomex.common.permission.target;

import android.content.Context;

/**
 * Defines methods to interact with Activity or Fragment for permission requests.
 */
public abstract class PermissionTarget<T> {

    private T target;

    /**
     * The constructor is package-private, so only subclasses in this package can wrap a host.
     */
    PermissionTarget(T target) {
        this.target = target;
    }

    /**
     * The wrapped host is reachable only from subclasses in this package.
     */
    T getTarget() {
        return target;
    }

    /**
     * Checks if a rationale should be shown for any of the given permissions.
     */
    public abstract boolean shouldShowRationale(String[] permissions);

    /**
     * Requests permissions.
     */
    public abstract void requestPermissions(String[] permissions, int requestCode);

    /**
     * @return Current context.
     */
    public abstract Context getContext();
}
