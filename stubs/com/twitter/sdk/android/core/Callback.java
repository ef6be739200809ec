// Stand-in for Twitter Kit's core.Callback (com.twitter.sdk.android, not served): the callback of
// an asynchronous Twitter API call made through a Retrofit 1 service interface.
package com.twitter.sdk.android.core;

public abstract class Callback<T> implements retrofit.Callback<T> {
}
