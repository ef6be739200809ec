// Stand-in for Twitter Kit's core.models.Tweet (not served): a tweet as the Twitter API returns it.
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class Tweet {

    @SerializedName("id")
    public final long id;

    @SerializedName("id_str")
    public final String idStr;

    @SerializedName("text")
    public final String text;

    public Tweet(long id, String idStr, String text) {
        this.id = id;
        this.idStr = idStr;
        this.text = text;
    }
}
