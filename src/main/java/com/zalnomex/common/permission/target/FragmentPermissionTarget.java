/*
 * Adapts a support Fragment to PermissionTarget. Requests go through the fragment, so its own
 * result callback receives them. The context is the fragment's host activity, which is null while
 * the fragment is not attached.
 */
package com.zalnomex.common.permission.target;

import android.content.Context;
import android.support.v4.app.Fragment;

public class FragmentPermissionTarget extends PermissionTarget<Fragment> {

    public FragmentPermissionTarget(Fragment target) {
        super(target);
    }

    @Override
    public boolean shouldShowRationale(String[] permissions) {
        // Returns true as soon as any permission needs a rationale; an empty array gives false.
        for (String permission : permissions) {
            if (getTarget().shouldShowRequestPermissionRationale(permission)) return true;
        }
        return false;
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode) {
        getTarget().requestPermissions(permissions, requestCode);
    }

    @Override
    public Context getContext() {
        return getTarget().getActivity();
    }
}
