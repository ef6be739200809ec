/*
 * Round share button with a label under it, bound to one ShareOption. create sets the option and
 * then calls bind. bind fills the icon, background, label and accessibility text from the option,
 * forwards clicks to the listener, and registers the button as the option's listener. The button
 * starts gone: the option's onShown fades it in, and onLoading toggles an indeterminate progress
 * bar and a cancel view that springs in.
 */
package com.zalnomex.creation.sharing.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.zalnomex.creation.AppResources;
import com.zalnomex.creation.R;
import com.zalnomex.creation.sharing.options.ShareOption;

public class ShareButton extends FrameLayout {

    /**
     * Tension and friction for the spring that scales the cancel view in.
     */
    private final int springTension = 400;
    private final int springFriction = 20;
    /**
     * Fade-in length in milliseconds, passed to ViewPropertyAnimator.setDuration.
     */
    private final int fadeDuration = 1000;

    private ShareOptionsAdapter.OptionClickListener listener;
    private ProgressBar progressBar;
    private View cancelProgress;

    /**
     * Each button owns its own spring, which is released in onDetachedFromWindow.
     */
    private Spring spring = SpringSystem.create().createSpring().setSpringConfig(new SpringConfig(springTension, springFriction));
    private ShareOption option;

    public ShareButton(Context context) {
        this(context, null);
    }

    public ShareButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    // Springs the view's scale from 0 to 1; the listener removes itself once the spring rests.
    private void springScale(final View view) {
        // The spring is brought to rest first, so any motion still running from an earlier call
        // stops before the value jumps back.
        spring.setAtRest();

        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                final float value = (float) spring.getCurrentValue();
                view.setScaleX(value);
                view.setScaleY(value);
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                spring.removeListener(this);
            }
        });

        // Jumping to 0 and then setting the end value to 1 makes the spring drive the scale from 0
        // up to 1.
        spring.setCurrentValue(0);
        spring.setEndValue(1);
    }

    /**
     * The option must be set before bind, which reads it. bind also needs the child views that the
     * constructor's init has already inflated.
     */
    public static ShareButton create(Context context, ShareOption option) {
        ShareButton button = new ShareButton(context);
        button.option = option;
        button.bind();
        return button;
    }

    private void init() {

        // These are placeholder params: ShareOptionsLayout.populate replaces them with grid params
        // that hold the cell's row and column.
        setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LayoutInflater.from(getContext()).inflate(AppResources.Layouts.button_dialog_share, this);
    }

    public ShareButton setOnShareListener(ShareOptionsAdapter.OptionClickListener listener) {
        this.listener = listener;
        return this;
    }

    protected void bind() {
        progressBar = findViewById(AppResources.Ids.progress);
        cancelProgress = findViewById(AppResources.Ids.cancel_progress);

        cancelProgress.setBackground(ContextCompat.getDrawable(getContext(), AppResources.DrawableResources.ic_share_button_cancel));

        ImageButton button = findViewById(AppResources.Ids.image_button);
        button.setImageDrawable(option.getIcon(getContext()));
        button.setBackground(option.getButtonBackground(getContext()));
        // The label string also serves as the image button's content description.
        button.setContentDescription(getContext().getString(option.getLabelRes()));
        ((TextView) findViewById(R.id.share_label)).setText(option.getLabelRes());

        // The listener field is read at click time, so setOnShareListener must have run before the
        // first click; with a null listener the click throws.
        button.setOnClickListener(v -> {
            listener.onOptionSelected(option);
        });

        // The button stays hidden until the option's onShown fades it in.
        setVisibility(View.GONE);

        option.setListener(new ShareOption.Listener() {
            @Override
            public void onShown() {
                // Alpha is zeroed before the view becomes visible, so it does not flash at full
                // opacity before the fade starts.
                setAlpha(0f);
                setVisibility(VISIBLE);
                animate()
                        .setDuration(fadeDuration)
                        .alpha(1f);
            }

            @Override
            public void onLoading(boolean value) {
                if (value) {
                    showProgress();
                } else {
                    hideProgress();
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the spring from its SpringSystem when the view leaves the window.
        spring.destroy();
    }

    /**
     * Reverses showProgress: the bar fades out and stops being indeterminate, and the cancel view
     * shrinks to zero. Both end INVISIBLE, so they keep their place in the layout.
     */
    private void hideProgress() {

        progressBar.animate()
                .alpha(0f)
                .withStartAction(() -> progressBar.setAlpha(1.0f))
                .withEndAction(() -> {
                    progressBar.setIndeterminate(false);
                    progressBar.setVisibility(INVISIBLE);
                });

        cancelProgress.animate()
                .scaleX(0.0f)
                .scaleY(0.0f)
                .withEndAction(() -> {
                    cancelProgress.setVisibility(INVISIBLE);
                });
    }

    /**
     * When its fade starts, the bar is made indeterminate, transparent and visible. The cancel
     * view is made visible before springScale so its growing scale can be seen.
     */
    private void showProgress() {

        progressBar.animate()
                .alpha(1.0f)
                .withStartAction(() -> {
                    progressBar.setIndeterminate(true);
                    progressBar.setAlpha(0.0f);
                    progressBar.setVisibility(VISIBLE);
                });

        cancelProgress.setVisibility(VISIBLE);
        springScale(cancelProgress);
    }

}
