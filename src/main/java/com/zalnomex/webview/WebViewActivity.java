/*
 * Shows one web page in a WebView under a toolbar whose up button acts as back. start() packs the
 * URL as intent data and the title as an extra. onCreate reads them, loads or restores the page,
 * and wires a progress bar to loading events. The WebView's state is written into the instance
 * state in onSaveInstanceState and read back in onCreate when the activity is recreated.
 */
package com.zalnomex.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zalnomex.ZalnomexApplication;
import com.zalnomex.R;
import com.zalnomex.common.lifecycle.LifecycleActivity;
import com.zalnomex.common.lifecycle.LoggingComponent;
import com.zalnomex.common.lifecycle.StaticContext;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.common.utils.ViewUtils;

public class WebViewActivity extends LifecycleActivity {
    /**
     * Kept as a field because the WebView callbacks update it after onCreate returns.
     */
    private ProgressBar progressBar;

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.setData(Uri.parse(url));
        // The "title" key must match the one onCreate reads.
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public WebViewActivity() {
        super();
        // Registers a logging component tagged WebViewActivity, which is given version info
        // through a lambda rather than a fixed value.
        addComponent(new LoggingComponent(new StaticContext(this), "WebViewActivity", () -> ZalnomexApplication.getVersionInfo(this)));
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // Must run before setToolbarTitle, because getSupportActionBar returns null until
        // setSupportActionBar is called and the title would then be silently dropped.
        setupToolbar();

        final WebView webView = (WebView) ViewUtils.findView(this, R.id.webview);
        progressBar = (ProgressBar) ViewUtils.findView(this, R.id.progress);

        // Sets the title on every creation and restores the saved page when recreated with saved
        // state, loading the URL otherwise. Intents without data load nothing.
        if (getIntent() != null && getIntent().getData() != null) {
            String title = getIntent().getStringExtra("title");
            setToolbarTitle(title);
            // restoreState returns null when the bundle holds no usable WebView state, which also
            // falls back to loading the intent URL.
            if (savedInstanceState == null || webView.restoreState(savedInstanceState) == null) {
                webView.loadUrl(getIntent().getData().toString());
            }
        }

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100 and is passed straight to the bar.
                progressBar.setProgress(newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.log("WebViewActivity", "shouldOverrideUrlLoading(url = ", url, ")");
                // Returning false lets this WebView load every clicked link itself instead of
                // handing it to another app; the URL is only logged.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The bar is visible only between page start and page finish.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The superclass saves first, then the WebView writes its state into the same bundle that
        // onCreate later passes to restoreState.
        super.onSaveInstanceState(outState);
        ((WebView) ViewUtils.findView(this, R.id.webview)).saveState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean result;
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back button; other items go to the
            // superclass.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void setupToolbar() {
        setSupportActionBar((Toolbar) ViewUtils.findView(this, R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void setToolbarTitle(String title) {
        // A null or empty title leaves the toolbar's existing title in place.
        if (getSupportActionBar() != null && !TextUtils.isEmpty(title)) {
            getSupportActionBar().setTitle(title);
        }
    }
}
