/*
 * The settings screen: it sets the toolbar as the action bar with up navigation and hosts
 * PreferencesFragment in R.id.content. The up button and the back key both go through
 * onBackPressed, which records that settings were closed before closing.
 */
package com.zalnomex.preferences;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.zalnomex.R;
import com.zalnomex.base.ModuleHostActivity;
import com.zalnomex.core.analytics.Analytics;

public class ZalnoMexPreferencesActivity extends ModuleHostActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preferences);

        setupToolbar();

        // After recreation the fragment manager restores the existing fragment, so adding it again
        // would create a duplicate.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.content, PreferencesFragment.newInstance())
                    .commit();
        }

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final boolean result;
        switch (item.getItemId()) {
            // Sends the toolbar's up arrow to onBackPressed, so the settings-closed event is
            // recorded for both exits.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void setupToolbar() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Relies on setSupportActionBar having just installed the toolbar, so the action bar is
        // not null.
        @NonNull final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
    }

    @Override
    public void onBackPressed() {
        Analytics.get().trackSettingsClosed();
        super.onBackPressed();
    }

}
