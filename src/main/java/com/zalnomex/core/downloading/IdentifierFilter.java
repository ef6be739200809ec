/*
 * Raw predicate function that reports whether its argument equals one fixed feed identifier.
 */
package com.zalnomex.core.downloading;

import com.zalnomex.core.FeedIdentifier;

import rx.functions.Func1;

final class IdentifierFilter implements Func1 {
    private final FeedIdentifier identifier;

    private IdentifierFilter(FeedIdentifier identifier) {
        this.identifier = identifier;
    }

    static Func1 of(FeedIdentifier identifier) {
        return new IdentifierFilter(identifier);
    }

    @Override
    public Object call(Object o) {
        // Returns a boxed Boolean; an argument that is not a FeedIdentifier throws
        // ClassCastException.
        return identifier.equals((FeedIdentifier) o);
    }
}
