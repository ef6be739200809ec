/*
 * Runs one runtime permission request for several PermissionGroups through a PermissionTarget.
 * requestPermissions settles whatever it can at once: a group that needs a rationale is denied, a
 * fully held group is granted, and both are dropped. All other missing permissions go out in a
 * single request. When the target passes back a result with the same request code,
 * onPermissionsResult gives every result to each remaining group, stores denied permissions that
 * no longer offer a rationale as never-ask-again, and calls each group's grant or deny.
 */
package com.zalnomex.common.permission;

import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.zalnomex.common.permission.target.PermissionTarget;
import com.zalnomex.common.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Handles permission requests using {@link PermissionGroup}s.
 */
public class PermissionRequest {

    private final PermissionTarget target;
    private final List<PermissionGroup> groups;
    private final int requestCode;

    /**
     * @param target      Object that requests and handles permission requests.
     * @param requestCode This code should be passed to {@link PermissionTarget} for correct permissions processing.
     * @param groups      Permission groups.
     */
    public PermissionRequest(PermissionTarget target, int requestCode, PermissionGroup... groups) {
        this.target = target;
        // Copied into an ArrayList because requestPermissions removes settled groups through the
        // iterator, and the list from Arrays.asList cannot remove elements.
        this.groups = new ArrayList<>(Arrays.asList(groups));
        this.requestCode = requestCode;
    }

    /**
     * Processes all given permission groups.
     */
    public void requestPermissions() {
        List<String> notGrantedPermissions = new ArrayList<>();
        for (Iterator<PermissionGroup> iter = groups.iterator(); iter.hasNext(); ) {
            PermissionGroup group = iter.next();

            if (target.shouldShowRationale(group.getPermissions())) {
                group.deny();
                iter.remove();
            } else {
                for (String permission : group.getPermissions()) {
                    boolean isGranted = ContextCompat.checkSelfPermission(target.getContext(), permission) == PackageManager.PERMISSION_GRANTED;

                    if (!isGranted) {
                        // A permission shared by two groups is requested only once; e.g. groups
                        // {A,B} and {B,C} with nothing granted give the request [A,B,C].
                        if (!notGrantedPermissions.contains(permission)) {
                            notGrantedPermissions.add(permission);
                        }
                    } else {
                        group.setResult(permission, PackageManager.PERMISSION_GRANTED);
                    }
                }
            }

            // A group whose permissions are all already held is granted here and removed, so the
            // later result callback never reaches it.
            if (group.allGranted()) {
                group.grant();
                iter.remove();
            }
        }

        if (!notGrantedPermissions.isEmpty()) {
            target.requestPermissions(notGrantedPermissions.toArray(new String[notGrantedPermissions.size()]),
                    requestCode);
        }
    }

    /**
     * Called as a result to permission request.
     */
    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.logContext(target.getContext());

        // Results carrying another request code belong to a different request and are ignored.
        if (this.requestCode != requestCode) {
            return;
        }

        for (PermissionGroup group : groups) {
            for (int i = 0; i < permissions.length; i++) {
                group.setResult(permissions[i], grantResults[i]);
            }

            for (int i = 0; i < permissions.length; i++) {
                // A denied permission for which the system no longer shows a rationale is taken as
                // permanently refused and stored in PermissionPrefs.
                if (grantResults.length > 0 &&
                        grantResults[i] == PackageManager.PERMISSION_DENIED &&
                        !target.shouldShowRationale(new String[]{permissions[i]})) {
                    PermissionPrefs.setNeverAskAgain(target.getContext(), permissions[i], true);
                }
            }

            if (group.allGranted()) {
                group.grant();
            } else {
                group.deny();
            }
        }
    }

    /**
     * Checks whether a permission was marked as 'never ask again'.
     */
    public boolean isNeverAskAgain(String permission) {
        return PermissionPrefs.isNeverAskAgain(target.getContext(), permission);
    }

}
