/*
 * Classifies throwables as network failures by walking the cause chain, and reports only the
 * non-network ones; it also builds public item links.
 */
package com.zalnomex.core;

import com.zalnomex.common.LoggedException;
import com.zalnomex.common.utils.ErrorReporter;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class NetworkErrors {

    public static boolean isNetworkError(Throwable throwable) {
        // Recurses into getCause, so a wrapped SocketTimeoutException still counts; the null check
        // ends the chain.
        return throwable != null
                && (throwable instanceof ConnectException
                || throwable instanceof UnknownHostException
                || throwable instanceof SocketTimeoutException
                || throwable instanceof InterruptedIOException
                || throwable instanceof SocketException
                || isNetworkError(throwable.getCause()));
    }

    public static void reportError(Throwable th) {
        if (!isNetworkError(th)) {
            ErrorReporter.report(new LoggedException(th));
        }
    }

    public static String zalnomexUrl(String gfyname) {
        return ApiUrls.siteUrl(ApiUrls.DOMAIN) + gfyname;
    }


}
