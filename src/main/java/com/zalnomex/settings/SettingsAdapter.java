/*
 * Abstract RecyclerView adapter that shows the SettingsItem array a subclass returns from
 * getItems() as one text row per item, and republishes row clicks as an Observable.
 * onCreateViewHolder inflates the shared row layout into an ItemViewHolder. onBindViewHolder sets
 * that row's localized label and a click listener that pushes the row's item into a shared
 * subject. getItemCount and binding both call getItems() every time, so a subclass must return the
 * same length and order on every call.
 */
package com.zalnomex.settings;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnomex.R;

import rx.Observable;
import rx.subjects.PublishSubject;

public abstract class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.ItemViewHolder> {
    /**
     * A PublishSubject does not replay, so a subscriber only receives clicks made after it
     * subscribes.
     */
    private final PublishSubject<SettingsItem> itemClicks = PublishSubject.create();

    @Override
    public ItemViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return createItemViewHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    public ItemViewHolder createItemViewHolder(final ViewGroup parent, final int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // gives the row correct layout params.
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_recycler_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    public void bindItemViewHolder(ItemViewHolder holder, final int position) {
        final String titleText = getItems()[position].getLabel(holder.context);
        holder.titleView.setText(titleText);
        // The listener captures the position at bind time and looks the item up again on click,
        // which matches only while getItems() keeps returning the same array contents.
        holder.clickableView.setOnClickListener(v -> itemClicks.onNext(getItems()[position]));
    }

    @Override
    public int getItemCount() {
        return getItems().length;
    }

    public Observable<SettingsItem> itemClickObservable() {
        // asObservable hides the subject, so subscribers cannot push items into the click stream.
        return itemClicks.asObservable();
    }

    public abstract SettingsItem[] getItems();


    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        private TextView titleView;
        private View clickableView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Kept so bindItemViewHolder can resolve the item's string resource without another
            // Context.
            this.context = itemView.getContext();
            this.titleView = (TextView) itemView.findViewById(R.id.text);
            this.clickableView = itemView.findViewById(R.id.clickable_view);
        }
    }

    public enum SettingsItem {
        EDIT_PROFILE(R.string.edit_profile), LOG_OUT(R.string.settings_sign_out), RATE_US(R.string.settings_rate_us_on_google_play), PRIVACY_POLICY(R.string.settings_privacy), TERMS(R.string.settings_terms);


        /**
         * String resource id, resolved only when getLabel is called, so the text comes from
         * whatever Context is passed in.
         */
        int labelRes;

        SettingsItem(int label) {
            this.labelRes = label;
        }

        public String getLabel(Context context) {
            return context.getString(labelRes);
        }
    }
}
