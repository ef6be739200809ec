package com.zalnomex.homepager;

import com.zalnomex.callback.RenderCallback;

/**
 * Contract between HomePagerActivity and HomePresenter. Pages are 1 categories, 2 creation, 3
 * profile, and 0 is undefined.
 */
public interface HomeContract {

    /**
     * Implemented by the view; lets the presenter control it and query page info.
     */
    interface HomeView {

        void setTransitionProgress(float positionOffset);

        void switchToPage(int position, boolean animated);

        void setSearchQuery(String query);

        /**
         * Converts pager position 0..2 to page 1..3, and anything else to 0.
         */
        int mapPositionToPage(int position);

        void setNavigationVisible(boolean visible, boolean drawerOpen);

        boolean canGoBack();

        void setCreationVisible(boolean visible);

        int getNavigationBarHeight();

        HomeTransitionController.TransitionElement[] getNavigationElements();

        void showProfileFragment();

        void callSuperBackPressed();

    }

    /**
     * Implemented by the presenter.
     */
    interface PresenterContract extends RenderCallback {
    }
}
