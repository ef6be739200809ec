/*
 * Receives a deeplink intent, resolves its data Uri through DeeplinkResolver, opens the matching
 * screen through CreationNavigation, and then finishes at once. When the resolver rejects an
 * http(s) route, the Uri is offered to other installed apps instead. The activity shows only an
 * empty View, so it acts as a pass-through between the link and the real destination.
 */
package com.zalnomex.deeplink;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.zalnomex.R;
import com.zalnomex.common.components.activity.ActivityLifecycleComponent;
import com.zalnomex.common.lifecycle.LoggingComponent;
import com.zalnomex.common.lifecycle.StaticContext;
import com.zalnomex.common.lifecycledelegates.BaseCompatActivity;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.creation.CreationNavigation;

import java.util.ArrayList;
import java.util.List;

/**
 * Обрабатывает диплинки.
 * <p>
 * Диплинки это либо ссылки собственной схемы приложения, либо
 * <code>http/https</code> WebLink.
 */
public class DeeplinkHandlerActivity extends BaseCompatActivity {

    private static final String TAG = "DeeplinkHandlerActivity";

    public DeeplinkHandlerActivity() {
        // Delegates are registered in the constructor, so they are in place before any lifecycle
        // callback runs.
        addDelegates(new ActivityLifecycleComponent(this), new LoggingComponent(new StaticContext(this), TAG));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new View(this));

        Intent intent = getIntent();
        // Stays null when the intent has no data, when the scheme is not handled, or when parsing
        // throws; in each case no screen is opened.
        DeeplinkResolver.DeeplinkResult target = null;
        if (intent != null && intent.getData() != null) {
            try {
                target = DeeplinkResolver.parse(intent.getData());
            } catch (DeeplinkResolver.DeeplinkNotSupportedException e) {
                Logger.debug(TAG, "Deeplink parsing failed! Passing it to a different receiver...");
                openWithOtherApps(intent.getData());
            }
        } else {
            Logger.debug(TAG, "No deeplinkUri received with Intent");
        }

        if (target != null) {
            openTarget(target);
        }
        // Called on every path through onCreate, so the activity does not stay behind the opened
        // screen.
        finish();
    }

    private void openTarget(DeeplinkResolver.DeeplinkResult target) {
        Logger.debug(TAG, "Processing deeplink " + target);
        switch (target.target) {
            case PROFILE:
                CreationNavigation.get().openUserProfile(this);
                break;
            case CAMERA:
                CreationNavigation.get().openCamera(this);
                break;
            case CAMERAROLL:
                CreationNavigation.get().openCameraRoll(this);
                break;
            case CATEGORIES:
                CreationNavigation.get().openCategories(this);
                break;
            case CATEGORY: {
                // parameters is null when the link had no name, so openCategory may receive null.
                String name = target.parameters != null ? target.parameters.get("name") : null;
                CreationNavigation.get().openCategory(this, name);
                break;
            }
            case SEARCH: {
                String query = target.parameters != null ? target.parameters.get("query") : null;
                CreationNavigation.get().openSearch(this, query);
                break;
            }
            case LINK: {
                // Reads the src value stored by the resolver; it is null when the link carried no
                // src.
                String query = target.parameters != null ? target.parameters.get("src") : null;
                CreationNavigation.get().openLink(this, query);
                break;
            }
            default:
                // Reached only if a DeeplinkTarget value is added without a case here; all current
                // values are handled.
                ErrorReporter.fail(new IllegalArgumentException("Not implemented deeplink target " + target));
                break;
        }
    }

    /**
     * Offers the link to other apps via a chooser dialog, or shows a toast when there are none.
     */
    public void openWithOtherApps(Uri uri) {
        final Intent browseIntent = new Intent();
        browseIntent.setAction(Intent.ACTION_VIEW);
        browseIntent.setData(uri);
        final List<ResolveInfo> appList = getPackageManager().queryIntentActivities(browseIntent, 0);
        final String myPackageName = getPackageName();
        final List<Intent> otherApps = new ArrayList<>();
        for (ResolveInfo activityInfo: appList) {
            final String pkgName = activityInfo.activityInfo.packageName;
            // This app's own package is skipped, so the chooser never routes the link back into
            // this app.
            if (!myPackageName.equals(pkgName)) {
                final Intent otherApp = new Intent(Intent.ACTION_VIEW);
                otherApp.setData(uri);
                otherApp.setPackage(pkgName);
                otherApps.add(otherApp);
            }
        }
        if (otherApps.size() > 0) {
            // The first collected intent becomes the chooser target and the rest go in as initial
            // intents; for example, with two matching apps A and B, A's intent is the target and
            // B's is listed as an initial intent.
            Intent intent = Intent.createChooser(otherApps.remove(0), getString(R.string.deeplink_open_link_intent_chooser));
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, otherApps.toArray(new Parcelable[]{}));
            startActivity(intent);
        } else {
            Toast.makeText(this, R.string.deeplink_open_link_intent_chooser_no_apps, Toast.LENGTH_SHORT).show();
        }
    }
}
