/*
 * Drives the pager adapter through the same startUpdate, instantiateItem, destroyItem and
 * finishUpdate sequence a pager would, inside a Robolectric activity, and checks the fragment
 * manager after each finished update. The fragment for position 0 must be found under the
 * adapter's tag for that position, detached rather than removed when destroyed, and the same
 * instance must come back when position 0 is instantiated again.
 */
package com.zalnomex.commonui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentItemPagerAdapterTest {

    @Test
    public void pagesAreAddedDetachedAndAttachedAgainByTag() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // The container gets a view id because fragment transactions place fragments by container
        // id.
        container.setId(0x7f0f0001);
        activity.setContentView(container);
        Fragment first = new Fragment();
        FragmentItemPagerAdapter adapter = new FragmentItemPagerAdapter(
                activity.getSupportFragmentManager(), first, new Fragment());

        // Every assertion follows a finishUpdate call, so state is only checked once each update
        // is finished.
        adapter.startUpdate(container);
        adapter.instantiateItem(container, 0);
        adapter.finishUpdate(container);
        assertSame(first, activity.getSupportFragmentManager().findFragmentByTag(FragmentItemPagerAdapter.getItemTag(0)));
        assertTrue(first.isAdded());

        adapter.destroyItem(container, 0, first);
        adapter.finishUpdate(container);
        assertTrue(first.isDetached());

        assertSame(first, adapter.instantiateItem(container, 0));
        adapter.finishUpdate(container);
        assertFalse(first.isDetached());
    }
}
