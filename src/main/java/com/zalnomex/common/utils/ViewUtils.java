/*
 * Static Android view helpers. They measure system bars, find views, show and hide the soft
 * keyboard, fade views in and out, flip toggle buttons, tint drawables, and set margins and system
 * UI flags. The navigation bar size is the gap between the display's real metrics and its usable
 * metrics. The fade helpers share state through a tag stored on each view under
 * R.id.ANIMATION_TAG_KEY: showWithFade and setGoneAnimated set it when a fade starts and clear it
 * when a fade finishes normally. Both check that tag before deciding to skip.
 * CancelAwareAnimatorListener records cancellation, so a fade that a newer call superseded does
 * not apply its end state.
 */
package com.zalnomex.common.utils;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zalnomex.common.Callbacks;
import com.zalnomex.common.R;
import com.zalnomex.common.ToggleImageButton;

public class ViewUtils {
    /**
     * Marker objects stored as the view tag while a show or hide fade is running; the fade methods
     * only test the tag against null, so just their presence matters.
     */
    private static Object showAnimationTag = new Object();
    private static Object hideAnimationTag = new Object();

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static int getNavigationBarHeight(Activity activity) {
        return getNavigationBarHeight(activity.getWindowManager());
    }

    /**
     * Yields 0 unless DeviceQuirks reports translucent system bars; otherwise it yields the full
     * navigation bar height.
     */
    public static int getNavigationBarHeightIfPresent(Activity activity) {
        if (DeviceQuirks.isTranslucentSystemBars()) {
            return getNavigationBarHeight(activity.getWindowManager());
        }
        return 0;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static int getNavigationBarHeight(WindowManager windowManager) {
        int result = 0;
        // getRealMetrics exists only from API 17, so older devices always get 0.
        if (Build.VERSION.SDK_INT >= 17) {
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            int usableHeight = metrics.heightPixels;
            // getRealMetrics overwrites the same metrics object, so usableHeight has to be read
            // first; for example, a real height of 1920 and a usable height of 1794 give 126.
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
            int realHeight = metrics.heightPixels;
            // When the bar sits along a side edge, the two heights match and the result stays 0;
            // getNavigationBarWidth measures that case.
            if (realHeight > usableHeight)
                result = realHeight - usableHeight;
        }
        return result;
    }

    /**
     * Returns null for a null parent or when no view has the id; T is inferred from the assignment
     * target and the cast is unchecked.
     */
    public static <T> T findView(View parent, int id) {
        View view = null;
        if (parent != null) {
            try {
                view = parent.findViewById(id);
            } catch (ClassCastException e) {
                // ignore this exception and return null
            }
        }
        //noinspection unchecked
        return (T) view;
    }

    public static <T> T findView(Activity parent, int id) {
        View view = null;
        if (parent != null) {
            try {
                view = parent.findViewById(id);
            } catch (ClassCastException e) {
                // ignore this exception and return null
            }
        }
        //noinspection unchecked
        return (T) view;
    }

    public static void showKeyboard(EditText editText) {
        final InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Two requests are made: a global toggle with SHOW_FORCED, then a show request aimed at
        // editText itself.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_NOT_ALWAYS);

        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token; flags of 0 hide the keyboard without conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static int getNavigationBarWidth(WindowManager windowManager) {
        int result = 0;
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            int usableWidth = metrics.widthPixels;
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
            int realWidth = metrics.widthPixels;
            // Non-zero only when the usable width is narrower than the real width, as with a
            // side-mounted bar; for example, 1920 minus 1794 gives 126.
            if (realWidth > usableWidth)
                result = realWidth - usableWidth;
        }
        return result;
    }

    public static int getStatusBarHeight(Resources resources) {
        int result = 0;
        // Looks up the platform dimension by name; an id of 0 means it was not found, and 0 is
        // returned.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getStatusBarHeightIfPresent(Resources resources) {
        if (DeviceQuirks.isTranslucentSystemBars()) {
            return getStatusBarHeight(resources);
        }
        return 0;
    }

    public static int getActionBarHeight(Context context) {
        int result = 0;
        TypedValue tv = new TypedValue();
        // resolveAttribute with resolveRefs true follows theme references; the complex dimension
        // is converted to pixels, so 56dp at density 3 gives 168; a theme without the attribute
        // gives 0.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            result = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return result;
    }

    public static void setVisibleAnimated(final View view, boolean visibility, boolean animateTransitions) {
        if (visibility) {
            showWithFade(view, animateTransitions);
        } else {
            hideWithFade(view, animateTransitions);
        }
    }

    public static void showWithFade(View view, boolean animated) {
        // An immediate show cancels any running fade, so that fade's listener sees the cancel and
        // does not set GONE afterwards.
        if (!animated) {
            view.animate().cancel();
            view.setAlpha(1);
            view.setVisibility(View.VISIBLE);
        } else {
            final Object tag = view.getTag(R.id.ANIMATION_TAG_KEY);
            // Skips only when the view is fully shown and idle; a non-null tag means a fade
            // (possibly a hide) is still running, so the show must restart.
            if (view.getVisibility() == View.VISIBLE && view.getAlpha() == 1 && tag == null) {
                return;
            }
            view.setTag(R.id.ANIMATION_TAG_KEY, showAnimationTag);
            // Cancelling the previous fade fires its cancel and end callbacks; its end handler
            // returns early, leaving the newly set tag in place.
            view.animate().cancel();
            // setListener replaces the animator's previous listener, so each fade gets a fresh
            // cancel flag.
            view.animate().alpha(1).setListener(new CancelAwareAnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    Logger.debug("anim_111", "show start");
                    super.onAnimationStart(animation);
                    // A hidden view is made visible at alpha 0 when the fade begins; a view that
                    // is already visible keeps its current alpha.
                    if (view.getVisibility() != View.VISIBLE) {
                        view.setAlpha(0);
                        view.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    Logger.debug("anim_111", "show end " + isCancelled());
                    // A superseded fade leaves visibility and the tag to the newer call.
                    if (isCancelled()) {
                        return;
                    }

                    super.onAnimationEnd(animation);
                    view.setVisibility(View.VISIBLE);
                    // Clearing the tag marks the view idle, so a repeated show can return early.
                    view.setTag(R.id.ANIMATION_TAG_KEY, null);
                }
            }).start();
        }
    }

