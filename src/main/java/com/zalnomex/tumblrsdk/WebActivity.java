/*
 * Shows the authorize page in a JavaScript-enabled WebView. It finishes when the page navigates to
 * a fixed callback prefix, returning oauth_token and oauth_verifier as result extras.
 * Tumblr.authorize starts it for result through start, and Tumblr.onActivityResult reads those
 * extras. The result defaults to RESULT_CANCELED, so leaving any other way reports a cancel.
 */
package com.zalnomex.tumblrsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebActivity extends AppCompatActivity {

    private WebView webView;

    public static void start(Activity activity, int requestCode, String url) {
        // The target URL travels in the "url" extra, which onCreate reads.
        activity.startActivityForResult(new Intent(activity, WebActivity.class).putExtra("url", url), requestCode);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.activity_web);
        initViews();

        String url = getIntent().getStringExtra("url");
        // The authorize page needs JavaScript to run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the callback URL; its query
                // parameters are read instead.
                if (url.startsWith("https://callback.example/?")) {
                    handleOAuthRedirect(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.loadUrl(url);
        // Set up front so that back or any other exit reports a cancel; handleOAuthRedirect
        // replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);
    }

    private void initViews() {
        webView = (WebView) findViewById(ResourceIds.ViewIds.webview);
    }

    private void handleOAuthRedirect(String url) {
        Intent data = new Intent();
        Uri uri = Uri.parse(url);
        // getQueryParameter returns null for a missing parameter, and Tumblr then passes that null
        // verifier on.
        data.putExtra("oauth_token", uri.getQueryParameter("oauth_token"));
        data.putExtra("oauth_verifier", uri.getQueryParameter("oauth_verifier"));
        setResult(RESULT_OK, data);
        finish();
    }

}
