/*
 * One POST to "login" that sends a mobile and password as JSON and parses token and profile fields
 * from the reply.
 */
package com.business.syndriaba.audiobook.api;

import com.business.syndriaba.audiobook.pojo.SignInGetPojo;
import com.business.syndriaba.audiobook.pojo.SignInPostPojo;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SignInApi {
    @POST("login")
    Call<SignInGetPojo> getLogin(@Body SignInPostPojo signInPostPojo);
}
