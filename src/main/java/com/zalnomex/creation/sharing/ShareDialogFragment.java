/*
 * Shows the share dialog and carries out the presenter's view calls. The fragment creates a
 * SharePresenter and attaches itself in onCreate with the upload id and channel source from its
 * arguments. It then forwards option taps, the Skip/Done button, back key presses and dismissal to
 * the presenter. After each layout pass it asks the presenter to start the intro, whose animations
 * are chained through the ConditionalRunnable end actions returned here. The isDone flag switches
 * the bottom button from Skip to Done and survives recreation through the saved state.
 */
package com.zalnomex.creation.sharing;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.zalnomex.common.BundleBuilder;
import com.zalnomex.core.tracking.ChannelSource;
import com.zalnomex.creation.AppResources;
import com.zalnomex.creation.sharing.options.EmailShareOption;
import com.zalnomex.creation.sharing.options.FacebookShareOption;
import com.zalnomex.creation.sharing.options.InstagramShareOption;
import com.zalnomex.creation.sharing.options.LinkShareOption;
import com.zalnomex.creation.sharing.options.MessengerShareOption;
import com.zalnomex.creation.sharing.options.MoreShareOption;
import com.zalnomex.creation.sharing.options.RedditShareOption;
import com.zalnomex.creation.sharing.options.ShareOption;
import com.zalnomex.creation.sharing.options.SmsShareOption;
import com.zalnomex.creation.sharing.options.TumblrShareOption;
import com.zalnomex.creation.sharing.options.TwitterShareOption;
import com.zalnomex.creation.sharing.views.RevealImageView;
import com.zalnomex.creation.sharing.views.ShareOptionsAdapter;
import com.zalnomex.creation.sharing.views.ShareOptionsLayout;

import java.util.ArrayList;
import java.util.List;

public class ShareDialogFragment extends DialogFragment implements ShareContract.View {
    private final String tag = "ShareDialogFragment";

    private final String doneExtraKey = "EXTRA_IS_DONE";

    /**
     * Passed to SpringConfig as the spring tension, not used as a time in milliseconds.
     */
    private final int animationDuration = 400;
    /**
     * Passed to SpringConfig as the spring friction.
     */
    private final int animationBounce = 20;

    /**
     * Created together with the fragment; it is only usable after attach runs in onCreate.
     */
    private ShareContract.Presenter presenter = new SharePresenter();
    private ShareOptionsAdapter optionsAdapter;
    /**
     * Runs just before dismiss in dismissView; when it is null, nothing extra happens.
     */
    private Runnable dismissCallback;

    private View mainView;
    private TextView skipButton;
    private RevealImageView checkMark;
    private ShareOptionsLayout shareOptions;

    private boolean isDone = false;

    /**
     * Stores the id and the ChannelSource bundle as arguments so onCreate can rebuild them,
     * including after recreation.
     */
    public static ShareDialogFragment newInstance(long uploadId, ChannelSource shareParams) {
        ShareDialogFragment dialog = new ShareDialogFragment();
        dialog.setArguments(new BundleBuilder()
                .put("UPLOAD_ID_EXTRA", uploadId)
                .put(ChannelSource.KEY, shareParams.toBundle())
                .build());
        return dialog;
    }

    public void setDismissCallback(Runnable callback) {
        dismissCallback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, android.R.style.Theme_Translucent_NoTitleBar);
        // Back no longer closes the dialog by itself; the key listener set in onCreateDialog
        // routes it to the presenter.
        setCancelable(false);
        ChannelSource shareParams = new ChannelSource(getArguments().getBundle(ChannelSource.KEY));
        presenter.attach(this, getArguments().getLong("UPLOAD_ID_EXTRA"), shareParams);
        // The opened event is sent only on first creation, not when restoring from saved state.
        if (savedInstanceState == null) {
            presenter.onViewCreated();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.layout.screen_sharing_dialog, null, false);
        mainView = view.findViewById(AppResources.id.view_main);
        skipButton = (TextView) view.findViewById(AppResources.id.button_skip);
        checkMark = (RevealImageView) view.findViewById(AppResources.id.check_mark);
        // Fires on every layout pass and is never removed; the presenter's isIntroStarted flag
        // keeps the intro to one run. Waiting for layout lets getHalfHeight return a real height.
        mainView.getViewTreeObserver().addOnGlobalLayoutListener(() -> presenter.startIntro());
        shareOptions = (ShareOptionsLayout) view.findViewById(AppResources.id.list_sharing);
        // The adapter is created here, so populateOptions and hideOptions need onCreateView to
        // have run.
        shareOptions.setShareOptionsContainer(optionsAdapter = new ShareOptionsAdapter());
        optionsAdapter.setOnOptionClickListener(presenter::onShareOptionSelected);
        populateOptions();
        // One button serves as Skip until animateDone and as Done after it; clicks that arrive
        // after the fragment is detached are ignored.
        view.findViewById(AppResources.id.button_skip).setOnClickListener(v -> {
            if (isAdded()) {
                if (isDone) {
                    presenter.onDoneClicked();
                } else {
                    presenter.onSkipClicked();
                }
            }
        });

