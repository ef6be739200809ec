package com.zalnomex.commonui;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.m;
import android.support.v4.app.r;
import android.support.v4.g.p;
import android.view.View;
import android.view.ViewGroup;

import com.zalnomex.common.utils.Logger;

/**
 * Pages come from a fixed fragment array. Each page is added under a tag built only from its
 * position and is detached rather than removed, so a revisited position finds its fragment again
 * by that tag.
 */
public class FragmentItemPagerAdapter extends p {

    private static final String tag = FragmentItemPagerAdapter.class.getSimpleName();

    private Fragment[] fragments;

    private final m fragmentManager;
    private r transaction = null;
    private Fragment currentPrimaryItem = null;

    public FragmentItemPagerAdapter(m fragmentManager, Fragment... fragments) {
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
    }

    public Fragment getItem(int position) {
        return fragments[position];
    }

    // Number of pages.
    @Override
    public int a() {
        return fragments.length;
    }

    // Called before the pager changes its pages.
    @Override
    public void a(ViewGroup container) {
        // Pages are added into the container by its id, so a container without an id cannot host
        // them.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }

    // Creates or reattaches the page for the given position.
    @Override
    public Object a(ViewGroup container, int position) {
        // One transaction gathers every add, reattach and detach of an update until b(ViewGroup)
        // commits it.
        if (transaction == null) {
            transaction = fragmentManager.a();
        }
        String itemTag = getItemTag(position);
        // A fragment already registered under this position's tag is reused, e.g. position 2 looks
        // up "FragmentItemPagerAdapter_Item2".
        Fragment fragment = fragmentManager.a(itemTag);
        if (fragment != null) {
            Logger.debug(tag, "Attaching item #" + position + ": f=" + fragment);
            transaction.c(fragment);
        } else {
            fragment = getItem(position);
            Logger.debug(tag, "Adding item #" + position + ": f=" + fragment);
            transaction.a(container.getId(), fragment, getItemTag(position));
        }
        // Every page except the current primary one gets g and h called with false when it is
        // instantiated.
        if (fragment != currentPrimaryItem) {
            fragment.g(false);
            fragment.h(false);
        }

        return fragment;
    }

    // Detaches the page for the given position.
    @Override
    public void a(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.a();
        }
        Logger.debug(tag, "Detaching item #" + position + ": f=" + object + " v="
                + ((Fragment) object).B());
        transaction.b((Fragment) object);
    }

    // Marks the given page as the visible one.
    @Override
    public void b(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Passing the same page again does nothing; otherwise the old primary gets false and the
        // new one true, and null is allowed on either side.
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.g(false);
                currentPrimaryItem.h(false);
            }
            if (fragment != null) {
                fragment.g(true);
                fragment.h(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    // Commits the pending transaction once the pager has finished updating.
    @Override
    public void b(ViewGroup container) {
        if (transaction != null) {
            transaction.e();
            // Cleared so the next update opens a new transaction instead of reusing the committed
            // one.
            transaction = null;
        }
    }

    @Override
    public boolean a(View view, Object object) {
        return ((Fragment) object).B() == view;
    }

    // No state is saved.
    @Override
    public Parcelable b() {
        return null;
    }

    @Override
    public void a(Parcelable state, ClassLoader loader) {
    }

    /**
     * The tag depends only on position, so it is the same for every adapter instance.
     */
    public static String getItemTag(int position) {
        return FragmentItemPagerAdapter.class.getSimpleName() + "_Item" + position;
    }
}
