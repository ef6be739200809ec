package com.zalnomex.homepager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.zalnomex.R;
import com.zalnomex.deeplink.DeeplinkHandlerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomePagerActivityTest {

    private int pageShown(Intent intent) {
        HomePagerActivity activity = Robolectric.buildActivity(HomePagerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem();
    }

    @Test
    public void launcherOpensOnCreationAndExtraPageSelectsAnother() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        assertEquals(1, pageShown(launcher));
        assertEquals(0, pageShown(HomePagerActivity.createIntent(RuntimeEnvironment.getApplication(), 1)));
    }

    @Test
    public void profileDeeplinkLandsOnTheProfilePage() {
        DeeplinkHandlerActivity deeplink = Robolectric.buildActivity(DeeplinkHandlerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("zalnomex://profile"))).setup().get();

        Intent opened = shadowOf(deeplink).getNextStartedActivity();
        assertEquals(HomePagerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, pageShown(opened));
    }

    @Test
    public void navigationButtonsShowArtAndTheUnderlineStandsUnderTheShownPagesButton() {
        HomePagerActivity activity = Robolectric.buildActivity(HomePagerActivity.class,
                HomePagerActivity.createIntent(RuntimeEnvironment.getApplication(), 3)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        for (int id : new int[]{R.id.navigation_button_categories, R.id.image_thumbnail, R.id.navigation_button_profile}) {
            assertNotNull(((ImageView) activity.findViewById(id)).getDrawable());
        }
        assertEquals(activity.findViewById(R.id.navigation_button_profile).getX(),
                activity.findViewById(R.id.navigation_underline).getX(), 0);
    }
}
