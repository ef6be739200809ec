/*
 * Hosts a three-page swipe pager (categories, creation, profile) with a bottom navigation bar and
 * a splash fade, and acts as the view for HomePresenter. onCreate builds the presenter, then the
 * fragments, which register their transition states with it, then the navigation elements. Only
 * then does it call presenter.onStart, because the transition controller created there reads those
 * elements. Clicks, back presses, intents and pager scrolls go to the presenter, which calls back
 * through the HomeView methods. Page switches requested while not resumed are held in pendingPage
 * and replayed in onResume. Pages are numbered 1..3, while pager positions are 0..2.
 */
package com.zalnomex.homepager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.zalnomex.R;
import com.zalnomex.categories.CategoriesFragment;
import com.zalnomex.common.LockableViewPager;
import com.zalnomex.common.lifecycle.LifecycleActivity;
import com.zalnomex.common.lifecycle.LoggingComponent;
import com.zalnomex.common.lifecycle.StaticContext;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.common.utils.ViewUtils;
import com.zalnomex.commonui.FragmentItemPagerAdapter;
import com.zalnomex.core.BasicFeedIdentifier;
import com.zalnomex.creationhome.CreationHomeFragment;
import com.zalnomex.creationhome.RoundedBitmapTransformation;
import com.zalnomex.creationhome.UriListener;
import com.zalnomex.profile.ProfileFragment;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

public class HomePagerActivity extends LifecycleActivity implements UriListener, HomeContract.HomeView {

    /**
     * Splash timing in milliseconds: the overlay stays opaque for one second, then fades out over
     * 0.8 seconds.
     */
    private final int splashFadeDelay = 1000;
    private final int splashFadeDuration = 800;
    /**
     * Pager positions start at 0, and the page numbers used by the presenter are these plus one.
     */
    private final int positionCategories = 0;
    private final int positionCreation = 1;
    private final int positionProfile = 2;

    /**
     * Page number (1..3) waiting for onResume, where 0 means nothing is pending. setSearchQuery
     * also reads it to find the page about to be shown.
     */
    private int pendingPage = 0;

    private HomePresenter presenter;
    private LockableViewPager pager;
    private FragmentItemPagerAdapter pagerAdapter;
    /**
     * Built in onCreate from the five navigation views. The presenter's transition controller
     * reads it through getNavigationElements.
     */
    private HomeTransitionController.TransitionElement[] navigationElements;
    private View creationButton;
    private View splashOverlay;
    private ImageView thumbnailView;

    /**
     * Static, so it is created once and shared by all instances of the activity; its radius comes
     * from the resources of the first activity that asks for it.
     */
    private static Transformation thumbnailTransform;

    /**
     * Registered in the constructor, so it is in place before onCreate runs.
     */
    public HomePagerActivity() {
        addComponent(new LoggingComponent(new StaticContext(this), "HomePagerActivity"));
    }

    /**
     * Sets leaveImmediately and openFrontCamera to false.
     */
    public static Intent createIntent(Context context, int targetPage) {
        return createIntent(context, targetPage, false);
    }

    public static Intent createIntent(Context context, int targetPage, boolean leaveImmediately) {
        return createIntent(context, targetPage, leaveImmediately, false);
    }

    /**
     * HomePresenter reads EXTRA_PAGE, which defaults to 2 when absent (1 for ACTION_SEARCH). It
     * also reads and then removes EXTRA_LEAVE_IMMEDIATELY.
     */
    public static Intent createIntent(Context context, int targetPage, boolean leaveImmediately, boolean openFrontCamera) {
        return new Intent(context, HomePagerActivity.class)
                .putExtra("EXTRA_PAGE", targetPage)
                .putExtra("EXTRA_LEAVE_IMMEDIATELY", leaveImmediately)
                .putExtra("EXTRA_FORCE_OPEN_FRONT_CAMERA", openFrontCamera);
    }

