package com.zalnomex.creation.sharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.zalnomex.core.tracking.ChannelSource;
import com.zalnomex.creation.edit.TextBoxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


/**
 * The share dialog after a creation: the first Back only warns, a second Back within 3 s closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogFragmentTest {

    @Test
    public void aSecondBackWithinTheWindowClosesTheDialog() {
        TextBoxActivity host = Robolectric.buildActivity(TextBoxActivity.class).setup().get();
        ShareDialogFragment dialog = ShareDialogFragment.newInstance(7, new ChannelSource("camera"));
        dialog.show(host.getSupportFragmentManager());
        ShadowLooper.idleMainLooper();

        pressBack(dialog);
        assertEquals("Press back again to close", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isAdded());

        pressBack(dialog);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(dialog.isAdded());
    }

    private static void pressBack(ShareDialogFragment dialog) {
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
