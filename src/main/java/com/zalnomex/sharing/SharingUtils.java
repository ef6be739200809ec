/*
 * Static helpers that build and launch Android share intents for each destination, copy links to
 * the clipboard, and report each share to analytics using a channel label from SharePlatform. The
 * Instagram, Gmail and Pinterest helpers first check that the target package can be launched. If
 * it can't, or if startActivity finds no handler, they fall back to the store page, or to a
 * generic email intent for Gmail. A second group returns Completables that, on the UI thread, look
 * up a SocialDelegate from the activity and complete once it is logged in with publish
 * permissions.
 */
package com.zalnomex.sharing;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.zalnomex.R;
import com.zalnomex.analytics.AnalyticsTracker;
import com.zalnomex.auth.FacebookDelegate;
import com.zalnomex.auth.LoginCallbackAdapter;
import com.zalnomex.auth.SocialDelegate;
import com.zalnomex.auth.TumblrDelegate;
import com.zalnomex.common.lifecycle.ComponentLocator;
import com.zalnomex.common.lifecycle.LifecycleAdapter;
import com.zalnomex.common.utils.AppUtils;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.core.bi.analytics.Analytics;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import rx.Completable;

public class SharingUtils {

    /**
     * Tracks the attempt before launching, so it is counted even if no handler exists. It tries
     * the market scheme first and falls back to the store's web page. If that intent also finds no
     * handler, the ActivityNotFoundException reaches the caller.
     */
    public static void openPlayStore(Context context, String packageName) {
        AnalyticsTracker analyticsTracker = Analytics.get(AnalyticsTracker.class);
        analyticsTracker.trackOpenPlayStore(packageName);

        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Always goes through a chooser and records the share under the More label with a GIF type,
     * whatever app the user picks.
     */
    public static void shareGifGeneric(Activity dc, Uri uri) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/gif");
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        dc.startActivity(Intent.createChooser(shareIntent, dc.getString(R.string.sharing_share_gif_chooser)));
        Analytics.get(AnalyticsTracker.class).trackShare(SharePlatform.More.getLabel(), "image/gif");
    }

