package com.zalnomex.common.lifecycle;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Queries the fragment on every call, so results follow the fragment's current state rather than a
 * value captured at construction.
 */
public class FragmentContext implements ContextProvider {
    private final Fragment fragment;

    public FragmentContext(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Context getContext() {
        return fragment.m();
    }

    @Override
    public String getDescription() {
        return "context = " + fragment.m() +
                " isAdded = " + fragment.t() +
                " isDetached = " + fragment.u() +
                " isRemoving = " + fragment.v() +
                " isResumed = " + fragment.x() +
                " isHidden = " + fragment.y() +
                " isInLayout = " + fragment.w()
                ;
    }
}
