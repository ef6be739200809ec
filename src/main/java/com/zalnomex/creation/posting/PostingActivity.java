/*
 * Collects a title, tags and share targets for a created item and hands them to PostingService.
 * The constructor registers Twitter, Facebook and Tumblr sharers as lifecycle components. onCreate
 * binds views and ties each toggle to its sharer for authorization. Title and tags are edited in
 * separate activities opened with shared-element transitions, and their results arrive in
 * onActivityReenter. Tags are shown as a coloured "#tag" list that getTags parses back. The result
 * stays cancelled until a post is submitted.
 */
package com.zalnomex.creation.posting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.CardView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalnomex.base.ModuleHostActivity;
import com.zalnomex.common.lifecycle.LifecycleListener;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.common.utils.ViewUtils;
import com.zalnomex.creation.ResourceIds;
import com.zalnomex.common.ToggleImageButton;
import com.zalnomex.social.sharing.AuthCallback;
import com.zalnomex.social.sharing.FacebookSharer;
import com.zalnomex.social.sharing.FacebookSharerImpl;
import com.zalnomex.social.sharing.Sharer;
import com.zalnomex.social.sharing.TumblrSharer;
import com.zalnomex.social.sharing.TumblrSharerImpl;
import com.zalnomex.social.sharing.TwitterSharer;
import com.zalnomex.social.sharing.TwitterSharerImpl;

import java.util.ArrayList;
import java.util.List;

public class PostingActivity extends ModuleHostActivity {

    private ImageView titleImage;
    private EditText titleEdit;
    private EditText tagsEdit;
    private CardView titleCard;
    private CardView tagsCard;
    private ToggleImageButton facebookToggle;
    private ToggleImageButton twitterToggle;
    private ToggleImageButton tumblrToggle;
    private Button postButton;

    /**
     * This field initialiser runs before the constructor body, so the Twitter sharer is added as a
     * component first. Each cast throws ClassCastException if the sharer is not a
     * LifecycleListener.
     */
    private TwitterSharer twitterPoster = new TwitterSharerImpl(this);
    private FacebookSharer facebookPoster;
    private TumblrSharer tumblrPoster;

    public static void start(Activity activity, int requestCode, Uri gfyUri, String title,
                             Bitmap bitmap) {
        // gfyUri must be non-null, since toString is called on it; the bitmap travels as a
        // parcelable extra.
        Logger.debug("PostingActivity", "start(" + gfyUri + ")");
        final Intent intent = new Intent(activity, PostingActivity.class)
                .putExtra("creation_uri", gfyUri.toString())
                .putExtra("title", title)
                .putExtra("preview_bitmap", bitmap);
        activity.startActivityForResult(intent, requestCode);
    }

    public PostingActivity() {
        // Registration happens in the constructor, before onCreate, so every sharer is a component
        // before any lifecycle callback.
        addComponent((LifecycleListener) twitterPoster);
        facebookPoster = new FacebookSharerImpl(this);
        addComponent((LifecycleListener) facebookPoster);
        tumblrPoster = new TumblrSharerImpl(this);
        addComponent((LifecycleListener) tumblrPoster);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.layout.activity_posting);
        bindViews();

        setupToolbar();

        // Each toggle's click listener asks its sharer to authorize, and that sharer's callback
        // updates the same toggle.
        facebookToggle.setOnClickListener(new ToggleClickListener(facebookPoster));
        facebookPoster.setCallback(new ToggleCallback(facebookToggle));
        twitterToggle.setOnClickListener(new ToggleClickListener(twitterPoster));
        twitterPoster.setCallback(new ToggleCallback(twitterToggle));
        tumblrToggle.setOnClickListener(new ToggleClickListener(tumblrPoster));
        tumblrPoster.setCallback(new ToggleCallback(tumblrToggle));

