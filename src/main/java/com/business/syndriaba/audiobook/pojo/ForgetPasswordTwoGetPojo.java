/*
 * Reply of reset-password; only the message key is read.
 */
package com.business.syndriaba.audiobook.pojo;

import com.google.gson.annotations.SerializedName;

public class ForgetPasswordTwoGetPojo {
    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
