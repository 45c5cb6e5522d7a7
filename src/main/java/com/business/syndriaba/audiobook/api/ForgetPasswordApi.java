/*
 * Declares the two POST calls of password recovery: forgot-password, sent with a mobile and an
 * imei, and reset-password, sent with an id and a new password.
 */
package com.business.syndriaba.audiobook.api;

import com.business.syndriaba.audiobook.pojo.ForgetPasswordOneGetPojo;
import com.business.syndriaba.audiobook.pojo.ForgetPasswordOnePostPojo;
import com.business.syndriaba.audiobook.pojo.ForgetPasswordTwoGetPojo;
import com.business.syndriaba.audiobook.pojo.ForgetPasswordTwoPostPojo;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ForgetPasswordApi {
    /**
     * Answers with a user_id in ForgetPasswordOneGetPojo.
     */
    @POST("forgot-password")
    Call<ForgetPasswordOneGetPojo> setUserForgetPassword(@Body ForgetPasswordOnePostPojo forgetPasswordOnePostPojo);

    /**
     * Answers with a message string in ForgetPasswordTwoGetPojo.
     */
    @POST("reset-password")
    Call<ForgetPasswordTwoGetPojo> setUserForgetPasswordReset(@Body ForgetPasswordTwoPostPojo forgetPasswordTwoPostPojo);
}