        // Restores the Done label directly, without the animation animateDone would play.
        if (savedInstanceState != null) {
            isDone = savedInstanceState.getBoolean(doneExtraKey);
            if (isDone) {
                skipButton.setText(AppResources.string.dialog_share_done);
            }
        }
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnKeyListener((d, keyCode, event) -> {
            boolean consumed = false;
            // Back is consumed on both key down and key up so the dialog never handles it, and the
            // presenter only sees the down event. If the fragment is detached, the down event is
            // left unconsumed.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (!isAdded()) {
                        return consumed;
                    }
                    presenter.onBackPressed();
                }
                consumed = true;
            }
            return consumed;
        });
        return dialog;
    }

    /**
     * The order here is the order in which the options appear in the list.
     */
    private void populateOptions() {
        List<ShareOption> options = new ArrayList<>();
        options.add(new FacebookShareOption());
        options.add(new MessengerShareOption());
        options.add(new TwitterShareOption());
        options.add(new TumblrShareOption());
        options.add(new InstagramShareOption());
        options.add(new EmailShareOption());
        options.add(new LinkShareOption());
        options.add(new SmsShareOption());
        options.add(new RedditShareOption());
        options.add(new MoreShareOption());
        optionsAdapter.addOptions(options);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(doneExtraKey, isDone);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Both this and onDestroyView call onDestroy; the second call only sets the same flags
        // again, because pendingShare is already null.
        presenter.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.onDestroy();
    }
    public void show(FragmentManager manager) {
        show(manager, tag);
    }

    @Override
    public AppCompatActivity getActivityHost() {
        // The host must be an AppCompatActivity, or this cast throws.
        return (AppCompatActivity) getActivity();
    }

    @Override
    public void dismissView() {
        // The callback runs before dismiss, while the fragment is still attached.
        if (dismissCallback != null) {
            dismissCallback.run();
        }
        dismiss();
    }

    @Override
    public void setSkipEnabled(boolean enabled) {
        skipButton.setEnabled(enabled);
    }

    @Override
    public int getHalfHeight() {
        // Returns 0 until mainView has been laid out.
        return mainView.getHeight() / 2;
    }

    /**
     * Returns the end action when animating. It returns null both for an instant move and when no
     * view has that id, so callers chaining on it need animate true and an existing view. The
     * animated path sets translationY, while the instant path sets Y.
     */
    @Override
    public ConditionalRunnable animateY(int viewId, int y, boolean animate) {
        View view = getView().findViewById(viewId);
        if (view != null) {
            ConditionalRunnable onFinishRunnable = null;
            if (animate) {
                onFinishRunnable = new ConditionalRunnable();
                // The end action runs after the 300 ms slide and only does something once it has
                // been configured.
                ViewCompat.animate(view).setDuration(300L).translationY(y).setInterpolator(new AccelerateDecelerateInterpolator()).withEndAction(onFinishRunnable).start();
            } else {
                view.setY(y);
            }
            return onFinishRunnable;
        }
        return null;
    }

    /**
     * Same contract as animateY: an end action for an animated fade, and null for an instant fade
     * or a missing view.
     */
    @Override
    public ConditionalRunnable animateAlpha(int viewId, float alpha, boolean animate) {
        View view = getView().findViewById(viewId);
        if (view != null) {
            ConditionalRunnable onFinishRunnable = null;
            if (animate) {
                onFinishRunnable = new ConditionalRunnable();
                ViewCompat.animate(view).setDuration(300L).alpha(alpha).withEndAction(onFinishRunnable).start();
            } else {
                view.setAlpha(alpha);
            }
            return onFinishRunnable;
        }
        return null;
    }

    @Override
    public ConditionalRunnable animateCheckmark() {
        // The runnable is passed to reveal along with a 300 ms duration and returned for the
        // presenter to configure.
        ConditionalRunnable onFinishRunnable = new ConditionalRunnable();
        checkMark.reveal(300L, onFinishRunnable);
        return onFinishRunnable;
    }

    @Override
    public ConditionalRunnable hideOptions() {
        // No completion hook is exposed for these animations, so null is returned and the
        // presenter calls this last, without chaining.
        optionsAdapter.startAnimations();
        return null;
    }

    @Override
    public void animateDone() {
        // Only the first call animates; later finished shares leave the button alone.
        if (!isDone) {
            isDone = true;
            // Shrinks the button to zero, swaps in the Done text while it is invisible, then lets
            // a spring grow it back to full scale.
            skipButton.animate().scaleX(0).scaleY(0).withEndAction(new Runnable() {
                @Override
                public void run() {
                    skipButton.setText(AppResources.string.dialog_share_done);
                    SpringSystem.create().createSpring().setSpringConfig(new SpringConfig(animationDuration, animationBounce)).addListener(new SimpleSpringListener() {
                        @Override
                        public void onSpringUpdate(Spring spring) {
                            float scale = (float) spring.getCurrentValue();
                            skipButton.setScaleX(scale);
                            skipButton.setScaleY(scale);
                        }

                        @Override
                        public void onSpringAtRest(Spring spring) {
                            // The listener and the spring are released once it settles, so no
                            // spring is left running.
                            spring.removeListener(this);
                            spring.destroy();
                        }
                    }).setEndValue(1);
                }
            });
        }
    }

    @Override
    public void showToast(int stringId) {
        // Skips the toast once the fragment has been detached.
        if (isAdded()) {
            Toast.makeText(getContext(), stringId, Toast.LENGTH_SHORT).show();
        }
    }
}
