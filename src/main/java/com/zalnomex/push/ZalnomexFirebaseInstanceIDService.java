/*
 * Forwards each refreshed Firebase instance ID token to the Facebook AppEventsLogger as the push
 * registration ID. Any exception while fetching or handing over the token is logged and reported
 * rather than rethrown, so a failed refresh does not escape the callback.
 */
package com.zalnomex.push;

import com.facebook.appevents.AppEventsLogger;
import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.common.utils.Logger;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class ZalnomexFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "ZalnomexFIIDService";

    @Override
    public void onTokenRefresh() {
        try {
            FirebaseInstanceId fii = com.google.firebase.iid.FirebaseInstanceId.getInstance();
            String refreshedToken = fii.getToken();
            AppEventsLogger.setPushNotificationsRegistrationId(refreshedToken);

            Logger.info(TAG, "Token refreshed");
        } catch (Exception e) {
            Logger.e(TAG, "Failed to complete token refresh", e);
            ErrorReporter.fail(e);
        }
    }
}
