/*
 * Reply of forgot-password; only the user_id key is read.
 */
package com.business.syndriaba.audiobook.pojo;

import com.google.gson.annotations.SerializedName;

public class ForgetPasswordOneGetPojo {
    @SerializedName("user_id")
    private String userId;

    public String getUserId() {
        return userId;
    }
}