    /**
     * Builds the intent with both flags false and starts it from the given context.
     */
    public static void startPage(Context context, int targetPage) {
        Intent intent = createIntent(context, targetPage);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Attached before super.onCreate, so logging is ready for every step that follows.
        Logger.attach(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager);

        Logger.debug("HomePagerActivity", "onCreate(" + savedInstanceState + ")");

        // The presenter must exist before setupFragments, which hands it to each fragment and
        // registers their transition states with it.
        presenter = new HomePresenter(this, savedInstanceState);

        pager = (LockableViewPager) findViewById(R.id.view_pager);
        splashOverlay = findViewById(R.id.splash_overlay);

        setupFragments();

        View categoriesButton = findViewById(R.id.navigation_button_categories);
        creationButton = findViewById(R.id.navigation_button_creation);
        View profileButton = findViewById(R.id.navigation_button_profile);

        categoriesButton.setOnClickListener(v -> presenter.onCategoriesClicked());
        creationButton.setOnClickListener(v -> presenter.onCreationClicked());
        profileButton.setOnClickListener(v -> presenter.onProfileClicked());

        thumbnailView = (ImageView) ViewUtils.findView(this, R.id.image_thumbnail);

        // The order of this array does not matter to the controller, which matches each element to
        // a state by its view id.
        navigationElements = new HomeTransitionController.TransitionElement[]{
                HomeTransitionController.TransitionElement.of(categoriesButton),
                HomeTransitionController.TransitionElement.of(creationButton),
                HomeTransitionController.TransitionElement.of(profileButton),
                HomeTransitionController.TransitionElement.of(findViewById(R.id.navigation_background)),
                HomeTransitionController.TransitionElement.of(findViewById(R.id.navigation_underline))
        };

        // Must come after navigationElements is set, because onStart creates the transition
        // controller from view.getNavigationElements().
        presenter.onStart();

        // Only a fresh launch handles the launch intent and plays the splash; after recreation the
        // intent is not applied again.
        if (savedInstanceState == null) {
            // Posted to the pager's queue instead of running inside onCreate. If the activity is
            // not resumed when it runs, switchToPage stores the page in pendingPage.
            pager.post(() -> presenter.handleIntent(getIntent()));
            splashOverlay.setVisibility(View.VISIBLE);
            // The overlay stays for splashFadeDelay, fades to transparent over splashFadeDuration,
            // and is set to GONE at the end so it no longer takes part in layout.
            splashOverlay.animate()
                        .alpha(0)
                        .setStartDelay(splashFadeDelay)
                        .setDuration(splashFadeDuration)
                        .withEndAction(() -> splashOverlay.setVisibility(View.GONE));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replays, without animation, a page switch that was requested while the activity was not
        // resumed.
        if (pendingPage != 0) {
            goToPage(pendingPage, false);
            pendingPage = 0;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with removeOnPageChangeListener in onStop. Keep the two calls symmetric.
        pager.addOnPageChangeListener(presenter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        pager.removeOnPageChangeListener(presenter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter.onStop clears its view and controller, so the presenter's lifetime ends with
        // this activity.
        presenter.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the presenter's last pager transition position so that its constructor can restore
        // it after recreation.
        presenter.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent delivered to the running activity gets the same page and search handling as
        // the launch intent.
        presenter.handleIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // The presenter handles back entirely and calls callSuperBackPressed only when the
        // activity should really go back.
        presenter.handleBackPress();
    }

    /**
     * For each page, reuses a fragment the FragmentManager restored under the adapter's tag, or
     * creates a new one. It then sets listeners and presenters again, because these are set by
     * method calls and a restored fragment does not keep them. Transition states are registered
     * under page numbers 1..3, not under pager positions.
     */
    public void setupFragments() {
        CreationHomeFragment homeFragment;
        Fragment fragment = getFragment(positionCreation);

        if (fragment != null && fragment instanceof CreationHomeFragment) {
            homeFragment = (CreationHomeFragment) fragment;
        } else {
            homeFragment = new CreationHomeFragment();
        }

        homeFragment.setDrawerListener(this.presenter);
        homeFragment.setPresenter(this.presenter.getCreationData());
        homeFragment.setUriListener(this);
        // Registered under page 2, the key that the presenter's drawer transitions look up.
        presenter.registerTransitionState(2, homeFragment);

        ProfileFragment profileFragment;
        Fragment profileFrag = getFragment(positionProfile);

        if (profileFrag != null && profileFrag instanceof ProfileFragment) {
            profileFragment = (ProfileFragment) profileFrag;
        } else {
            // A newly created profile page shows the feed from BasicFeedIdentifier.me().
            profileFragment = ProfileFragment.newInstance(BasicFeedIdentifier.me());
        }

        profileFragment.setPresenter(presenter.getProfileData());
        presenter.registerTransitionState(3, profileFragment);

        CategoriesFragment categoriesFragment;
        Fragment categoriesFrag = getFragment(positionCategories);

        if (categoriesFrag != null && categoriesFrag instanceof CategoriesFragment) {
            categoriesFragment = (CategoriesFragment) categoriesFrag;
        } else {
            categoriesFragment = new CategoriesFragment();
        }

        presenter.registerTransitionState(1, categoriesFragment);

        // The array index is the pager position.
        Fragment[] fragments = new Fragment[3];

        fragments[positionCategories] = categoriesFragment;
        fragments[positionCreation] = homeFragment;
        fragments[positionProfile] = profileFragment;

        pagerAdapter = new FragmentItemPagerAdapter(getSupportFragmentManager(), fragments);

        // The offscreen limit equals the page count, so all three pages stay alive while the user
        // swipes away from them.
        pager.setOffscreenPageLimit(pagerAdapter.getCount());
        pager.setAdapter(pagerAdapter);
    }

    @Override
    public void switchToPage(int targetPage, boolean smooth) {
        // While the activity is not resumed, the switch is deferred. A later request overwrites an
        // earlier one, so onResume shows only the last page requested.
        if (isActivityResumed()) {
            goToPage(targetPage, smooth);
        } else {
            pendingPage = targetPage;
        }
    }

    @Override
    public void setSearchQuery(String query) {
        // Only a current page that implements SearchableFragment gets the query. Otherwise the
        // query is dropped. A page switch waiting for onResume counts as current (position page - 1).
        Fragment currentFragment = pagerAdapter.getItem(pendingPage != 0 ? pendingPage - 1 : pager.getCurrentItem());
        if (currentFragment instanceof SearchableFragment) {
            ((SearchableFragment) currentFragment).setQuery(query);
        }
    }

    // Pages: 1 categories, 2 creation, 3 profile; 0 means undefined.
    @Override
    public int mapPositionToPage(int position) {
        int page;
        switch (position) {
            case positionCategories:
                page = 1;
                break;
            case positionCreation:
                page = 2;
                break;
            case positionProfile:
                page = 3;
                break;
            // Any other position maps to 0.
            default:
                page = 0;
                break;
        }
        return page;
    }

    @Override
    public void showProfileFragment() {
        // refreshIfVisible(true) is called only if a profile fragment already exists under its
        // tag.
        Fragment fragment = getFragment(positionProfile);
        if (fragment != null && fragment instanceof ProfileFragment) {
            ProfileFragment profileFragment = (ProfileFragment) fragment;
            profileFragment.refreshIfVisible(true);
        }
    }

    @Override
    public boolean canGoBack() {
        // Asks the categories page to consume the back press. True means it did, and the presenter
        // then does nothing more.
        Fragment backStackFragment = getFragment(positionCategories);
        return backStackFragment != null && backStackFragment instanceof CategoriesFragment && ((CategoriesFragment) backStackFragment).handleBackPressed();
    }

    @Override
    public void setCreationVisible(boolean visible) {
        // Opens or closes the creation page's drawer with animation, and does nothing if that
        // fragment is not attached yet.
        Fragment fragment = getFragment(positionCreation);
        if (fragment != null && fragment instanceof CreationHomeFragment) {
            if (visible) {
                ((CreationHomeFragment) fragment).openDrawer(true);
            } else {
                ((CreationHomeFragment) fragment).closeDrawer(true);
            }
        }
    }

    @Override
    public void setTransitionProgress(float positionOffset) {
        // Passes the drawer slide progress on so that the creation page can dim its views.
        Fragment fragment = getFragment(positionCreation);
        if (fragment != null && fragment instanceof CreationHomeFragment) {
            CreationHomeFragment homeFragment = (CreationHomeFragment) fragment;
            homeFragment.dimViews(positionOffset);
        }
    }

    @Override
    public void callSuperBackPressed() {
        // Skips this class's onBackPressed, which would send the press back to the presenter.
        super.onBackPressed();
    }

    /**
     * Maps page 1..3 to a pager position. Any other page is reported and falls back to creation.
     * Leaving creation closes its drawer first. Example: targetPage 3 while at position 1 closes
     * the drawer and then moves to position 2.
     */
    private void goToPage(int targetPage, boolean smooth) {
        int position;

        switch (targetPage) {
            case 1:
                position = positionCategories;
                break;
            case 2:
                position = positionCreation;
                break;
            case 3:
                position = positionProfile;
                break;
            default:
                position = positionCreation;
                ErrorReporter.report(new IllegalArgumentException("targetPage is incorrect!"));
                break;
        }

        // Does nothing when the pager is already there, so choosing the current page does not
        // close the drawer.
        if (pager.getCurrentItem() != position) {
            if (targetPage != 2) {
                setCreationVisible(false);
            }
            pager.setCurrentItem(position, smooth);
        }
    }

    private Fragment getFragment(int position) {
        // Looks the fragment up by the adapter's tag for the position, which finds restored pages
        // as well as current ones.
        String tag = FragmentItemPagerAdapter.getItemTag(position);
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Override
    public int getNavigationBarHeight() {
        return ViewUtils.getNavigationBarHeight(this);
    }

    @Override
    public HomeTransitionController.TransitionElement[] getNavigationElements() {
        return navigationElements;
    }

    @Override
    public void setNavigationVisible(boolean visible, boolean drawerOpen) {
        // The pager's lock follows navigation visibility, and the creation button is hidden while
        // the drawer is open.
        pager.setLocked(visible);

        if (drawerOpen) {
            creationButton.setVisibility(View.GONE);
        } else {
            creationButton.setVisibility(View.VISIBLE);
        }
    }

    public Transformation getThumbnailTransform() {
        // Built lazily once. The radius is half the thumbnail size, so the square thumbnail is
        // drawn with fully rounded corners.
        if (thumbnailTransform == null) {
            thumbnailTransform = new RoundedBitmapTransformation(getResources().getDimensionPixelOffset(R.dimen.navigation_control_gallery_size) / 2);
        }
        return thumbnailTransform;
    }

    @Override
    public void onUriSelected(Uri uri) {
        // thumbnailView is looked up in onCreate, and the load is skipped if the layout has no
        // such view.
        if (thumbnailView != null) {
            // Picasso loads the picked image, resizes and center-crops it to a square of the
            // gallery size, and then rounds it.
            Picasso.with(this)
                    .load(uri)
                    .resizeDimen(R.dimen.navigation_control_gallery_size, R.dimen.navigation_control_gallery_size)
                    .centerCrop()
                    .transform(getThumbnailTransform())
                    .into(thumbnailView);
        }
    }

}
