/*
 * Checks WebViewActivity opened through its static start method. The intent that start sends is
 * captured from the caller and used to build the activity. The activity must load the url and show
 * the title in its action bar, and must still do so after recreation.
 */
package com.zalnomex.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.zalnomex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void loadsTheIntentUrlUnderItsTitle() {
        Activity caller = Robolectric.setupActivity(Activity.class);
        WebViewActivity.start(caller, "https://example.com/privacy", "Privacy policy");
        // The intent start built, taken from the caller's record of started activities, so the
        // test uses exactly what start produces.
        Intent started = shadowOf(caller).getNextStartedActivity();

        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();

        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("https://example.com/privacy", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Privacy policy", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void keepsThePageAndTitleWhenRecreated() {
        Activity caller = Robolectric.setupActivity(Activity.class);
        WebViewActivity.start(caller, "https://example.com/privacy", "Privacy policy");
        Intent started = shadowOf(caller).getNextStartedActivity();

        // recreate tears the activity down and builds a new one, so the url and title must come
        // back from the intent or from saved state.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, started).setup().recreate().get();

        WebView webView = activity.findViewById(R.id.webview);
        // The new WebView's own getUrl must match, so the page is in place again after recreation.
        assertEquals("https://example.com/privacy", webView.getUrl());
        assertEquals("Privacy policy", activity.getSupportActionBar().getTitle());
    }
}
