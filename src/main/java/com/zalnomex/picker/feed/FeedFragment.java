package com.zalnomex.picker.feed;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnomex.R;
import com.zalnomex.common.lifecycle.FragmentContext;
import com.zalnomex.common.lifecycle.LifecycleFragment;
import com.zalnomex.common.recycler.EndlessScrollListener;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.core.FeedIdentifier;
import com.zalnomex.core.downloading.FeedManager;
import com.zalnomex.core.downloading.FeedPage;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;
import com.zalnomex.core.tracking.ChannelSource;
import com.zalnomex.feed.single.SingleViewActivity;

/**
 * Shows one feed (the identifier in its arguments) as a grid of posters, watched through
 * GfyCore's feed manager while started; scrolling near the end loads the next page, and a tap
 * opens the item in the single view. Subclasses may wrap the feed's adapter in a list of their own.
 */
public class FeedFragment extends LifecycleFragment {
    private static final String TAG = "FeedFragment";
    private static final String FEED_IDENTIFIER_KEY = "FEED_IDENTIFIER";

    private final FeedPresenter feedPresenter;
    private FeedIdentifier feedIdentifier;
    private FeedAdapter feedAdapter;
    private RecyclerView recyclerView;

    public static FeedFragment newInstance(FeedIdentifier feedIdentifier) {
        FeedFragment fragment = new FeedFragment();
        fragment.setArguments(createArguments(feedIdentifier));
        return fragment;
    }

    public static Bundle createArguments(FeedIdentifier feedIdentifier) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(FEED_IDENTIFIER_KEY, feedIdentifier);
        return arguments;
    }

    public FeedFragment() {
        feedPresenter = new FeedPresenter(new FragmentContext(this));
        addComponent(feedPresenter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        feedIdentifier = (FeedIdentifier) getArguments().getSerializable(FEED_IDENTIFIER_KEY);
        feedPresenter.setup(feedIdentifier, new FeedListener());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feed, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(getColumnCount(), StaggeredGridLayoutManager.VERTICAL));
        feedAdapter = new FeedAdapter(feedIdentifier, this::onItemClick);
        recyclerView.setAdapter(createAdapter(feedAdapter));
        recyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore(int currentPage) {
                feedPresenter.loadMore();
            }
        });
    }

    /**
     * The adapter the list shows; the feed's own by default.
     */
    protected RecyclerView.Adapter createAdapter(FeedAdapter feedAdapter) {
        return feedAdapter;
    }

    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    protected void onItemClick(FeedIdentifier feedIdentifier, Zalnomex zalnomex, int indexInFeed) {
        SingleViewActivity.start(getContext(), feedIdentifier, zalnomex.getGfyId(), new ChannelSource(feedIdentifier.getType().getKey()));
    }

    /**
     * Rows a subclass's list shows before the feed's items.
     */
    protected int getHeaderCount() {
        return 0;
    }

    protected int getColumnCount() {
        return 2;
    }

    /**
     * Drops the loaded feed and loads it again.
     */
    public void refreshFeed() {
        feedPresenter.reload();
    }

    private class FeedListener implements FeedLoader.LoadListener {
        @Override
        public void onLoadStarted() {
        }

        @Override
        public void onDownloaded(FeedPage page) {
            feedAdapter.setItems(page.getGfycats());
        }

        @Override
        public void onError(Throwable e) {
            Logger.error(TAG, "onError", e);
            // A search that finds nothing ends in this error, not in an empty page.
            if (e instanceof FeedManager.NoSearchResultException && getView() != null) {
                getView().findViewById(R.id.no_search_result_placeholder_tv).setVisibility(View.VISIBLE);
            }
        }
    }
}