    /**
     * Catches no ActivityNotFoundException, so a package that can't handle the intent makes
     * startActivity throw before the share is tracked. A null packageName sets no package
     * restriction, leaving any matching app free to handle the intent.
     */
    public static void shareToPackage(Activity dc, String packageName, String mime, Uri uriToShare, String channel) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType(mime);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setPackage(packageName);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uriToShare);
        dc.startActivity(shareIntent);
        Analytics.get(AnalyticsTracker.class).trackShare(channel, mime);
    }

    /**
     * If no default SMS app is set, the null package leaves the intent unrestricted rather than
     * aimed at one app.
     */
    public static void shareToSms(Activity dc, Uri uri) {
        String packageName = SmsUtils.getDefaultSmsPackage(dc);
        shareToPackage(dc, packageName, "image/gif", uri, SharePlatform.Sms.getLabel());
    }

    /**
     * Null or empty text is left out, so the composer opens with only the image; the share is
     * tracked after show() returns.
     */
    public static void shareToTwitter(Activity dc, String text, Uri uri) {
        final TweetComposer.Builder builder = new TweetComposer.Builder(dc);
        if (!TextUtils.isEmpty(text)) {
            builder.text(text);
        }

        builder.image(uri).show();
        Analytics.get(AnalyticsTracker.class).trackShare(SharePlatform.Twitter.getLabel(), "image/gif");
    }

    public static void shareToInstagram(Activity dc, String title, Uri uri) {
        Logger.debug("SharingUtils", "shareInstagramMp4(", dc, ", ", title, ", ", uri, ")");

        final PackageManager pm = dc.getPackageManager();
        // A null launch intent means the package is not installed, so the user is sent to its
        // store page instead.
        if (pm.getLaunchIntentForPackage("com.instagram.android") == null) {
            openPlayStore(dc, "com.instagram.android");
            return;
        }

        final Intent shareIntent = new Intent();
        if (!TextUtils.isEmpty(title)) {
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("video/mp4");
        shareIntent.setPackage("com.instagram.android");
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Grants read access to the content URI so the receiving app can open the shared video.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            dc.startActivity(shareIntent);
            Analytics.get(AnalyticsTracker.class).trackShare(SharePlatform.Instagram.getLabel(), "video/mp4");
        } catch (ActivityNotFoundException e) {
            openPlayStore(dc, "com.instagram.android");
        }
    }

    /**
     * Tracks the share before checking the type, so unsupported types are still counted.
     */
    public static void shareToMessenger(Activity dc, String type, Uri contentUri) {
        AnalyticsTracker analyticsTracker = Analytics.get(AnalyticsTracker.class);
        analyticsTracker.trackShare(SharePlatform.Messenger.getLabel(), type);

        // Only MIME types in the library's valid set are sent, with request code 0; any other type
        // shows a toast and is reported instead.
        if (ShareToMessengerParams.VALID_MIME_TYPES.contains(type)) {
            MessengerUtils.shareToMessenger(dc, 0, ShareToMessengerParams.newBuilder(contentUri, type).build());
        } else {
            // format not supported by Messenger: tell the user and report it
            Toast.makeText(dc, R.string.feed_share_format_not_supported_by_messenger, Toast.LENGTH_SHORT).show();
            ErrorReporter.report(new RuntimeException("Unsupported by messenger format from parse config: " + type));
        }
    }

    /**
     * The message/rfc822 type restricts resolution to email-capable apps. The action argument
     * becomes the subject when non-empty, and the share is tracked under the Email label.
     */
    private static void shareToEmail(Activity dc, String action, Uri uri) {
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (!TextUtils.isEmpty(action)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, action);
        }

        dc.startActivity(intent);
        Analytics.get(AnalyticsTracker.class).trackShare(SharePlatform.Email.getLabel(), "image/gif");
    }

    /**
     * Falls back to the generic email intent when the Gmail package is missing, and to the store
     * page only if startActivity then fails.
     */
    public static void shareToGmail(Activity dc, String title, Uri uri) {
        final PackageManager pm = dc.getPackageManager();
        if (pm.getLaunchIntentForPackage("com.google.android.gm") == null) {
            shareToEmail(dc, title, uri);
            return;
        }
        final Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("message/rfc822");
        shareIntent.setPackage("com.google.android.gm");
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!TextUtils.isEmpty(title)) {
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        }

        try {
            dc.startActivity(shareIntent);
            Analytics.get(AnalyticsTracker.class).trackShare(SharePlatform.Email.getLabel(), "image/gif");
        } catch (ActivityNotFoundException e) {
            openPlayStore(dc, "com.google.android.gm");
        }
    }


    /**
     * Completes at once when the delegate needs no login and already has permissions. Otherwise it
     * installs a LoginCallbackAdapter whose success action completes the subscriber and whose
     * failure action errors it, then requests publish permissions. Because Completable.create runs
     * this on every subscription, each subscriber repeats the check and may start a new request.
     */
    private static Completable ensureFacebookLogin(SocialDelegate delegate) {
        return Completable.create((Completable.OnSubscribe) emitter -> {
            if (!delegate.needsLogin() && delegate.hasPermissions()) {
                emitter.onCompleted();
            } else {
                rx.functions.Action0 completeAction = ActionSubscriberWrapper.create(emitter);
                rx.functions.Action0 errorAction = () -> emitter.onError(new RuntimeException("Failed to login to facebook."));
                LoginCallbackAdapter callback = new LoginCallbackAdapter(delegate, completeAction, errorAction);
                delegate.setCallback(callback);
                delegate.requestPublishPermissions();
            }
        });
    }

    /**
     * Lookup problems are returned as failed Completables rather than thrown, so they reach the
     * subscriber's error path. The activity must implement ComponentLocator and hold a component
     * of the given class.
     */
    private static <T extends SocialDelegate> Completable requireDelegate(Activity activity, Class<T> clazz) {
        ErrorReporter.assertUiThread(() -> new IllegalAccessException("Should be called from UI thread."));

        if (!(activity instanceof ComponentLocator)) {
            return Completable.error(new IllegalStateException("activity " + activity.getClass().getSimpleName() + " should implement DelegateHolder interface."));
        }

        T delegate = ((ComponentLocator)activity).findComponent(clazz);
        if (delegate == null) {
            return Completable.error(new IllegalStateException("activity " + activity.getClass().getSimpleName() + " should hold " + clazz.getSimpleName() + " class."));
        }

        return ensureFacebookLogin(delegate);
    }

    /**
     * Tumblr and Facebook sessions go through the same login check; only the delegate class looked
     * up differs.
     */
    public static Completable requireTumblrSession(Activity activity) {
        return requireDelegate(activity, TumblrDelegate.class);
    }

    public static Completable requireFacebookSession(Activity activity) {
        return requireDelegate(activity, FacebookDelegate.class);
    }

    /**
     * Answers whether the activity's LifecycleAdapter reports it resumed; a missing adapter is
     * reported and treated as not resumed.
     */
    public static boolean hasDelegateEnabled(android.support.v7.app.AppCompatActivity activity) {
        ErrorReporter.assertUiThread(() -> new IllegalAccessException("Should be called from UI thread."));

        final LifecycleAdapter lifecycleAdapter = ((ComponentLocator)activity).findComponent(LifecycleAdapter.class);
        if (lifecycleAdapter == null) {
            ErrorReporter.report(new IllegalStateException("activity " + activity.getClass().getSimpleName() + " should hold BaseDelegate."));
            return false;
        }

        return lifecycleAdapter.isResumed();
    }

    public static void shareToPinterestImage(android.support.v7.app.AppCompatActivity activity, String description, Uri uri) {
        shareToPinterest(activity, description, uri, null);
    }

    public static void shareToPinterestText(android.support.v7.app.AppCompatActivity activity, String description, String text) {
        shareToPinterest(activity, description, null, text);
    }

    private static void shareToPinterest(android.support.v7.app.AppCompatActivity activity, String description, Uri uri, String text) {

        final PackageManager pm = activity.getPackageManager();
        if (pm.getLaunchIntentForPackage("com.pinterest") == null) {
            openPlayStore(activity, "com.pinterest");
            return;
        }

        final Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.setPackage("com.pinterest");
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (!TextUtils.isEmpty(description)) {
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, description);
        }

        if (!TextUtils.isEmpty(text)) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        } else {
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }


        try {
            activity.startActivity(shareIntent);
            Analytics.get(AnalyticsTracker.class).trackShare(SharePlatform.Pinterest.getLabel(), "image/gif");
        } catch (ActivityNotFoundException e) {
            openPlayStore(activity, "com.pinterest");
        }

    }

    /**
     * Replaces the current clipboard contents with the link as a plain-text clip labelled
     * shared_link, then confirms with a toast.
     */
    public static void copyLink(Context activity, String link) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("shared_link", link);
        clipboard.setPrimaryClip(clip);

        Toast.makeText(activity, R.string.toast_share_link_copied, Toast.LENGTH_SHORT).show();

        Analytics.get(AnalyticsTracker.class).trackShare(SharePlatform.Link.getLabel(), "plain/text");
    }

    /**
     * URL-encodes the link into the submit page's url parameter, so characters such as & or ? in
     * it don't split the query, and opens it with whatever handles VIEW.
     */
    public static void shareLinkToReddit(Context activity, String url) {
        String submitUrl = "https://www.reddit.com/submit?url=" + AppUtils.urlEncode(url);
        Logger.debug("SharingUtils", "shareLinkToReddit(", url, ") submitUrl = ", submitUrl);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(submitUrl)));

        Analytics.get(AnalyticsTracker.class).trackShare(SharePlatform.Reddit.getLabel(), "plain/text");
    }
}
