/*
 * Checks that every feed identifier kind can be rebuilt by FeedIdentifierFactory from its own
 * unique identifier string, comparing type, path and the string itself.
 */
package com.zalnomex.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedIdentifierRoundTripTest {

    private static void assertRoundTrip(FeedIdentifier identifier) {
        FeedIdentifier back = FeedIdentifierFactory.create(identifier.getUniqueIdentifier());
        assertEquals(identifier.getType(), back.getType());
        assertEquals(identifier.getPath(), back.getPath());
        assertEquals(identifier.getUniqueIdentifier(), back.getUniqueIdentifier());
    }

    @Test
    public void everyFeedTypeSurvivesItsString() {
        for (FeedIdentifier.FeedType type : FeedIdentifier.FeedType.values()) {
            // Trending gets an empty path and every other type gets a path with a space and an
            // ampersand, so the round trip is exercised with characters that need escaping.
            assertRoundTrip(new BasicFeedIdentifier(type, type == FeedIdentifier.FeedType.trending ? "" : "cats & dogs"));
        }
        assertRoundTrip(BasicFeedIdentifier.me());
        assertRoundTrip(SinglePlusSearchFeedIdentifier.create("abc", "cats & dogs"));
        assertRoundTrip(RecentFeedIdentifier.create());
    }
}
