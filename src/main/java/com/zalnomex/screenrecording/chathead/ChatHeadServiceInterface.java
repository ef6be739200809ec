/*
 * Callback that is handed a chat-head view to remove.
 */
package com.zalnomex.screenrecording.chathead;

import android.view.View;

public interface ChatHeadServiceInterface <T extends View & BaseChatHeadView>{
    void removeChatHead(T chatHead);
}
