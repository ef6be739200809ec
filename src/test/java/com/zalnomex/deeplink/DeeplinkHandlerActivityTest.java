/*
 * Opens DeeplinkHandlerActivity with ACTION_VIEW intents and records which navigation method each
 * link triggers, through a proxy installed as the global CreationNavigation. The calls list
 * accumulates across every open within one test.
 */
package com.zalnomex.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.zalnomex.creation.CreationNavigation;
import com.zalnomex.creation.CreationNavigationManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeeplinkHandlerActivityTest {
    private final List<String> calls = new ArrayList<>();

    @After
    public void restoreNavigation() {
        // The navigation is static, so it is cleared after each test and the recording proxy does
        // not outlive it.
        CreationNavigationManager.setNavigation(null);
    }

    private DeeplinkHandlerActivity open(String link) {
        // The proxy ignores return values and logs each method name, followed by the second
        // argument when more than one is passed, e.g. openSearch cats.
        CreationNavigationManager.setNavigation((CreationNavigation) Proxy.newProxyInstance(
                CreationNavigation.class.getClassLoader(), new Class<?>[]{CreationNavigation.class},
                (proxy, method, args) -> calls.add(method.getName() + (args.length > 1 ? " " + args[1] : ""))));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        return Robolectric.buildActivity(DeeplinkHandlerActivity.class, intent).setup().get();
    }

    @Test
    public void routesAppAndWebLinksToTheirNavigationCall() {
        assertTrue(open("zalnomex://gifs/search/cats").isFinishing());
        open("https://zalnomex.com/create?src=https://example.com/v.mp4");
        open("https://zalnomex.com/upload");

        assertEquals("[openSearch cats, openLink https://example.com/v.mp4, openCameraRoll]", calls.toString());
    }

    @Test
    public void offersAnUnknownWebRouteToOtherAppsAndSaysWhenThereAreNone() {
        // A web path with no matching route makes no navigation call; it is offered to other apps,
        // and with none installed under Robolectric the activity shows a toast and finishes.
        assertTrue(open("https://zalnomex.com/privacy").isFinishing());

        assertEquals("[]", calls.toString());
        assertEquals("No app can open this link", ShadowToast.getTextOfLatestToast());
    }
}
