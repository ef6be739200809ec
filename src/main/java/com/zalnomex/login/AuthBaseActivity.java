package com.zalnomex.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.zalnomex.R;
import com.zalnomex.base.ModuleHostActivity;
import com.zalnomex.core.GfyCore;

/**
 * Base for login screens. It returns RESULT_OK on success, can launch a follow-up intent, and
 * tells former ghost users their gifs are being transferred.
 */
public class AuthBaseActivity extends ModuleHostActivity {

    protected Intent startOnSuccessIntent;
    protected boolean startIntentLaunched = false;

    private boolean startedAsGhostUser = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //NOTE: the intent to start after a successful login, if one was passed in

        startOnSuccessIntent = getIntent().getParcelableExtra("START_ON_SUCCESS_INTENT_KEY");

        // Ghost status is taken at first creation and restored after recreation. This keeps it
        // describing the account as it was before login.
        if (savedInstanceState != null) {
            startedAsGhostUser = savedInstanceState.getBoolean("EXTRA_DID_START_AS_GHOST_USER");
        }
        else {
            startedAsGhostUser = GfyCore.getAuthentication().isGhostUser();
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {

        outState.putBoolean("EXTRA_DID_START_AS_GHOST_USER", startedAsGhostUser);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // When the child screen for this request code returns, its result is passed on, and on
        // success this screen closes as well.
        if (requestCode == 1002) {

            setResult(resultCode);

            if (resultCode == RESULT_OK) {

                finish();
            }
        }
    }

    /**
     * startIntentLaunched keeps the follow-up intent from starting twice when this runs more than
     * once, for example from both a login watcher and a sign-up result.
     */
    protected void finishWithSuccess() {

        //NOTE: mark this activity successfully finished

        setResult(RESULT_OK);

        //NOTE: finish the activity

        finish();

        // NOTE: toast "Transferring gifs" if ghost user makes the transition to registered user

        showGhostTransferToast();

        //NOTE: launch the intent passed in, only once

        if (startOnSuccessIntent != null && !startIntentLaunched) {

            startActivity(startOnSuccessIntent);

            startIntentLaunched = true;
        }
    }

    private void showGhostTransferToast() {

        if (startedAsGhostUser) {

            Toast.makeText(this, R.string.sign_in_transferring_gifs, Toast.LENGTH_LONG).show();
        }
    }
}
