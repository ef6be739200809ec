/*
 * Shows one item of a feed in a SwipeFeedFragment. Callers launch it through createIntent or
 * start, which write the feed's unique identifier, the item id, the channel source and an optional
 * return intent as extras. onCreate reads these back to build the fragment. The constructor
 * registers Facebook and Tumblr delegates and a logging component while the activity is
 * constructed, before onCreate runs.
 */
package com.zalnomex.feed.single;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalnomex.ZalnomexApplication;
import com.zalnomex.R;
import com.zalnomex.common.lifecycle.LifecycleActivity;
import com.zalnomex.common.lifecycle.LoggingComponent;
import com.zalnomex.common.lifecycle.StaticContext;
import com.zalnomex.core.FeedIdentifier;
import com.zalnomex.core.FeedIdentifierFactory;
import com.zalnomex.core.tracking.ChannelSource;
import com.zalnomex.auth.FacebookDelegateImpl;
import com.zalnomex.auth.TumblrDelegateImpl;

public class SingleViewActivity extends LifecycleActivity {

    /**
     * Builds the launch intent. The keys "IDENTIFIER", "ZALNOMEX_ID" and "NO_CONTENT_KEY" must match
     * what onCreate and DeleteConfirmationDialog read. feedIdentifier and channelSource are
     * dereferenced here, so they must not be null. zalnomexDeletedReturnIntent may be null.
     */
    public static Intent createIntent(Context context, FeedIdentifier feedIdentifier, String gfyId, ChannelSource channelSource, Intent zalnomexDeletedReturnIntent) {
        return new Intent(context, SingleViewActivity.class)
                .putExtra("IDENTIFIER", feedIdentifier.getUniqueIdentifier())
                .putExtra("ZALNOMEX_ID", gfyId)
                .putExtra(ChannelSource.EXTRA_KEY, channelSource.toBundle())
                .putExtra("NO_CONTENT_KEY", zalnomexDeletedReturnIntent);
    }

    /**
     * Passes no return intent, so a launch made through start carries a null "NO_CONTENT_KEY"
     * extra.
     */
    public static void start(Context context, FeedIdentifier feedIdentifier, String gfyId, ChannelSource channelSource) {
        context.startActivity(createIntent(context, feedIdentifier, gfyId, channelSource, null));
    }

    public SingleViewActivity() {
        addComponents(
                new FacebookDelegateImpl(this),
                new TumblrDelegateImpl(this)
        );

        // Version info is given as a lambda, so it is computed only when the logging component
        // calls it, not at construction.
        addComponent(new LoggingComponent(new StaticContext(this), "SingleViewActivity", () -> ZalnomexApplication.getVersionInfo(this)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_view);

        // After a recreation the fragment manager restores the earlier fragment. Adding only when
        // the placeholder is empty keeps a second copy from being stacked on top.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_placeholder,
                    SwipeFeedFragment.newInstance(
                            FeedIdentifierFactory.create(getIntent().getStringExtra("IDENTIFIER")),
                            getIntent().getStringExtra("ZALNOMEX_ID"),
                            new ChannelSource(getIntent().getBundleExtra(ChannelSource.EXTRA_KEY)))).commit();
        }
    }
}
