/*
 * Value-type FeedIdentifier made from a FeedType and a path string. Its unique identifier is
 * derived once in the constructor as the type key, plus ':' and the path when the path is
 * non-empty. Static factories build the common feeds. equals and hashCode compare all three
 * fields, so two identifiers with the same type and path are interchangeable as map keys.
 */
package com.zalnomex.core;

import android.text.TextUtils;

public class BasicFeedIdentifier implements FeedIdentifier {

    /**
     * Returns the FeedType enum itself, which implements Keyed.
     */
    @Override
    public Keyed getType() {
        return getFeedType();
    }

    private final FeedType feedType;
    private final String path;
    private final String uniqueIdentifier;
    /**
     * One shared instance, returned by every trending() call.
     */
    private static final FeedIdentifier TRENDING = new BasicFeedIdentifier(FeedType.trending, "");

    /**
     * Package-private so FeedIdentifierFactory can rebuild identifiers. For example, (search,
     * "cats") gives "search:cats", while (me, "") gives just "me".
     */
    BasicFeedIdentifier(FeedType feedType, String id) {
        this.feedType = feedType;
        this.path = id;
        this.uniqueIdentifier = TextUtils.isEmpty(id) ? feedType.getKey() : feedType.getKey() + ":" + id;
    }

    public FeedType getFeedType() {
        return feedType;
    }

    public String getPath() {
        return path;
    }

    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    public static FeedIdentifier trending() {
        return TRENDING;
    }

    public static FeedIdentifier single(String gfyName) {
        return new BasicFeedIdentifier(FeedType.single, gfyName);
    }

    public static FeedIdentifier search(String searchText) {
        return new BasicFeedIdentifier(FeedType.search, searchText);
    }

    public static FeedIdentifier reactions(String gfyName) {
        return new BasicFeedIdentifier(FeedType.reactions, gfyName);
    }

    public static FeedIdentifier me() {
        return new BasicFeedIdentifier(FeedType.me, "");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass never equals a BasicFeedIdentifier.
        if (o == null || getClass() != o.getClass()) return false;

        BasicFeedIdentifier that = (BasicFeedIdentifier) o;

        return feedType.equals(that.feedType) && path.equals(that.path) && uniqueIdentifier.equals(that.uniqueIdentifier);
    }

    @Override
    public int hashCode() {
        int result = feedType.hashCode();
        result = 31 * result + path.hashCode();
        result = 31 * result + uniqueIdentifier.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "FeedIdentifier{" +
                "type='" + feedType + '\'' +
                ", path='" + path + '\'' +
                ", uniqueIdentifier='" + uniqueIdentifier + '\'' +
                '}';
    }
}
