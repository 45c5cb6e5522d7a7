/*
 * One POST to "register" that sends the sign-up fields as JSON and parses a message from the
 * reply.
 */
package com.business.syndriaba.audiobook.api;

import com.business.syndriaba.audiobook.pojo.SignupGetPojo;
import com.business.syndriaba.audiobook.pojo.SignupPostPojo;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SignUpApi {
    @POST("register")
    Call<SignupGetPojo> getRegister(@Body SignupPostPojo signupPostPojo);
}
