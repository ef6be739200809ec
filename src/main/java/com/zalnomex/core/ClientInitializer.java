/*
 * Sets up the core: builds an InitializationBuilder from the context and fixed client credentials,
 * attaches the two OkHttp interceptors and the completion callback, and hands it to
 * GfyCoreInitializer.
 */
package com.zalnomex.core;

import android.content.Context;

import okhttp3.Interceptor;
import rx.functions.Action0;

public class ClientInitializer {

    public static void initializeClient(Context context, Interceptor pinInterceptor, Interceptor logInterceptor,
                                        Action0 callback) {
        GfyCoreInitializer.initialize(new InitializationBuilder(context, new ClientCredentials("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET"))
                .withPinInterceptor(pinInterceptor)
                .withLogInterceptor(logInterceptor)
                .withCallback(callback));
    }


}
