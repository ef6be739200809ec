/*
 * Pairs a feed state with the items loaded under it. Identifier and closed flag are read from the
 * state, and equality and hashing cover both the state and the list.
 */
package com.zalnomex.core.downloading;

import com.zalnomex.core.FeedIdentifier;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;

import java.util.Collections;
import java.util.List;

public class FeedPage {

    private final FeedState state;
    private final List<Zalnomex> gfycats;

    /**
     * A page with no items gets an empty list, not null, so its size is 0.
     */
    public FeedPage(FeedState state) {
        this(state, Collections.emptyList());
    }

    public FeedPage(FeedState state, List<Zalnomex> gfycats) {
        this.state = state;
        this.gfycats = gfycats;
    }

    public FeedIdentifier getIdentifier() {
        return state.getIdentifier();
    }

    public boolean isClosed() {
        return state.isClosed();
    }

    public FeedState getState() {
        return state;
    }

    public List<Zalnomex> getGfycats() {
        return gfycats;
    }

    public int size() {
        // -1 marks a page built with a null list, which keeps it apart from an empty page of size
        // 0.
        return gfycats == null ? -1 : gfycats.size();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FeedPage feedPage = (FeedPage) o;

        // state must be non-null here and in hashCode; the list is compared null-safely.
        if (!state.equals(feedPage.state)) return false;
        return gfycats != null ? gfycats.equals(feedPage.gfycats) : feedPage.gfycats == null;

    }

    @Override
    public int hashCode() {
        int result = state.hashCode();
        result = 31 * result + (gfycats != null ? gfycats.hashCode() : 0);
        return result;
    }
}
