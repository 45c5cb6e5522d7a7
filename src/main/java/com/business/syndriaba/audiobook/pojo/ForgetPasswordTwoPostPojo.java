/*
 * Body of reset-password, sent as {"id": ..., "password": ...}.
 */
package com.business.syndriaba.audiobook.pojo;

import com.google.gson.annotations.SerializedName;

public class ForgetPasswordTwoPostPojo {
    @SerializedName("id")
    private String id;
    @SerializedName("password")
    private String password;

    public void setId(String id) {
        this.id = id;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