        // This is null when the extra is missing, and it is passed on to submitPost unchanged.
        final String gfyUri = getCreationUri(getIntent());
        com.b.c.b.a_2.a(postButton).f().d(v -> submitPost(gfyUri, v));
        e.c_2.b(com.b.c.b.a_2.a(titleCard), com.b.c.b.a_2.a(titleEdit)).d(this::openTitleEditor);
        e.c_2.b(com.b.c.b.a_2.a(tagsCard), com.b.c.b.a_2.a(tagsEdit)).d(this::openTagsEditor);
        // Leaving through Back or home returns a cancelled result; submitPost replaces it with OK.
        setResult(Activity.RESULT_CANCELED);
    }

    private void submitPost(String gfyUri, Void aVoid) {
        // A checked toggle maps to PENDING and an unchecked one to NOT_NEEDED. Tags may be null
        // when the field is empty.
        PostingService.startEditPosting(
                this,
                gfyUri,
                titleEdit.getText().toString(),
                null,
                getTags(),
                PostingTask.UpdateState.NEEDED,
                facebookToggle.isChecked() ? PostingTask.ShareState.PENDING : PostingTask.ShareState.NOT_NEEDED,
                twitterToggle.isChecked() ? PostingTask.ShareState.PENDING : PostingTask.ShareState.NOT_NEEDED,
                tumblrToggle.isChecked() ? PostingTask.ShareState.PENDING : PostingTask.ShareState.NOT_NEEDED
        );
        setResult(Activity.RESULT_OK);
        finish();
    }

    void openTitleEditor(Void v) {
        ActivityOptionsCompat pairs = ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                Pair.create(titleCard, "card_view")
        );
        // Request code 100 is used for the title and 101 for the tags. Both share the card under
        // the transition name "card_view", and the preview bitmap is read again from the launching
        // intent.
        PostingEditTitleActivity.start(this, 100, titleEdit.getText().toString(),
                (Bitmap) getIntent().getParcelableExtra("preview_bitmap"), pairs);
    }

    private void openTagsEditor(Void v) {
        ActivityOptionsCompat pairs = ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                Pair.create(tagsCard, "card_view")
        );
        PostingEditTagsActivity.startForResult(this, 101, tagsEdit.getText().toString(),
                pairs);
    }

    private void bindViews() {
        titleCard = ViewUtils.findView(this, ResourceIds.id.cvTitle);
        titleImage = ViewUtils.findView(this, ResourceIds.id.cvTitleImage);
        titleImage.setImageBitmap((Bitmap) getIntent().getParcelableExtra("preview_bitmap"));
        titleEdit = ViewUtils.findView(this, ResourceIds.id.cvTitleEditText);
        titleEdit.setText(getIntent().getStringExtra("title"));

        tagsCard = ViewUtils.findView(this, ResourceIds.id.cvTags);
        tagsEdit = ViewUtils.findView(this, ResourceIds.id.cvTagsEditText);

        facebookToggle = ViewUtils.findView(this, ResourceIds.id.toggleFacebook);
        twitterToggle = ViewUtils.findView(this, ResourceIds.id.toggleTwitter);
        tumblrToggle = ViewUtils.findView(this, ResourceIds.id.toggleTumblr);
        postButton = ViewUtils.findView(this, ResourceIds.id.post);
    }

    private String getCreationUri(Intent i) {
        String gfyUri = null;
        if (i != null && i.hasExtra("creation_uri")) {
            gfyUri = i.getStringExtra("creation_uri");
        }
        return gfyUri;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's home button behaves like Back.
                onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onActivityReenter(final int resultCode, final Intent data) {
        super.onActivityReenter(resultCode, data);
        // The title is replaced as it stands, while the tags are rebuilt into the coloured "#tag"
        // form.
        if (data != null && data.getExtras() != null) {
            if (data.hasExtra("title")) {
                titleEdit.setText(data.getStringExtra("title"));
            }
            if (data.hasExtra("tags")) {
                tagsEdit.setText(formatTagText(data.getStringExtra("tags")));
            }
        }
    }

    /**
     * Splits on commas, trims each piece, removes every '#', drops empty pieces and joins the rest
     * as "#tag" with ", " between, colouring each "#tag". Example: "a, #b,,c " becomes "#a, #b,
     * #c", with spans 0–2, 4–6 and 8–10.
     */
    private SpannableString formatTagText(String tagString) {
        List<Pair<Integer, Integer>> hashTagIndexes = new ArrayList<>();
        final String[] tags = tagString.split(",");
        final StringBuilder result = new StringBuilder();
        for (String tag : tags) {
            tag = tag.trim().replace("#", "");
            if (!TextUtils.isEmpty(tag)) {
                if (result.length() > 0) result.append(", ");
                int start = result.length();
                result.append("#").append(tag);
                int end = result.length();
                hashTagIndexes.add(Pair.create(start, end));
            }
        }

        SpannableString coloredText = new SpannableString(result.toString());
        for (Pair tagIndex : hashTagIndexes) {
            coloredText.setSpan(
                    new ForegroundColorSpan(
                            getResources().getColor(ResourceIds.color.colorAccent)
                    ),
                    (Integer) tagIndex.first,
                    (Integer) tagIndex.second,
                    0
            );
        }
        return coloredText;
    }

    /**
     * Reverses formatTagText by splitting on ", " and dropping each piece's first character, the
     * '#': "#a, #b" gives ["a", "b"]. An empty field gives null.
     */
    public String[] getTags() {
        if (TextUtils.isEmpty(tagsEdit.getText())) return null;
        String[] tags = tagsEdit.getText().toString().split(", ");
        for (int i = 0; i < tags.length; ++i) {
            tags[i] = tags[i].substring(1);
        }
        return tags;
    }

    private void setupToolbar() {
        setSupportActionBar(ViewUtils.findView(this, ResourceIds.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Any outcome re-enables the button that onClick disabled; only success leaves it checked.
     */
    private class ToggleCallback implements AuthCallback {

        private final ToggleImageButton button;

        public ToggleCallback(ToggleImageButton imageButton) {
            this.button = imageButton;
        }

        @Override
        public void onSuccess() {
            if (button != null) {
                button.setClickable(true);
                button.setEnabled(true);
                button.setChecked(true);
            }
        }

        @Override
        public void onCancel() {
            if (button != null) {
                button.setClickable(true);
                button.setEnabled(true);
                button.setChecked(false);
            }
        }

        @Override
        public void onError(Throwable t) {
            if (button != null) {
                button.setClickable(true);
                button.setEnabled(true);
                button.setChecked(false);
            }
        }
    }

    private class ToggleClickListener extends ToggleImageButton.ToggleListener {
        private final Sharer poster;

        public ToggleClickListener(Sharer poster) {
            this.poster = poster;
        }

        @Override
        public void onClick(View v) {
            if (poster != null && v instanceof ToggleImageButton) {
                // Authorization starts only when the sharer lacks login or permissions, and the
                // button stays disabled until ToggleCallback re-enables it.
                if (!poster.isLoggedIn() || !poster.hasPermissions()) {
                    v.setEnabled(false);
                    v.setClickable(false);
                    poster.authorize();
                }
            }
        }

        @Override
        public boolean shouldBeChecked() {
            // A toggle counts as checked only when its sharer is both logged in and has
            // permissions.
            return poster.isLoggedIn() && poster.hasPermissions();
        }
    }

}
