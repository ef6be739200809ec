package com.zalnomex.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalnomex.common.utils.Logger;
import com.zalnomex.core.GfyCore;
import com.zalnomex.core.gfycatapi.pojo.ErrorMessage;
import com.zalnomex.core.gfycatapi.pojo.UpdateUserInfo;
import com.zalnomex.login.ApiRequest;
import com.zalnomex.login.ApiResult;

import java.io.InputStream;

import rx.functions.Action1;

/**
 * Runs avatar upload and profile update requests with no UI. A result that arrives while no
 * callback is set is held, not lost.
 */
public class HeadlessEditProfileFragment extends Fragment {
    private Action1<ApiResult<Void, ErrorMessage>> avatarUploadCallback;
    private Action1<ApiResult<Void, ErrorMessage>> infoUpdateCallback;

    private ApiResult<Void, ErrorMessage> pendingAvatar;
    private ApiResult<Void, ErrorMessage> pendingInfo;

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        Logger.debug("HeadlessEditProfileFragment", "onCreate");
        e(true);
    }

    /**
     * A held result is delivered once to the new callback and then cleared.
     */
    public void setAvatarUploadCallback(Action1<ApiResult<Void, ErrorMessage>> callback) {
        this.avatarUploadCallback = callback;
        if (pendingAvatar != null) {
            callback.call(pendingAvatar);
            pendingAvatar = null;
        }
    }

    public void setInfoUpdateCallback(Action1<ApiResult<Void, ErrorMessage>> callback) {
        this.infoUpdateCallback = callback;
        if (pendingInfo != null) {
            callback.call(pendingInfo);
            pendingInfo = null;
        }
    }

    /**
     * After clearing, new results are held for the next setInfoUpdateCallback.
     */
    public void clearInfoUpdateCallback() {
        infoUpdateCallback = null;
    }

    public void clearAvatarUploadCallback() {
        avatarUploadCallback = null;
    }

    public void uploadAvatar(InputStream inputStream) {
        Logger.debug("HeadlessEditProfileFragment", "uploadAvatar");
        ApiRequest.observe(GfyCore.getAuthentication().uploadAvatar(inputStream))
                .c(result -> {
                    Logger.debug("HeadlessEditProfileFragment", "uploadAvatar " + String.valueOf(result));
                    if (avatarUploadCallback != null) {
                        avatarUploadCallback.call(result);
                    } else {
                        // Only the latest result is held; an earlier undelivered one is
                        // overwritten.
                        pendingAvatar = result;
                    }
                });
    }

    public void updateUserInfo(UpdateUserInfo info) {
        Logger.debug("HeadlessEditProfileFragment", "updateUserInfo");
        ApiRequest.observe(GfyCore.getAuthentication().updateUserInfo(info))
                .c(result -> {
                    Logger.debug("HeadlessEditProfileFragment", "updateUserInfo " + info);
                    if (infoUpdateCallback != null) {
                        infoUpdateCallback.call(result);
                    }else {
                        pendingInfo = result;
                    }
                });
    }
}
