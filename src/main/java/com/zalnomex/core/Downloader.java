package com.zalnomex.core;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;

/**
 * Fetches a URL's whole body with the plain HTTP client (no token) when subscribed.
 */
public class Downloader {

    private final OkHttpClient client;

    Downloader(OkHttpClient client) {
        this.client = client;
    }

    public Observable<byte[]> download(String url) {
        return Observable.fromCallable(() -> {
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new HttpStatusException(response.code(), url);
                }
                return response.body().bytes();
            }
        });
    }

    /**
     * The server answered the download with an error status.
     */
    public static class HttpStatusException extends IOException {
        private final int code;

        HttpStatusException(int code, String url) {
            super("HTTP " + code + " for " + url);
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
