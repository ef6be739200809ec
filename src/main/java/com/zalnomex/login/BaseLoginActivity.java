/*
 * Base for login screens: it records whether the user was a ghost user when the screen was first
 * created and keeps that flag through recreation in the saved-state bundle. On success it sets
 * RESULT_OK, finishes, shows a transfer toast if the flag was set, and starts the intent from the
 * START_ON_SUCCESS_INTENT_KEY extra once per instance. A child activity opened with request code
 * 1002 passes its result code through, and RESULT_OK from it closes this screen as well.
 */
package com.zalnomex.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.zalnomex.R;
import com.zalnomex.base.BaseAppActivity;
import com.zalnomex.core.GfyCore;

public class BaseLoginActivity extends BaseAppActivity {

    protected Intent onSuccessIntent;

    protected boolean onSuccessStarted = false;

    private boolean startedAsGhostUser = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onSuccessIntent = getIntent().getParcelableExtra("START_ON_SUCCESS_INTENT_KEY");
        // On recreation the saved flag is used, so the value captured at first creation survives
        // instead of reflecting the current authentication state.
        if (savedInstanceState != null) {
            startedAsGhostUser = savedInstanceState.getBoolean("EXTRA_DID_START_AS_GHOST_USER");
        } else {
            startedAsGhostUser = GfyCore.getAuthentication().isGhostUser();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("EXTRA_DID_START_AS_GHOST_USER", startedAsGhostUser);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002) {
            setResult(resultCode);
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    protected void finishWithSuccess() {
        setResult(RESULT_OK);
        finish();
        showGhostTransferToast();
        // onSuccessStarted stops a repeat call from launching onSuccessIntent twice; it is not
        // written to outState, so it resets on recreation.
        if (onSuccessIntent != null && !onSuccessStarted) {
            startActivity(onSuccessIntent);
            onSuccessStarted = true;
        }
    }

    private void showGhostTransferToast() {
        if (startedAsGhostUser) {
            Toast.makeText(this,
                    R.string.sign_in_transferring_gifs,
                    Toast.LENGTH_LONG).show();
        }
    }
}
