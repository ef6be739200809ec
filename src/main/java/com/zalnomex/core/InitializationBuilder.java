package com.zalnomex.core;

import android.content.Context;

import okhttp3.Interceptor;
import rx.functions.Action0;

/**
 * What GfyCoreInitializer needs: the context, the client's credentials, the interceptors the
 * HTTP clients get (either may be null) and the callback run once GfyCore is set up.
 */
public class InitializationBuilder {

    final Context context;
    final ClientCredentials credentials;
    Interceptor pinInterceptor;
    Interceptor logInterceptor;
    Action0 callback;

    public InitializationBuilder(Context context, ClientCredentials credentials) {
        this.context = context.getApplicationContext();
        this.credentials = credentials;
    }

    public InitializationBuilder withPinInterceptor(Interceptor pinInterceptor) {
        this.pinInterceptor = pinInterceptor;
        return this;
    }

    public InitializationBuilder withLogInterceptor(Interceptor logInterceptor) {
        this.logInterceptor = logInterceptor;
        return this;
    }

    public InitializationBuilder withCallback(Action0 callback) {
        this.callback = callback;
        return this;
    }
}
