/*
 * Lets the user enter or receive a link and turn it into a downloaded video. The field is filled
 * from saved state, then a shared-text intent, then a valid URL on the clipboard. The done item is
 * enabled only for a valid URL while no download is shown as running. The activity listens to the
 * LinkFlowManager singleton only while resumed, so progress, errors and completion reach it only
 * then. A completion while paused becomes a notification instead.
 */
package com.zalnomex.linkurl;

import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;

import com.zalnomex.R;
import com.zalnomex.common.dialogs.ProgressDialogs;
import com.zalnomex.common.utils.AppUtils;
import com.zalnomex.common.utils.ViewUtils;
import com.zalnomex.commonui.MessageDialogFragment;
import com.zalnomex.core.tracking.ChannelSource;
import com.zalnomex.screenrecording.ShareIntentRegistry;

public class LinkURLActivity extends AppCompatActivity implements LinkFlowListener
{
    private EditText urlField;
    /**
     * True while the progress dialog is up. It disables the done item and stops onResume from
     * showing a second dialog.
     */
    private boolean isDownloading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this activity is visible, so the device does not sleep during
        // the wait.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.link_url);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        urlField = (EditText)findViewById(R.id.share_edit_text);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.link_url);
        // Saved state wins because onSaveInstanceState always stores a non-null string, even an
        // empty one. After recreation the send intent is therefore not handled again and cannot
        // start a second download.
        if (savedInstanceState != null && savedInstanceState.getString("saved_URL") != null)
            setUrlText(savedInstanceState.getString("saved_URL"));
        else if (hasSendIntent())
            handleSendIntent();
        else
        {
            // Clipboard text is used only if it passes isValidUrl; otherwise the field stays
            // empty.
            ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
            if (clipboard.hasPrimaryClip() &&
                    clipboard.getPrimaryClip().getItemCount() > 0 &&
                    clipboard.getPrimaryClip().getItemAt(0).getText() != null)
            {
                String url = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
                if (isValidUrl(url))
                    setUrlText(url);
            }
        }

        urlField.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // refresh the options menu
                LinkURLActivity.this.supportInvalidateOptionsMenu();
            }
        });

        ViewUtils.showKeyboard(urlField);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Registering here pairs with removal in onPause. While paused, the manager sees no
        // listener and posts a notification on completion.
        LinkFlowManager.getInstance(this).addListener(this);
        // Restores the dialog when returning to a flow that is still fetching info or downloading,
        // for example after recreation, when isDownloading starts false.
        if (LinkFlowManager.getInstance(this).isInProgress() && !isDownloading)
            showProgress();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        LinkFlowManager.getInstance(this).removeListener(this);
        ViewUtils.hideKeyboard(urlField);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putString("saved_URL", urlField.getText().toString());
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Runs again after each supportInvalidateOptionsMenu call, which comes from the text
        // watcher, showProgress and hideProgress.
        boolean enable = isValidUrl(urlField.getText().toString());
        getMenuInflater().inflate(R.menu.menu_complete, menu);
        // Stays disabled while downloading, so the done item cannot start a second request.
        menu.findItem(R.id.menu_done).setEnabled(enable && !isDownloading);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menu_done:
                startDownload();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onError(String error)
    {
        // Dismisses the dialog first, then shows the manager's message.
        hideProgress();
        MessageDialogFragment.show(this, error);
    }

    @Override
    public void onDownloadComplete(String uri)
    {
        hideProgress();
        // Hands the downloaded file's URI to the share intent provider with the Link url channel
        // source.
        startActivity(ShareIntentRegistry.getProvider().createIntent(this, Uri.parse(uri), new ChannelSource("Link url")));
    }

    private void handleSendIntent()
    {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Only ACTION_SEND with type text/url or text/plain is handled, the same test
        // hasSendIntent uses.
        if (!(AppUtils.isEqual(action, Intent.ACTION_SEND) && (AppUtils.isEqual(type, "text/url") || AppUtils.isEqual(type, "text/plain"))))
            return; //nothing to do here
        String url = intent.getStringExtra(Intent.EXTRA_TEXT);
        // The text is shown even when invalid so the user can correct it; only a valid URL starts
        // the download at once.
        boolean downloadNow = isValidUrl(url);
        setUrlText(url);
        if (downloadNow)
            startDownload();
    }

    private boolean isValidUrl(String url)
    {
        // Null or empty text fails. Otherwise the whole string, not just a part of it, must match
        // Patterns.WEB_URL.
        return !TextUtils.isEmpty(url) && Patterns.WEB_URL.matcher(url).matches();
    }

    private boolean hasSendIntent()
    {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        return AppUtils.isEqual(action, Intent.ACTION_SEND) && (AppUtils.isEqual(type, "text/url") || AppUtils.isEqual(type, "text/plain"));
    }

    private void showProgress()
    {
        isDownloading = true;
        supportInvalidateOptionsMenu();
        ProgressDialogs.show(this, getResources().getString(R.string.general_progress_dialog_title), getResources().getString(R.string.downloading));
    }

    private void hideProgress()
    {
        isDownloading = false;
        supportInvalidateOptionsMenu();
        ProgressDialogs.dismiss(this);
    }

    private void startDownload()
    {
        // showProgress runs before the request, so the done item is disabled before any result can
        // arrive.
        showProgress();
        String url = urlField.getText().toString();
        // The field's text is sent as it stands. The done item is enabled only for a valid URL,
        // and handleSendIntent checks validity before calling here.
        LinkFlowManager.getInstance(this).fetchVideoInfo(url);
    }

    private void setUrlText(String url)
    {
        urlField.setText(url);
        int end = urlField.getText().length();
        // Puts the cursor after the last character.
        urlField.setSelection(end, end);
    }
}
