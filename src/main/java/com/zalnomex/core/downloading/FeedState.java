/*
 * Value object naming a feed, whether it is closed, and an optional query, with equality and
 * hashing over all three.
 */
package com.zalnomex.core.downloading;

import com.zalnomex.core.FeedIdentifier;

public class FeedState {

    private final boolean closed;
    private final FeedIdentifier identifier;
    private final String query;

    public FeedState(FeedIdentifier identifier) {
        // A state made from an identifier alone is open and has no query.
        this(false, identifier, null);
    }

    public FeedState(boolean closed, FeedIdentifier identifier, String query) {
        this.closed = closed;
        this.identifier = identifier;
        this.query = query;
    }

    public boolean isClosed() {
        return closed;
    }

    public FeedIdentifier getIdentifier() {
        return identifier;
    }

    public String getQuery() {
        return query;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The query is left out of this text, so two states that differ only by query print the
        // same.
        builder.append("{identifier: ")
                .append((identifier == null) ? "null" : identifier.toString())
                .append(" | isClosed: ")
                .append(closed)
                .append("}");
        return builder.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FeedState feedState = (FeedState) o;
        if (closed != feedState.closed) return false;
        // identifier must be non-null in equals and hashCode; query may be null, and two null
        // queries count as equal.
        if (!identifier.equals(feedState.identifier)) return false;
        return (query != null ? query.equals(feedState.query) : feedState.query == null);
    }

    @Override
    public int hashCode() {
        // Uses the usual multiply-by-31 combination: closed gives 1 or 0, then the identifier and
        // query hashes are folded in, with a null query counting as 0.
        int result = (closed ? 1 : 0);
        result = 31 * result + identifier.hashCode();
        result = 31 * result + (query != null ? query.hashCode() : 0);
        return result;
    }
}
