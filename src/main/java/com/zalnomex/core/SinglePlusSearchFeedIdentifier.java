/*
 * Identifier pairing one item id with a search tag, stored as a URI so it survives a round trip:
 * getUniqueIdentifier writes the scheme, authority and two query parameters, and fromUri reads
 * them back. create skips the checks that fromUri runs through ErrorReporter. Equality and hashing
 * use only the two fields.
 */
package com.zalnomex.core;

import android.net.Uri;

import com.zalnomex.common.utils.ErrorReporter;

public class SinglePlusSearchFeedIdentifier implements FeedIdentifier {

    /**
     * Both the URI scheme and FeedIdentifierFactory's prefix test use this key.
     */
    public static final Keyed TYPE = () -> "single_plus_search";

    public Keyed getType() {
        return TYPE;
    }

    private final String gfyId;
    private final String searchTag;

    /**
     * getQueryParameter decodes what Uri.Builder's appendQueryParameter encoded, so tags with
     * spaces or '&' come back unchanged.
     */
    public static SinglePlusSearchFeedIdentifier fromUri(String rawUri) {
        Uri uri = Uri.parse(rawUri);
        String authority = uri.getAuthority();
        ErrorReporter.checkEquals("single_plus_search", authority, () -> new IllegalStateException("(" + rawUri + ")path != single_plus_search"));
        ErrorReporter.checkEquals(TYPE.getKey(), uri.getScheme(), () -> new IllegalStateException("(" + rawUri + ")scheme != " + TYPE.getKey()));
        String gfyId = uri.getQueryParameter("gfyId");
        String searchTag = uri.getQueryParameter("search");
        ErrorReporter.checkNotNull(gfyId, () -> new NullPointerException("(" + rawUri + ")gfyId = null"));
        ErrorReporter.checkNotNull(searchTag, () -> new NullPointerException("(" + rawUri + ")search = null"));
        return new SinglePlusSearchFeedIdentifier(gfyId, searchTag);
    }

    private SinglePlusSearchFeedIdentifier(String gfyId, String searchTag) {
        this.gfyId = gfyId;
        this.searchTag = searchTag;
    }

    @Override
    public String getPath() {
        // The search tag doubles as the path.
        return searchTag;
    }

    public String getGfyId() {
        return gfyId;
    }

    public String getSearchTag() {
        return searchTag;
    }

    @Override
    public String getUniqueIdentifier() {
        return new Uri.Builder().scheme(TYPE.getKey()).authority("single_plus_search")
                .appendQueryParameter("gfyId", gfyId)
                .appendQueryParameter("search", searchTag)
                .build()
                .toString();
    }

    public static FeedIdentifier create(String gfyId, String search) {
        return new SinglePlusSearchFeedIdentifier(gfyId, search);
    }

    @Override
    public String toString() {
        return "SinglePlusSearchFeedIdentifier{" +
                ", gfyId='" + gfyId + '\'' +
                ", searchTag='" + searchTag + '\'' +
                '}';
    }

    @Override
    public int hashCode() {
        // Consistent with equals: both use only gfyId and searchTag.
        int result = gfyId.hashCode();
        result = 31 * result + searchTag.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SinglePlusSearchFeedIdentifier that = (SinglePlusSearchFeedIdentifier) o;

        return gfyId.equals(that.gfyId) && searchTag.equals(that.searchTag);
    }
}
