package com.business.syndriaba.audiobook.api;

import com.business.syndriaba.audiobook.pojo.AudioListGetPojo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface AudioApi {
    // A null token leaves the header out of the request.
    @GET("audio-list")
    Call<AudioListGetPojo> getAudioListFromServer(@Header("access-token") String accessToken);

    @GET("demo-audio-list")
    Call<AudioListGetPojo> getDemoAudioListFromServer(@Header("access-token") String accessToken);
}
