package com.zalnomex.core.creation;

import com.zalnomex.core.creation.pojo.CreateZalnomexRequest;
import com.zalnomex.core.creation.pojo.CreatedZalnoMex;
import com.zalnomex.core.creation.pojo.CreationStatus;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Creating an item: a key (name + secret) to upload the file under, then the encoding status.
 * Relative to ApiUrls.apiBaseUrl.
 */
public interface CreationAPI {

    @POST("gfycats")
    Call<CreatedZalnoMex> createZalnoMex(@Body CreateZalnomexRequest request);

    @GET("gfycats/fetch/status/{gfyName}")
    Call<CreationStatus> getCreationStatus(@Path("gfyName") String gfyName);
}
