// Stand-in for Twitter Kit's core.models.Media (not served): an uploaded media item as the Twitter
// API returns it; its id is what a tweet attaches.
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class Media {

    @SerializedName("media_id")
    public final long mediaId;

    @SerializedName("media_id_string")
    public final String mediaIdString;

    public Media(long mediaId, String mediaIdString) {
        this.mediaId = mediaId;
        this.mediaIdString = mediaIdString;
    }
}
