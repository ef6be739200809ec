/*
 * Turns a unique identifier string back into a FeedIdentifier by matching its prefix. It checks
 * the single-plus-search and recent forms first, then each FeedType name in declaration order, and
 * throws NoSuchFeedException when none matches.
 */
package com.zalnomex.core;

public class FeedIdentifierFactory {


    public static FeedIdentifier create(String uniqueIdentifier) throws NoSuchFeedException {
        // Checked before the enum loop because "single_plus_search" also starts with "single".
        if (uniqueIdentifier.startsWith(SinglePlusSearchFeedIdentifier.TYPE.getKey())) {
            return SinglePlusSearchFeedIdentifier.fromUri(uniqueIdentifier);
        } else if (uniqueIdentifier.startsWith(RecentFeedIdentifier.RECENT.getKey())) {
            return RecentFeedIdentifier.create();
        } else {
            for (FeedIdentifier.FeedType feedType : FeedIdentifier.FeedType.values()) {
                String key = feedType.name();
                if (uniqueIdentifier.startsWith(key)) {
                    if (key.equals(uniqueIdentifier)) {
                        return new BasicFeedIdentifier(feedType, "");
                    } else {
                        // Drops the key and the colon, so "search:cats" yields the path "cats".
                        return new BasicFeedIdentifier(feedType, uniqueIdentifier.substring(key.length() + ":".length()));
                    }
                }
            }
            throw new NoSuchFeedException(uniqueIdentifier);
        }
    }


    /**
     * Unchecked, so callers need not catch it despite the throws clause.
     */
    public static class NoSuchFeedException extends RuntimeException {

        private NoSuchFeedException(String s) {
            super("Can not instantiate feed from uniqueIdentifier = [" + s + "]");
        }
    }
}
