/*
 * Shows one feed on its own screen. start puts the feed's unique identifier and a title into the
 * launch intent, and onCreate reads them back to title the toolbar and to rebuild the identifier
 * for the feed fragment. The screen is kept on while this activity is in front, and the toolbar's
 * up arrow behaves like the back button.
 */
package com.zalnomex.onecategoryview;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.WindowManager;

import com.zalnomex.R;
import com.zalnomex.common.utils.ViewUtils;
import com.zalnomex.core.FeedIdentifier;
import com.zalnomex.core.FeedIdentifierFactory;
import com.zalnomex.picker.feed.FeedFragment;

public class CategoryActivity extends AppCompatActivity {

    /**
     * The "IDENTIFIER" and "TITLE" extra keys must match the ones onCreate reads.
     */
    public static void start(final Context context, final FeedIdentifier category, final String title) {
        final Intent intent = new Intent(context, CategoryActivity.class);
        intent.putExtra("IDENTIFIER", category.getUniqueIdentifier());
        intent.putExtra("TITLE", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_one_category);

        //setToolbar
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // toUpperCase is called on the extra directly, so the title passed to start must be
        // non-null.
        getSupportActionBar().setTitle(getIntent().getStringExtra("TITLE").toUpperCase());
        // Only from API 21 up does the root get top padding equal to the status bar height; older
        // versions get none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.root).setPadding(0, ViewUtils.getStatusBarHeight(getResources()), 0, 0);
        }

        // After recreation, such as a rotation, the fragment manager restores the existing
        // fragment, so a new one is made only on first creation instead of replacing the restored
        // one.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder) == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_placeholder, FeedFragment.newInstance(FeedIdentifierFactory.create(getIntent().getStringExtra("IDENTIFIER")))).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final boolean result;
        switch (item.getItemId()) {
            // Up goes through onBackPressed, so it returns to whichever screen started this one.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