    public static void hideWithFade(View view, boolean animated) {
        setGoneAnimated(view, animated, Callbacks::doNothing);
    }

    public static void setGoneAnimated(View view, boolean animated, Runnable runnable) {
        if (!animated) {
            view.animate().cancel();
            view.setVisibility(View.GONE);
            // The callback runs at once here; on the animated path it runs only after a fade
            // completes. It never runs after a cancelled fade or when the early return below is
            // taken.
            MenuUtils.ifNotNull(runnable, Runnable::run);
        } else {
            final Object tag = view.getTag(R.id.ANIMATION_TAG_KEY);
            // Unlike the show check, alpha is ignored here, because a GONE view is hidden whatever
            // its alpha.
            if (view.getVisibility() == View.GONE && tag == null) {
                return;
            }
            view.setTag(R.id.ANIMATION_TAG_KEY, hideAnimationTag);
            view.animate().cancel();
            // The view stays visible while it fades to 0 and becomes GONE only at the end; its
            // alpha remains 0 afterwards.
            view.animate().alpha(0).setListener(new CancelAwareAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    Logger.debug("anim_111", "hide end " + isCancelled());
                    if (isCancelled()) {
                        return;
                    }
                    super.onAnimationEnd(animation);
                    view.setVisibility(View.GONE);
                    view.setTag(R.id.ANIMATION_TAG_KEY, null);
                    MenuUtils.ifNotNull(runnable, Runnable::run);
                }
            }).start();
        }
    }

    public static void setAlphaVisibility(View view, float alpha) {
        view.setAlpha(alpha);
        // Only an alpha of exactly 0 gives INVISIBLE, which keeps the view's layout space; 0.01
        // stays VISIBLE.
        if (alpha == 0) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void animateToggleScale(ToggleImageButton view,
                                          boolean state,
                                          float scale) {
        // Shows the old state while the button shrinks, switches to the new state at the smallest
        // scale, then grows back to 1. The pivot uses integer division, so a width of 45 gives 22.
        view.setChecked(!state);
        view.setPivotX(view.getWidth() / 2);
        view.setPivotY(view.getHeight() / 2);

        view.animate().scaleX(scale)
                .scaleY(scale)
                .setInterpolator(new DecelerateInterpolator())
                .withEndAction(() -> {
                    view.setChecked(state);
                    // ViewPropertyAnimator starts this second animation on its own on the next
                    // frame, so no start call is needed.
                    view.animate()
                            .scaleX(1)
                            .scaleY(1)
                            .setInterpolator(new AccelerateInterpolator());
                });
    }

    public static void animateToggle(ToggleImageButton view,
                                     boolean state) {
        view.setChecked(!state);
        view.setPivotX(view.getWidth() / 2);
        // Scaling only X to 0 and back makes a horizontal flip, with the state switched while the
        // button is edge-on.
        view.animate().scaleX(0f)
                .withEndAction(() -> {
                    view.setChecked(state);
                    view.animate().scaleX(1);
                });
    }

    public static void addBottomMargin(View view, int bottomMargin) {
        // The view's layout params must be MarginLayoutParams or the cast throws; the amount is
        // added to the existing margin, so repeated calls add up, for example 16 plus 48 gives 64.
        final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        mlp.setMargins(mlp.leftMargin, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin + bottomMargin);
        view.setLayoutParams(mlp);
    }

    public static int getScreenHeight(Context context) {
        // Comes from the resources' display metrics for the current orientation, not from
        // getRealMetrics.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Full screen: the status and navigation bars stay hidden until the user swipes from an edge.
     */
    public static void hideSystemUi(Activity activity) {
        // The LAYOUT flags lay content out as if the bars were hidden, so it does not shift when
        // the user swipes them back in.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static boolean isPortrait(Context c) {
        // Landscape and undefined orientations both return false.
        return c.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static void tintDrawable(Drawable tintDrawable, int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            DrawableCompat.setTint(DrawableCompat.wrap(tintDrawable), color);
        } else {
            // mutate keeps the filter from reaching other drawables that share the same state;
            // SRC_IN applies the color while keeping the drawable's alpha.
            tintDrawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public static void tintDrawableWithResource(Context context, Drawable tintDrawable, int color) {
        // color is a color resource id, resolved through the context before tinting.
        tintDrawable(tintDrawable, ContextCompat.getColor(context, color));
    }

    /**
     * The platform calls onAnimationCancel before onAnimationEnd, so isCancelled is already true
     * when a cancelled animation reaches its end callback.
     */
    public abstract static class CancelAwareAnimatorListener implements Animator.AnimatorListener {
        private boolean cancelled = false;

        public CancelAwareAnimatorListener() {
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // Subclasses that override onAnimationStart must call super, as showWithFade does, or
            // the flag is not reset.
            cancelled = false;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            cancelled = true;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        public boolean isCancelled() {
            return cancelled;
        }
    }
}
