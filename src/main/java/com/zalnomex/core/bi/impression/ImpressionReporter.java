/*
 * Caches one Retrofit PixelAPI built on ApiProvider's client in static fields. report validates
 * the parameters, then fires the call without waiting. The result only reaches the log, so callers
 * never learn whether an impression was sent.
 */
package com.zalnomex.core.bi.impression;

import com.zalnomex.common.utils.Logger;
import com.zalnomex.core.ApiProvider;
import com.zalnomex.core.ApiUrls;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Sends one impression of an item as a pixel hit to the pixel host; failures are only logged.
 */
public class ImpressionReporter {

    /**
     * Remembers which client the cached PixelAPI was built on, so a new client can be detected.
     */
    private static OkHttpClient client;
    private static PixelAPI pixelAPI;

    public static void report(PixelParamsBuilder params) {
        // The parameters are checked before any call is made.
        params.validate();
        // enqueue runs the call on OkHttp's threads, so report returns at once.
        pixelAPI().pixelCall(params.toMap(), PixelAPI.emptyBody).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (!response.isSuccessful()) {
                    Logger.warn("ImpressionReporter", "pixel call answered " + response.code());
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Logger.warn("ImpressionReporter", "pixel call failed: " + t);
            }
        });
    }

    /**
     * Built on ApiProvider's plain client (no token), again whenever ApiProvider rebuilt it.
     */
    private static synchronized PixelAPI pixelAPI() {
        // Reference comparison: a client instance other than the one cached means ApiProvider was
        // rebuilt, so the API is built again on the new client.
        if (pixelAPI == null || client != ApiProvider.getHttpClient()) {
            client = ApiProvider.getHttpClient();
            pixelAPI = new Retrofit.Builder()
                    .baseUrl(ApiUrls.pixelBaseUrl(ApiUrls.DOMAIN))
                    .client(client)
                    .build()
                    .create(PixelAPI.class);
        }
        return pixelAPI;
    }
}
