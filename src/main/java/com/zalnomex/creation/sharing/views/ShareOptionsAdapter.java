/*
 * Holds the share options for a ShareOptionsLayout and builds one ShareButton per position when
 * asked. addOptions appends to the list and asks the attached layout to rebuild; the layout itself
 * calls setLayout. startAnimations later fires each option's onShown on a timer, which fades in
 * the button bound to that option.
 */
package com.zalnomex.creation.sharing.views;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.zalnomex.creation.sharing.options.ShareOption;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ShareOptionsAdapter {

    /**
     * getOptions returns this same list, so changes made through it skip notifyDataChanged.
     */
    protected final List<ShareOption> options = new ArrayList<>();
    private final int staggerDelay = 20;
    /**
     * Created together with the adapter, so posts run on the looper of the thread that constructed
     * it.
     */
    private Handler handler = new Handler();
    private ShareOptionsLayout layout;
    private OptionClickListener listener;

    public int getOptionCount() {
        return options.size();
    }

    /**
     * A null collection is ignored, and duplicates are appended as given.
     */
    public void addOptions(Collection<ShareOption> newOptions) {
        if (newOptions != null) {
            options.addAll(newOptions);
            notifyDataChanged();
        }
    }

    public List<ShareOption> getOptions() {
        return options;
    }

    /**
     * Returns null when out of range; the layout only asks for indexes below getOptionCount.
     */
    private ShareOption getOption(int position) {
        return position < getOptionCount() && position >= 0 ?
                options.get(position) : null;
    }

    public void setOnOptionClickListener(OptionClickListener listener) {
        this.listener = listener;
    }

    private void notifyDataChanged() {
        if (layout != null) {
            layout.populate();
        }
    }

    void setLayout(ShareOptionsLayout layout) {
        this.layout = layout;
    }

    public View createView(ViewGroup parent, int position) {
        final ShareButton shareButton = ShareButton.create(parent.getContext(), getOption(position));
        return shareButton.setOnShareListener(listener);
    }

    // Shows the options one after another, each a little later than the previous.
    public void startAnimations() {
        long delay = 0;
        for (ShareOption option : getOptions()) {
            // The delay is incremented before use, so three options fire at 20, 40 and 60 ms.
            // Options past the tenth have no bound button and so no listener, and for them nothing
            // happens.
            handler.postDelayed(option::notifyShown, delay += staggerDelay);
        }
    }

    public interface OptionClickListener {
        void onOptionSelected(ShareOption option);
    }

}
