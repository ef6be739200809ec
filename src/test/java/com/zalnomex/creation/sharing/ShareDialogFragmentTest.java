/*
 * Hosts ShareDialogFragment in a TextBoxActivity and drives it with key events and clicks to check
 * the two-press back guard and repeated sharing to one option. It also builds a ShareOptionsLayout
 * on a ShareOptionsAdapter and counts the views made for options added in two batches. The sharing
 * test swaps the app-wide CreationSharer held by ApplicationDependencyProvider for a recording one
 * and restores the installed one in finally, even when an assertion fails.
 */
package com.zalnomex.creation.sharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.zalnomex.R;
import com.zalnomex.core.tracking.ChannelSource;
import com.zalnomex.creation.ApplicationDependencyProvider;
import com.zalnomex.creation.CreationSharer;
import com.zalnomex.creation.edit.TextBoxActivity;
import com.zalnomex.creation.sharing.options.MoreShareOption;
import com.zalnomex.creation.sharing.options.RedditShareOption;
import com.zalnomex.creation.sharing.options.ShareOption;
import com.zalnomex.creation.sharing.views.ShareOptionsAdapter;
import com.zalnomex.creation.sharing.views.ShareOptionsLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Completable;
import rx.android.schedulers.AndroidSchedulers;


/**
 * The share dialog after a creation: the first Back only warns, a second Back within 3 s closes it;
 * an option whose share has completed shares again when tapped; the options grid shows each once.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogFragmentTest {

    @Test
    public void aSecondBackWithinTheWindowClosesTheDialog() {
        TextBoxActivity host = Robolectric.buildActivity(TextBoxActivity.class).setup().get();
        ShareDialogFragment dialog = ShareDialogFragment.newInstance(7, new ChannelSource("camera"));
        dialog.show(host.getSupportFragmentManager());
        // Idling runs the fragment transaction, so the dialog is added and shown before any keys
        // are sent.
        ShadowLooper.idleMainLooper();

        pressBack(dialog);
        // The toast is the first press's only visible effect, and the dialog must still be added.
        assertEquals("Press back again to close", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isAdded());

        pressBack(dialog);
        // One second of looper time, inside the 3 s window, lets the dismissal started by the
        // second press complete.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void anOptionCanBeSharedToAgainAfterItsShareCompleted() {
        CreationSharer installed = ApplicationDependencyProvider.getDependency();
        List<ShareOption> shares = new ArrayList<>();
        ApplicationDependencyProvider.setDependency(new CreationSharer() {
            @Override
            public Completable share(AppCompatActivity activity, long creationId, ShareOption option) {
                shares.add(option);
                // The share completes at once, but its completion is delivered on the main thread,
                // so idling the looper is what finishes each share.
                return Completable.complete().observeOn(AndroidSchedulers.mainThread());
            }

            @Override
            public String getName() {
                // Only share is recorded; the name still comes from the installed sharer.
                return installed.getName();
            }
        });
        try {
            TextBoxActivity host = Robolectric.buildActivity(TextBoxActivity.class).setup().get();
            ShareDialogFragment dialog = ShareDialogFragment.newInstance(7, new ChannelSource("camera"));
            dialog.show(host.getSupportFragmentManager());
            ShadowLooper.idleMainLooper();
            ViewGroup options = dialog.getView().findViewById(R.id.list_sharing);

            // Clicks the first option's button, and the idle lets that share complete before the
            // same button is clicked again.
            options.getChildAt(0).findViewById(R.id.image_button).performClick();
            ShadowLooper.idleMainLooper();
            options.getChildAt(0).findViewById(R.id.image_button).performClick();
            ShadowLooper.idleMainLooper();

            // Two recorded shares show that a completed share leaves the option able to share
            // again.
            assertEquals(2, shares.size());
        } finally {
            ApplicationDependencyProvider.setDependency(installed);
        }
    }

    @Test
    public void optionsAddedLaterShowOnceEachInTheGrid() {
        TextBoxActivity host = Robolectric.buildActivity(TextBoxActivity.class).setup().get();
        ShareOptionsLayout layout = new ShareOptionsLayout(host);
        ShareOptionsAdapter adapter = new ShareOptionsAdapter();
        // The layout is bound to the adapter before any options exist, so it must pick up later
        // additions.
        layout.setShareOptionsContainer(adapter);

        // Options arrive in two calls of one each, and the layout must end with two children,
        // without the first option repeated.
        adapter.addOptions(Collections.singletonList(new RedditShareOption()));
        adapter.addOptions(Collections.singletonList(new MoreShareOption()));

        assertEquals(2, layout.getChildCount());
    }

    private static void pressBack(ShareDialogFragment dialog) {
        // A down and an up together form one back press.
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
