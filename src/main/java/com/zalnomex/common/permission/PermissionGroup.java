package com.zalnomex.common.permission;

import android.content.pm.PackageManager;

import java.util.Arrays;

/**
 * A group of permissions that typically appear together, e.g. accessStorage, readStorage etc.
 */
public class PermissionGroup {

    private final String[] permissions;
    private final int[] grantResults;
    private final Runnable onGranted;
    private final Runnable onDenied;

    /**
     * @param permissions Permissions within the group.
     * @param onGranted   The action that should be called when all permissions in the group are granted.
     * @param onDenied    The action that should be called when at least 1 permission in the group is denied.
     */
    public PermissionGroup(String[] permissions, Runnable onGranted, Runnable onDenied) {
        this.permissions = permissions;
        grantResults = new int[permissions.length];
        // Every slot starts as denied, so a permission with no reported result keeps the group
        // from being granted.
        Arrays.fill(grantResults, PackageManager.PERMISSION_DENIED);
        this.onGranted = onGranted;
        this.onDenied = onDenied;
    }

    /**
     * Must be set before a call to {@link #allGranted()}.
     */
    public void setResult(String permission, int result) {
        // Unknown names are ignored. A name listed twice gets the result in every matching slot.
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(permission)) {
                grantResults[i] = result;
            }
        }
    }

    /**
     * @return True if all permissions in the group are granted.
     * Make sure {@link #setResult(String, int)} was called before.
     */
    public boolean allGranted() {
        // A group with no permissions counts as all granted.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public void grant() {
        onGranted.run();
    }

    public void deny() {
        onDenied.run();
    }
}
