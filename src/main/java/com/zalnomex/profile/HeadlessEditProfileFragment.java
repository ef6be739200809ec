/*
 * Runs avatar uploads and user-info updates in a retained, view-less fragment and hands each
 * progress result to a host callback. Work runs on the io scheduler and results arrive on the main
 * thread. If no callback is registered when a result arrives, it is held as pending and passed on,
 * once, when the matching callback is next set. Each kind keeps only one pending result, so a
 * newer one replaces an unconsumed older one.
 */
package com.zalnomex.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalnomex.common.utils.Logger;
import com.zalnomex.core.GfyCore;
import com.zalnomex.core.gfycatapi.pojo.ErrorMessage;
import com.zalnomex.core.gfycatapi.pojo.UpdateUserInfo;
import com.zalnomex.login.ProgressFragment;
import com.zalnomex.login.ProgressModel;

import java.io.InputStream;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class HeadlessEditProfileFragment extends Fragment {
    private Action1<ProgressModel<Void, ErrorMessage>> avatarUploadCallback;
    private Action1<ProgressModel<Void, ErrorMessage>> infoUpdateCallback;

    private ProgressModel<Void, ErrorMessage> pendingAvatar;
    private ProgressModel<Void, ErrorMessage> pendingInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("HeadlessEditProfileFragment", "onCreate");
        // Retaining the instance keeps the fragment, its subscriptions and any pending results
        // alive while the host activity is recreated.
        setRetainInstance(true);
    }

    public void setAvatarUploadCallback(Action1<ProgressModel<Void, ErrorMessage>> callback) {
        this.avatarUploadCallback = callback;
        // The pending result is delivered at most once and then dropped.
        if (pendingAvatar != null) {
            callback.call(pendingAvatar);
            pendingAvatar = null;
        }
    }

    public void setInfoUpdateCallback(Action1<ProgressModel<Void, ErrorMessage>> callback) {
        this.infoUpdateCallback = callback;
        if (pendingInfo != null) {
            callback.call(pendingInfo);
            pendingInfo = null;
        }
    }

    /**
     * Once cleared, later update results are stored as pending instead of being delivered.
     */
    public void clearInfoUpdateCallback() {
        infoUpdateCallback = null;
    }

    /**
     * Once cleared, later upload results are stored as pending instead of being delivered.
     */
    public void clearAvatarUploadCallback() {
        avatarUploadCallback = null;
    }

    public void uploadAvatar(InputStream inputStream) {
        Logger.debug("HeadlessEditProfileFragment", "uploadAvatar");
        // Each ProgressModel emitted by the wrapped upload goes either to the current callback or
        // into pendingAvatar.
        ProgressFragment.fromCompletable(GfyCore.getAuthentication().uploadAvatar(inputStream))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    Logger.debug("HeadlessEditProfileFragment", "uploadAvatar " + String.valueOf(result));
                    if (avatarUploadCallback != null) {
                        avatarUploadCallback.call(result);
                    } else {
                        pendingAvatar = result;
                    }
                });
    }

    public void updateUserInfo(UpdateUserInfo info) {
        Logger.debug("HeadlessEditProfileFragment", "updateUserInfo");
        // Same delivery rule as uploadAvatar, using infoUpdateCallback and pendingInfo.
        ProgressFragment.fromCompletable(GfyCore.getAuthentication().updateUserInfo(info))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    Logger.debug("HeadlessEditProfileFragment", "updateUserInfo " + info);
                    if (infoUpdateCallback != null) {
                        infoUpdateCallback.call(result);
                    }else {
                        pendingInfo = result;
                    }
                });
    }
}
