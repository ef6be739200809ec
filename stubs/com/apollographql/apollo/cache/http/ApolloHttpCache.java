// Stand-in for Apollo's ApolloHttpCache (com.apollographql.apollo:apollo-http-cache 0.5.0, not
// served): the HTTP cache of an ApolloClient. The stand-in passes every request through to the
// network and keeps no responses, so a read finds none; removing and clearing act on the store.
package com.apollographql.apollo.cache.http;

import com.apollographql.apollo.api.cache.http.HttpCache;
import com.apollographql.apollo.api.cache.http.HttpCacheStore;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class ApolloHttpCache implements HttpCache {

    private final HttpCacheStore cacheStore;

    public ApolloHttpCache(HttpCacheStore cacheStore) {
        this.cacheStore = cacheStore;
    }

    @Override
    public void clear() {
        try {
            cacheStore.delete();
        } catch (IOException ignored) {
            // Nothing was kept, so nothing is lost.
        }
    }

    @Override
    public void remove(String cacheKey) throws IOException {
        cacheStore.remove(cacheKey);
    }

    @Override
    public void removeQuietly(String cacheKey) {
        try {
            remove(cacheKey);
        } catch (IOException ignored) {
            // Quietly, as the name says.
        }
    }

    @Override
    public Response read(String cacheKey) {
        return null;
    }

    @Override
    public Response read(String cacheKey, boolean expireAfterRead) {
        return null;
    }

    @Override
    public Interceptor interceptor() {
        return chain -> chain.proceed(chain.request());
    }
}
