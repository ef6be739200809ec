/*
 * Retrofit call that fetches config/zalnomex.json from the base URL, parsed into a
 * ZalnoMexConfiguration.
 */
package com.zalnomex.core.configuration;

import com.zalnomex.core.configuration.pojo.ZalnoMexConfiguration;

import retrofit2.http.GET;
import rx.Observable;

public interface ConfigAPI {

    @GET("config/zalnomex.json")
    Observable<ZalnoMexConfiguration> getConfig();
}
