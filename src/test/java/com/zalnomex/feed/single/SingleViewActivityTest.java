package com.zalnomex.feed.single;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.facebook.FacebookSdk;
import com.zalnomex.R;
import com.zalnomex.apiserver.ApiServer;
import com.zalnomex.commonui.recyclerviewpager.RecyclerViewPager;
import com.zalnomex.core.ApiProvider;
import com.zalnomex.core.ApiUrls;
import com.zalnomex.core.BasicFeedIdentifier;
import com.zalnomex.core.ClientCredentials;
import com.zalnomex.core.FeedIdentifier;
import com.zalnomex.core.db.DefaultFeedManager;
import com.zalnomex.core.downloading.CategoriesManager;
import com.zalnomex.core.downloading.FeedPage;
import com.zalnomex.core.tracking.ChannelSource;
import com.zalnomex.picker.feed.ZalnomexViewHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import rx.observers.AssertableSubscriber;

@RunWith(RobolectricTestRunner.class)
public class SingleViewActivityTest {

    private ApiServer server;

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(ApiUrls.SERVER);
    }

    @Test
    public void opensTheAskedItemOfACachedFeed() throws Exception {
        server = ApiServer.start(0);
        Context context = RuntimeEnvironment.getApplication();
        FeedIdentifier trending = BasicFeedIdentifier.trending2();
        ApiProvider.initialize(context, new ClientCredentials("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET"));
        AssertableSubscriber<FeedPage> cached = new DefaultFeedManager(context, ApiProvider.getApi(), new CategoriesManager(context, ApiProvider.getApi()))
                .observe(context, trending).test();
        cached.awaitValueCount(1, 10, TimeUnit.SECONDS);
        cached.unsubscribe();
        server.stop();

        // On a device Facebook's init provider does this at start; Robolectric makes a provider
        // only when it is asked for.
        FacebookSdk.sdkInitialize(context);
        SingleViewActivity activity = Robolectric.buildActivity(SingleViewActivity.class,
                SingleViewActivity.createIntent(context, trending, "happylouddog", new ChannelSource("test"), null)).setup().get();
        RecyclerViewPager pager = activity.findViewById(R.id.recycler_pager);
        for (long end = System.currentTimeMillis() + 10000; pager.getCurrentPosition() < 0 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        ZalnomexViewHolder shown = (ZalnomexViewHolder) pager.findViewHolderForAdapterPosition(pager.getCurrentPosition());
        assertEquals("happylouddog", shown.getZalnomex().getGfyId());
    }
}
