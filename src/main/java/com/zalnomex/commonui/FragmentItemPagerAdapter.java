package com.zalnomex.commonui;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zalnomex.common.utils.Logger;

/**
 * Pages come from a fixed fragment array. Each page is added under a tag built only from its
 * position and is detached rather than removed, so a revisited position finds its fragment again
 * by that tag.
 */
public class FragmentItemPagerAdapter extends PagerAdapter {

    private static final String tag = FragmentItemPagerAdapter.class.getSimpleName();

    private Fragment[] fragments;

    private final FragmentManager fragmentManager;
    private FragmentTransaction transaction = null;
    private Fragment currentPrimaryItem = null;

    public FragmentItemPagerAdapter(FragmentManager fragmentManager, Fragment... fragments) {
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
    }

    public Fragment getItem(int position) {
        return fragments[position];
    }

    // Number of pages.
    @Override
    public int getCount() {
        return fragments.length;
    }

    // Called before the pager changes its pages.
    @Override
    public void startUpdate(ViewGroup container) {
        // Pages are added into the container by its id, so a container without an id cannot host
        // them.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }

    // Creates or reattaches the page for the given position.
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // One transaction gathers every add, reattach and detach of an update until finishUpdate
        // commits it.
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        String itemTag = getItemTag(position);
        // A fragment already registered under this position's tag is reused, e.g. position 2 looks
        // up "FragmentItemPagerAdapter_Item2".
        Fragment fragment = fragmentManager.findFragmentByTag(itemTag);
        if (fragment != null) {
            Logger.debug(tag, "Attaching item #" + position + ": f=" + fragment);
            transaction.attach(fragment);
        } else {
            fragment = getItem(position);
            Logger.debug(tag, "Adding item #" + position + ": f=" + fragment);
            transaction.add(container.getId(), fragment, getItemTag(position));
        }
        // Every page except the current primary one gets its menu and user-visible hint off when it is
        // instantiated.
        if (fragment != currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    // Detaches the page for the given position.
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        Logger.debug(tag, "Detaching item #" + position + ": f=" + object + " v="
                + ((Fragment) object).getView());
        transaction.detach((Fragment) object);
    }

    // Marks the given page as the visible one.
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Passing the same page again does nothing; otherwise the old primary gets false and the
        // new one true, and null is allowed on either side.
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    // Commits the pending transaction once the pager has finished updating.
    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            transaction.commitNowAllowingStateLoss();
            // Cleared so the next update opens a new transaction instead of reusing the committed
            // one.
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    // No state is saved.
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * The tag depends only on position, so it is the same for every adapter instance.
     */
    public static String getItemTag(int position) {
        return FragmentItemPagerAdapter.class.getSimpleName() + "_Item" + position;
    }
}
