/*
 * Checks PermissionRequest for a one-permission group asked through a fragment: a held permission
 * runs the granted callback with no system request, and a refusal reported under the request's own
 * code runs the denied callback and marks the permission never-ask-again, while a result under
 * another code is ignored.
 */
package com.zalnomex.common.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.zalnomex.common.permission.target.FragmentPermissionTarget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {

    private static final String CAMERA = Manifest.permission.CAMERA;

    private FragmentActivity activity;
    private PermissionRequest request;
    /**
     * Records which group callback ran; empty means none.
     */
    private final StringBuilder outcome = new StringBuilder();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once, so it has its activity before a request is made
        // through it.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        request = new PermissionRequest(new FragmentPermissionTarget(fragment), 7,
                new PermissionGroup(new String[]{CAMERA}, () -> outcome.append("granted"), () -> outcome.append("denied")));
    }

    @Test
    public void heldPermissionIsGrantedWithoutAsking() {
        shadowOf(activity).grantPermissions(CAMERA);

        request.requestPermissions();

        assertEquals("granted", outcome.toString());
        // No request reached the activity, so the user was not asked.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void refusalDeniesTheGroupAndIsRememberedAsNeverAskAgain() {
        request.requestPermissions();
        assertEquals(CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Code 8 is not this request's 7, so the result is not for it.
        request.onPermissionsResult(8, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("", outcome.toString());

        request.onPermissionsResult(7, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("denied", outcome.toString());
        assertTrue(request.isNeverAskAgain(CAMERA));
    }
}
