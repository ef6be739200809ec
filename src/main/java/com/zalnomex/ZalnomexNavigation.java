/*
 * Implements the creation module's navigation by starting activities. Video and creation go to the
 * editor, and profile, camera, camera roll, categories and search open the home pager on a page
 * index. A single category opens CategoryActivity on a tag feed, and a link opens LinkURLActivity.
 * close starts the home pager on the profile page and does not finish the calling activity itself.
 */
package com.zalnomex;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalnomex.core.FeedIdentifier;
import com.zalnomex.core.FeedIdentifierFactory;
import com.zalnomex.core.tracking.ChannelSource;
import com.zalnomex.creation.CreationNavigation;
import com.zalnomex.creation.edit.EditVideoActivity;
import com.zalnomex.homepager.HomePagerActivity;
import com.zalnomex.linkurl.LinkURLActivity;
import com.zalnomex.onecategoryview.CategoryActivity;

/**
 * The app's screens for CreationNavigation: the home pager's pages (1 categories, 2 creation,
 * 3 profile), a category's feed, the link screen and the editor. Leaving the creation flow shows
 * the profile page, where the new creation is.
 */
public class ZalnomexNavigation implements CreationNavigation {

    @Override
    public void openVideo(Context context, Uri initialSource, ChannelSource channelSource) {
        context.startActivity(EditVideoActivity.createIntent(context, initialSource, channelSource));
    }

    @Override
    public void startCreation(Activity activity, Uri initialSource, ChannelSource channelSource, boolean isClearSource) {
        // isClearSource reaches the editor only through the flagged intent factory; openVideo uses
        // the plain one.
        activity.startActivity(EditVideoActivity.createIntentWithFlag(activity, initialSource, isClearSource, channelSource));
    }

    @Override
    public void openUserProfile(Context context) {
        context.startActivity(HomePagerActivity.createIntent(context, 3));
    }

    @Override
    public void openCamera(Context context) {
        // Camera and camera roll both open page 2; neither picks a mode within it.
        context.startActivity(HomePagerActivity.createIntent(context, 2));
    }

    @Override
    public void openCameraRoll(Context context) {
        context.startActivity(HomePagerActivity.createIntent(context, 2));
    }

    @Override
    public void openCategories(Context context) {
        context.startActivity(HomePagerActivity.createIntent(context, 1));
    }

    @Override
    public void openCategory(Context context, String name) {
        // The feed id is the tag type key, a colon, then the raw name, e.g. name "cats" gives the
        // key followed by ":cats"; the name is not escaped.
        FeedIdentifier category = FeedIdentifierFactory.create(FeedIdentifier.FeedType.tag.getKey() + ":" + name);
        CategoryActivity.start(context, category, name);
    }

    @Override
    public void openSearch(Context context, String query) {
        // Opens the categories page with ACTION_SEARCH and the query under SearchManager.QUERY, so
        // the receiver can tell a search from a plain open.
        context.startActivity(HomePagerActivity.createIntent(context, 1)
                .setAction(Intent.ACTION_SEARCH)
                .putExtra(SearchManager.QUERY, query));
    }

    @Override
    public void openLink(Context context, String src) {
        // Shaped like a text share from another app: ACTION_SEND, text/plain, with the link in
        // EXTRA_TEXT.
        context.startActivity(new Intent(context, LinkURLActivity.class)
                .setAction(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, src));
    }

    @Override
    public void close(Activity activity) {
        activity.startActivity(HomePagerActivity.createIntent(activity, 3));
    }
}
