/*
 * Plugs the WeChat target into ZalnomexShareBase, with one override each for availability, label,
 * storage type and the send step.
 */
package com.zalnomex.l.zalnomex;

import android.content.Context;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import com.zalnomex.common.utils.AppUtils;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;
import com.zalnomex.core.storage.StorageType;
import com.zalnomex.sharing.SharePlatform;
import com.zalnomex.sharing.SharingUtils;

public class WeChatShare extends ZalnomexShareBase {

	@Override
	public boolean isAvailable(Context context) {
		return AppUtils.isPackageInstalled(context, "com.tencent.mm");
	}

	@Override
	protected String getTargetName() {
		return SharePlatform.WeChat.getLabel();
	}

	@Override
	protected StorageType getStorageType() {
		return StorageType.GIF1;
	}

	@Override
	protected void shareFile(AppCompatActivity activity, Zalnomex zalnomex, Uri uri) {
		// The package name matches the one isAvailable checks. The storage value comes from
		// getStorageType, so the type this class reports and the value it sends cannot drift
		// apart.
		SharingUtils.shareToPackage(activity, "com.tencent.mm", getStorageType().getValue(), uri, SharePlatform.WeChat.getLabel());
	}

}
