/*
 * Hosts SettingsFragment in the content container under a toolbar with an up arrow. The
 * constructor registers a logging component before any lifecycle callback runs. The version info
 * is passed as a lambda, so it is read only when the component invokes it, not at construction.
 */
package com.zalnomex.settings;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.zalnomex.ZalnomexApplication;
import com.zalnomex.R;
import com.zalnomex.common.lifecycle.LifecycleActivity;
import com.zalnomex.common.lifecycle.LoggingComponent;
import com.zalnomex.common.lifecycle.StaticContext;

/**
 * Settings activity
 */
public class ZalnomexSettingsActivity extends LifecycleActivity {

    public ZalnomexSettingsActivity() {
        addComponent(new LoggingComponent(new StaticContext(this), "ZalnomexSettingsActivity", () -> ZalnomexApplication.getVersionInfo(this)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setupToolbar();

        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, new SettingsFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up behaves like back and returns to the previous screen.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.settings));
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null here because setSupportActionBar was just called.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
