/*
 * Context provider backed by a support fragment; it reads the fragment's context on every call
 * rather than caching one at construction, so the result follows the fragment's current
 * attachment.
 */
package com.zalnomex.common.lifecycle;

import android.content.Context;
import android.support.v4.app.Fragment;

public class FragmentContext implements ContextProvider {
    private final Fragment fragment;

    public FragmentContext(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Context getContext() {
        return fragment.getContext();
    }

    @Override
    public String getDescription() {
        // Builds a one-line snapshot, taken at call time, of the fragment's context and its added,
        // detached, removing, resumed, hidden and in-layout flags.
        return "context = " + fragment.getContext() +
                " isAdded = " + fragment.isAdded() +
                " isDetached = " + fragment.isDetached() +
                " isRemoving = " + fragment.isRemoving() +
                " isResumed = " + fragment.isResumed() +
                " isHidden = " + fragment.isHidden() +
                " isInLayout = " + fragment.isInLayout()
                ;
    }
}
