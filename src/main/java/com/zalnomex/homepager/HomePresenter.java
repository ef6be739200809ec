/*
 * Drives the home pager's navigation: it picks the page to show from intents, clicks and back
 * presses. It also animates the shared navigation bar between pages and while the creation drawer
 * slides. The activity creates it, registers each page's TransitionStateProvider through
 * registerTransitionState, and calls onStart before scroll or drawer events arrive, because
 * onStart builds the HomeTransitionController from the view's navigation elements. It listens to
 * the ViewPager and to the creation page's drawer. onStop clears the view and the controller,
 * after which handleIntent does nothing.
 */
package com.zalnomex.homepager;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalnomex.common.utils.AppUtils;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.creationhome.CreationHomeContract;
import com.zalnomex.creationhome.CreationHomePresenter;
import com.zalnomex.profile.CreationPreviewContract;
import com.zalnomex.profile.ProfilePresenter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class HomePresenter implements ViewPager.OnPageChangeListener, CreationHomeContract.DrawerListenerView, HomeContract.PresenterContract {

    /**
     * Cleared in onStop, and handleIntent checks it for null.
     */
    private HomeContract.HomeView view;
    private HomeTransitionController transitionController;

    /**
     * Holds mapPositionToPage of the value given to onPageSelected, or the page an intent switched
     * to (the first page shown fires no onPageSelected), so it is compared against page numbers.
     */
    private int scrollState;
    /**
     * Page chosen by the last intent that was handled.
     */
    private int currentPage = 0;
    /**
     * Raw value passed to onDrawerStateChanged. Navigation counts as visible while it equals 1.
     */
    private int selectedPage = 2;
    /**
     * Set from the intent's extra and cleared on any change of the pager's scroll state.
     */
    private boolean leaveImmediately = false;

    private CreationHomeContract.CreationHomePresenter creationData;
    private CreationPreviewContract.PreviewView profileData;

    /**
     * Keys are page numbers 1..3, not pager positions, so mapPositionToPage converts a position
     * before each lookup.
     */
    private HashMap<Integer, HomeTransitionController.TransitionStateProvider> transitionStates = new HashMap<>();
    /**
     * Providers that are also TransitionListeners. The controller tells each of them whether it is
     * in the middle of a transition.
     */
    private ArrayList<HomeTransitionController.TransitionListener> transitionViews = new ArrayList<>();

    /**
     * Pager position of the last scroll that was handled. It is restored from saved state so that
     * direction detection continues after recreation.
     */
    private int lastTransitionPosition = 0;

    public HomePresenter(HomeContract.HomeView view, Bundle savedInstanceState) {
        this.view = view;

        if (savedInstanceState != null) {
            lastTransitionPosition = savedInstanceState.getInt("last_transition_position_key");
        }
    }

    @Override
    public void onStart() {
        // Needs the view's navigation elements to be built already.
        transitionController = new HomeTransitionController(view.getNavigationElements(), this);
    }

    @Override
    public void onStop() {
        view = null;
        transitionController = null;
    }

    public void handleIntent(Intent intent) {
        Logger.debug("HomePresenter", "onNewIntent(", intent, ")");
        if (view != null) {
            int targetPage = getTargetPage(intent);
            if (targetPage == 0) {
                throw new IllegalStateException("HomeContract.PAGE_UNDEFINED can not be explicitly provided as a target page!");
            }
            currentPage = targetPage;
            scrollState = targetPage;
            view.switchToPage(currentPage, false);
            Logger.debug("HomePresenter", "view.switchToPage() targetPage = ", currentPage);

            // The page is switched before the query is set, so setSearchQuery can reach the new
            // page even while that switch is still pending.
            if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
                String query = intent.getStringExtra(SearchManager.QUERY);
                view.setSearchQuery(query);
            }

            // Read last and removed from the intent, so handling the same intent again does not
            // bring the flag back.
            leaveImmediately = getLeaveImmediately(intent);
        }
    }

    // Pages: 1 categories, 2 creation, 3 profile.
    public void handleBackPress() {
        // Categories first gets the chance to consume back, and canGoBack is asked only on page 1.
        // Otherwise leaveImmediately exits at once, or back returns to creation (page 2) and exits
        // only from there. Example: on page 3 without the flag, back switches to page 2 and a
        // second back exits.
        if (scrollState != 1 || !view.canGoBack()) {
            if (leaveImmediately) {
                view.callSuperBackPressed();
            } else {
                if (scrollState != 2) {
                    view.switchToPage(2, true);
                } else {
                    view.callSuperBackPressed();
                }
            }
        }
    }

    public void onCreationClicked() {
        // Tapping creation while on that page opens its drawer; from any other page the tap only
        // switches to creation.
        if (scrollState == 2) {
            view.setCreationVisible(true);
        } else {
            view.switchToPage(2, true);
        }
    }

    public void onCategoriesClicked() {
        view.switchToPage(1, true);
    }

    public void onProfileClicked() {
        view.switchToPage(3, true);
    }

    /**
     * Created lazily and kept, so a recreated fragment is given the same instance as long as this
     * presenter lives.
     */
    public CreationHomeContract.CreationHomePresenter getCreationData() {
        if (creationData == null) {
            creationData = new CreationHomePresenter();
        }
        return creationData;
    }

    public CreationPreviewContract.PreviewView getProfileData() {
        if (profileData == null) {
            profileData = new ProfilePresenter();
        }
        return profileData;
    }

    public void saveState(Bundle outState) {
        outState.putInt("last_transition_position_key", lastTransitionPosition);
    }

    public void registerTransitionState(int position, HomeTransitionController.TransitionStateProvider stateProvider) {
        // Registering the same page again replaces its map entry but adds the provider to the
        // listener list again.
        transitionStates.put(position, stateProvider);
        if (stateProvider instanceof HomeTransitionController.TransitionListener) {
            transitionViews.add((HomeTransitionController.TransitionListener) stateProvider);
        }
    }

    public Collection<HomeTransitionController.TransitionListener> getTransitionViews() {
        return transitionViews;
    }

    public int getNavigationBarHeight() {
        return view.getNavigationBarHeight();
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // Only drawer views that provide transition states drive the navigation.
        if (drawerView instanceof HomeTransitionController.TransitionStateProvider) {
            HomeTransitionController.TransitionStateProvider stateProvider = (HomeTransitionController.TransitionStateProvider) drawerView;
            // Drawer transitions always target the creation page's states (key 2), and apply only
            // while that page shows: the drawer closing as the pager leaves it (goToPage) must not
            // pull the navigation back to the creation page.
            HomeTransitionController.TransitionStateProvider creation = transitionStates.get(2);
            if (scrollState == 2) {
                transitionController.applyTransition(stateProvider, creation, slideOffset);
            }
            // Dimming follows the slide even when the navigation is not moved.
            view.setTransitionProgress(slideOffset);
        }
    }

    @Override
    public void onDrawerStateChanged(int position) {
        selectedPage = position;
        // Passes false for drawerOpen, so the creation button is shown.
        view.setNavigationVisible(selectedPage == 1, false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Example: last=0 and the pager settles at position 1 with offset 0. Then from=0, to=1 and
        // offset 1, so the 0→1 transition ends fully applied. From last=2 back to 1, a settle to
        // the left keeps from=1, to=2 and offset 0.
        final int pageFromScroll = resolveLeftPage(position, positionOffset);
        final int pageToScroll = pageFromScroll + 1;
        float resolvedOffset = resolveOffset(position, positionOffset);

        // Runs when a page exists to the right of position or when the offset was snapped.
        // Example: with three pages registered, position 2 at offset 0 and last position 2, size 3
        // is not greater than 3 and the offset is unchanged, so nothing is applied.
        if (transitionStates.size() > position + 1 || positionOffset != resolvedOffset) {
            int lastPagerTransitionPosition = this.lastTransitionPosition;
            // Updated before the lookup so that the next call compares against this position.
            this.lastTransitionPosition = position;

            HomeTransitionController.TransitionStateProvider pageFrom = transitionStates.get(view.mapPositionToPage(pageFromScroll));
            HomeTransitionController.TransitionStateProvider pageTo = transitionStates.get(view.mapPositionToPage(pageToScroll));

            // If a provider is missing, the scroll details are reported and no transition is
            // applied.
            if (pageFrom != null && pageTo != null) {
                transitionController.applyTransition(pageFrom, pageTo, resolvedOffset);
            } else {
                String details = "position: " + position
                        + ", positionOffset: " + positionOffset
                        + ", lastPagerTransitionPosition: " + lastPagerTransitionPosition
                        + ", leftPosition: " + pageFromScroll
                        + ", rightPosition: " + pageToScroll;
                ErrorReporter.report(new IllegalArgumentException("HomeTransitionController onPageScrolled: pageFrom or pageTo is null, details: " + details));
            }
        }
    }

    @Override
    public void onPageSelected(int state) {
        scrollState = view.mapPositionToPage(state);
        // Selecting the profile page asks that page to refresh.
        if (scrollState == 3) {
            view.showProfileFragment();
        }
    }

    @Override
    public void onPageScrollStateChanged(int page) {
        // Any scroll state change, including a smooth programmatic switch, cancels
        // leaveImmediately, so back then goes to creation first.
        leaveImmediately = false;
    }

    private int resolveLeftPage(int position, float positionOffset) {
        // A settle to the right pairs the page with its left neighbour (its offset snaps to 1), so
        // a jump from 0 to 2 ends on page 2's state too, not on page 1's.
        return positionOffset == 0 && lastTransitionPosition < position ? position - 1 : position;
    }

    private float resolveOffset(int position, float positionOffset) {
        // When the pager settles (offset 0) at a new position, the offset becomes 1 if it moved
        // right and 0 if it moved left. Example: last position 2 and position 0 give 0.
        if (positionOffset == 0 && lastTransitionPosition != position) {
            positionOffset = position > lastTransitionPosition ? 1 : 0;
        }
        return positionOffset;
    }

    private boolean getLeaveImmediately(Intent intent) {
        // The finally block removes the extra even if reading it throws, so the flag is used only
        // once.
        try {
            return intent.getBooleanExtra("EXTRA_LEAVE_IMMEDIATELY", false);
        } finally {
            intent.removeExtra("EXTRA_LEAVE_IMMEDIATELY");
        }
    }

    private int getTargetPage(Intent intent) {
        int targetPage;
        // Only 1..3 are accepted and an absent extra means 1 for a search, else 2. Other values
        // become 2 and are reported, so 0 is never returned.
        switch (AppUtils.getIntExtra(intent, "EXTRA_PAGE", Intent.ACTION_SEARCH.equals(intent.getAction()) ? 1 : 2)) {
            case 1:
                targetPage = 1;
                break;
            case 3:
                targetPage = 3;
                break;
            case 2:
                targetPage = 2;
                break;
            default:
                targetPage = 2;
                ErrorReporter.report(new IllegalStateException("Incorrect state was provided by Intent"));
                break;
        }
        return targetPage;
    }

    @Override
    public void onChanged(boolean drawerOpen) {
        // Navigation stays visible while the drawer is open or while the last drawer state was 1.
        view.setNavigationVisible((drawerOpen || selectedPage == 1), drawerOpen);
    }
}
