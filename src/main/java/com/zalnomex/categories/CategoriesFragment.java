/*
 * Lists categories in a RecyclerView and can overlay a search feed. While started, it subscribes
 * to the core categories manager, flat-maps to its categories and hands their tags to the adapter
 * on the main thread; onStop ends that subscription. A setQuery that comes before the view exists
 * is parked in pendingQuery and applied in onViewCreated. Search results live as a child
 * FeedFragment in R.id.search_feed, which handleBackPressed removes. getState serves per-view
 * transition states built from the inflated layout.
 */
package com.zalnomex.categories;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnomex.R;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.core.BasicFeedIdentifier;
import com.zalnomex.core.FeedIdentifier;
import com.zalnomex.core.FeedIdentifierFactory;
import com.zalnomex.core.GfyCore;
import com.zalnomex.core.downloading.CategoriesManager;
import com.zalnomex.core.gfycatapi.pojo.ZalnoMexCategory;
import com.zalnomex.homepager.HomeTransitionController;
import com.zalnomex.homepager.SearchableFragment;
import com.zalnomex.onecategoryview.CategoryActivity;
import com.zalnomex.picker.feed.FeedFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Home page 1: the categories of GfyCore's categories manager; a tap opens the category's feed.
 * A search query shows that search's feed over the list until back closes it.
 */
public class CategoriesFragment extends Fragment implements HomeTransitionController.TransitionStateProvider, SearchableFragment {
    private static final String TAG = "CategoriesFragment";

    /**
     * Created with the fragment, so it outlives view recreation and keeps its last list; a new
     * view just attaches it again.
     */
    private final CategoriesAdapter adapter = new CategoriesAdapter();
    private HashMap<Integer, HomeTransitionController.TransitionState> viewStates;
    private Subscription categoriesSubscription;
    /**
     * A query that came before the view existed; shown once it does.
     */
    private String pendingQuery;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_categories, container, false);
        // Rebuilt on every onCreateView, so the states refer to the current view; null before the
        // first one, which getState checks.
        viewStates = HomeTransitionController.TransitionStateFactory.createStateMap(rootView);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clearing afterwards stops the same query from replacing the feed again if the view is
        // recreated.
        if (pendingQuery != null) {
            showSearch(pendingQuery);
            pendingQuery = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new subscription on each start, ended by onStop, so the two stay paired; results move
        // to the main thread because the RecyclerView must be touched there. An error is only
        // logged and ends this subscription until the next onStart.
        categoriesSubscription = GfyCore.getCategoriesManager()
                .toObservable()
                .flatMap(CategoriesManager::getCategories)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(categories -> adapter.setCategories(categories.getTags()),
                        e -> Logger.error(TAG, "categories", e));
    }

    @Override
    public void onStop() {
        super.onStop();
        categoriesSubscription.unsubscribe();
    }

    @Override
    public void setQuery(String query) {
        // getView is non-null only between onCreateView and onDestroyView; before that the search
        // container does not exist.
        if (getView() != null) {
            showSearch(query);
        } else {
            pendingQuery = query;
        }
    }

    private void showSearch(String query) {
        // replace drops any earlier search feed, so only the latest query shows;
        // commitAllowingStateLoss lets this run after state is saved, at the cost of the change
        // being lost on restore.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.search_feed, FeedFragment.newInstance(BasicFeedIdentifier.search(query)))
                .commitAllowingStateLoss();
    }

    /**
     * Closes a shown search; true when there was one.
     */
    public boolean handleBackPressed() {
        // showSearch is the only code here that adds to this container, so any child found is the
        // search feed.
        Fragment search = getChildFragmentManager().findFragmentById(R.id.search_feed);
        if (search == null) {
            return false;
        }
        getChildFragmentManager().beginTransaction().remove(search).commitAllowingStateLoss();
        return true;
    }

    @Override
    public HomeTransitionController.TransitionState getState(int viewId) {
        // Null before the view exists or for an id missing from the map.
        return viewStates == null ? null : viewStates.get(viewId);
    }

    private static class CategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<ZalnoMexCategory> categories = new ArrayList<>();

        /**
         * The list is kept as given, not copied, and every row is redrawn.
         */
        void setCategories(List<ZalnoMexCategory> categories) {
            this.categories = categories;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // simple_list_item_1's root is a TextView, which onBindViewHolder casts itemView to;
            // the anonymous subclass is needed because ViewHolder is abstract.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ZalnoMexCategory category = categories.get(position);
            ((TextView) holder.itemView).setText(category.getTagText());
            // Set on every bind so a recycled row opens the category it now shows; the id has the
            // same tag-key-colon-name form as ZalnomexNavigation.openCategory.
            holder.itemView.setOnClickListener(view -> {
                FeedIdentifier feed = FeedIdentifierFactory.create(FeedIdentifier.FeedType.tag.getKey() + ":" + category.getTag());
                CategoryActivity.start(view.getContext(), feed, category.getTagText());
            });
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }
    }
}
