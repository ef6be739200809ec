/*
 * Checks WebActivity's OAuth page flow. It loads the url extra into its WebView and keeps a
 * canceled result while the page is shown. When the WebViewClient is asked to load a URL carrying
 * oauth_token and oauth_verifier, the activity sets RESULT_OK with both values as string extras.
 */
package com.zalnomex.tumblrsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void loadsTheAuthorizationPageAndHandsBackTheCallbackQuery() {
        Intent intent = new Intent().putExtra("url", "https://www.tumblr.com/oauth/authorize?oauth_token=t");
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, intent).setup();
        WebActivity activity = controller.get();

        WebView webView = activity.findViewById(ResourceIds.ViewIds.webview);
        assertNotNull(webView);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("https://www.tumblr.com/oauth/authorize?oauth_token=t", shadow.getLastLoadedUrl());
        // Before any callback the result stays canceled, so leaving the page reports no
        // authorization.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        // The client is called directly, as if the page had redirected to the callback. The query
        // values abc and xyz must come back as result extras.
        shadow.getWebViewClient().shouldOverrideUrlLoading(webView,
                "https://callback.example/?oauth_token=abc&oauth_verifier=xyz");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("abc", shadowOf(activity).getResultIntent().getStringExtra("oauth_token"));
        assertEquals("xyz", shadowOf(activity).getResultIntent().getStringExtra("oauth_verifier"));
    }
}
