/*
 * Base dialog for posting a video with text the user types. It shows a preview sized by the
 * subclass aspect ratio and a toolbar with title, subtitle, close and post actions. The fragment
 * lifecycle gives the order: onCreate sets the theme, onCreateView inflates dialog_share,
 * onViewCreated looks up the views, and onActivityCreated uses them. Pressing post cancels any
 * earlier share and starts a new one from createShareTask, using getVideoUri and the field's
 * current text. onDestroy cancels the last share. Subclasses supply the preview, texts, ratio, uri
 * and share task, and can toggle the progress view.
 */
package com.zalnomex.feed.single.sharing.dialogs;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalnomex.R;
import com.zalnomex.common.utils.ViewUtils;
import com.zalnomex.feed.single.sharing.DialogContentView;

public abstract class BaseShareDialog extends DialogFragment {

    /**
     * These four views are null until onViewCreated runs.
     */
    private DialogContentView dialogContentView;
    private Toolbar toolbar;
    private EditText editText;
    private View progressView;

    /**
     * Holds only the latest share. It is replaced on each post and unsubscribed in onDestroy().
     */
    private rx.Subscription shareTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // dialog style and theme
        setStyle(0, R.style.AppTheme_ShareDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_share, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.toolbar = ViewUtils.findView(view, R.id.toolbar);
        this.editText = ViewUtils.findView(view, R.id.text);
        this.dialogContentView = ViewUtils.findView(view, R.id.zalnomexContentView);
        this.progressView = ViewUtils.findView(view, R.id.progress);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs after onViewCreated, so the views are set. Subclass onCreate has already read
        // its arguments, so getAspectRatio and loadPreview can rely on them.
        dialogContentView.setAspectRatio(getAspectRatio());
        loadPreview(dialogContentView);

        // The navigation icon closes the dialog without posting.
        toolbar.setNavigationOnClickListener(v -> dismiss());
        toolbar.setTitle(getTitleText());
        toolbar.setSubtitle(getSubtitleText());
        // adds the post action to the toolbar
        toolbar.inflateMenu(R.menu.menu_sharing_dialog);
        // Returns true only for the post item, so any other menu item falls through to default
        // handling.
        toolbar.setOnMenuItemClickListener(item -> {
            boolean eventConsumed;
            switch (item.getItemId()) {
                case R.id.action_post:
                    // Cancelling the earlier subscription first means a second tap restarts the
                    // share with the current text instead of running two at once.
                    if (shareTask != null) {
                        shareTask.unsubscribe();
                    }
                    // The text is read when post is tapped, not when the dialog opens.
                    shareTask = createShareTask(getVideoUri(), editText.getText().toString());
                    eventConsumed = true;
                    break;
                default:
                    eventConsumed = false;
                    break;
            }
            return eventConsumed;
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shareTask != null) {
            shareTask.unsubscribe();
        }
    }

    /**
     * progressView is only set in onViewCreated, so progress calls must come after that.
     */
    protected void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    protected void hideProgress() {
        // GONE rather than INVISIBLE, so the hidden progress view takes no layout space.
        progressView.setVisibility(View.GONE);
    }

    /**
     * The returned subscription is kept in shareTask, so it can be cancelled by the next post or
     * by onDestroy.
     */
    protected abstract rx.Subscription createShareTask(Uri videoUri, String title);

    protected abstract void loadPreview(DialogContentView contentView);

    protected abstract String getTitleText();

    protected abstract String getSubtitleText();

    protected abstract float getAspectRatio();

    protected abstract Uri getVideoUri();
}
