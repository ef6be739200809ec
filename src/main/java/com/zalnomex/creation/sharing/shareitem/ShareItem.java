package com.zalnomex.creation.sharing.shareitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;

import com.zalnomex.common.utils.ViewUtils;
import com.zalnomex.R;
import com.zalnomex.social.delegates.ShareOption;

/**
 * Представляет объект элемента списка с возможностью "шарить".
 */
public abstract class ShareItem {

    /**
     * Callbacks from an item to the view that shows it. An item holds at most one listener, and
     * each call to setRequestListener replaces the previous one.
     */
    public interface OnShareItemRequest {
        void onStateUpdate(boolean shareInProgress);

        void onRevealRequest();
    }

    /**
     * This is null until a view binds. While it is null, notifyStateUpdate and requestReveal do
     * nothing.
     */
    private OnShareItemRequest requestListener;

    public void setRequestListener(OnShareItemRequest requestListener) {
        this.requestListener = requestListener;
    }

    /**
     * Получить иконку шару.
     */
    public abstract Drawable getIcon(Context context);

    @ColorRes
    public abstract int getTintColorRes();

    /**
     * Получить реализацию интерфейса {@link ShareOption} чтобы иметь возможность
     * "шарить".
     */
    public abstract ShareOption getShareOption();

    /**
     * Builds a drawable from the shared share-button background resource and tints it with the
     * colour from getTintColorRes.
     */
    public Drawable createBackground(Context context) {
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.btn_share_background);
        ViewUtils.tintDrawableWithResource(context, drawable, getTintColorRes());
        return drawable;
    }

    public void notifyStateUpdate(boolean shareInProgress) {
        if (requestListener != null) {
            requestListener.onStateUpdate(shareInProgress);
        }
    }

    /**
     * Вызвать эту функцию после того как будет закончена инициализация состояния.
     * Все {@link ShareItem} скрыты изначально. После вызова этой функции их "раскроет".
     */
    public void requestReveal() {
        if (requestListener != null) {
            requestListener.onRevealRequest();
        }
    }
}
