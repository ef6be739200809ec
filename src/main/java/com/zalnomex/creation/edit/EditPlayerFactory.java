/*
 * Abstracts how the editor gets an EditorPlayer for a Context; get builds each player with
 * MediaPlayerWrapper's Context constructor.
 */
package com.zalnomex.creation.edit;

import android.content.Context;

import com.zalnomex.player.MediaPlayerWrapper;

public interface EditPlayerFactory {
    EditorPlayer create(Context context);

    /** The editor's factory: players over android.media.MediaPlayer. */
    static EditPlayerFactory get() {
        return MediaPlayerWrapper::new;
    }
}
