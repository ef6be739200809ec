/*
 * Reacts to sign-in changes by deleting local creation tasks that do not belong to the new user.
 * It is an Action1, so it can be handed a UserInfo stream: call casts the value and passes it on.
 * lastUserName remembers the previous user id, so deletion runs only when the id changes.
 */
package com.zalnomex.creation;

import android.content.Context;
import android.text.TextUtils;

import com.zalnomex.common.utils.AppUtils;
import com.zalnomex.common.utils.Logger;
import com.zalnomex.core.gfycatapi.pojo.UserInfo;

import java.util.List;

import rx.functions.Action1;

class DeleteLocalCreationOnUserChangeRule implements Action1 {

    private final Context appContext;
    private String lastUserName;

    @Override
    public void call(Object principal) {
        onUserInfoChanged((UserInfo) principal);

    }

    DeleteLocalCreationOnUserChangeRule(Context context) {
        appContext = context.getApplicationContext();
    }

    public void onUserInfoChanged(UserInfo info) {
        String newUserName = info == null ? null : info.getUserid();
        // lastUserName starts null, so the first call always deletes. While signed out both values
        // are null, so every call deletes again.
        if (lastUserName == null || !lastUserName.equals(newUserName)) {
            deleteCreationsForUser(newUserName);
            lastUserName = newUserName;
        }
    }

    private void deleteCreationsForUser(String newUserName) {
        Logger.debug("DeleteLocalCreationOnUserChangeRule", "deleteCreations(newUserName = ", newUserName, ")");
        List<CreationTask> creations = DefaultCreationManager.get(appContext).getAllCreations();
        for (CreationTask task : creations) {
            if (newUserName == null) {
                //deleting all, since we are logged out.
                Logger.debug("DeleteLocalCreationOnUserChangeRule", "deleteCreation() ", task.getId(), " because of signout");
                task.deleteSelf();
            } else if ((!TextUtils.isEmpty(task.getUsername()) && !AppUtils.areEqual(newUserName, task.getUsername()))) {
                //deleting only if the task's username is set.
                Logger.debug("DeleteLocalCreationOnUserChangeRule", "deleteCreation() ", task.getId(), " because another user signed in");
                task.deleteSelf();
            }
        }
    }
}
