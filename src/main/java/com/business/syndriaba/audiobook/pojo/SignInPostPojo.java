/*
 * Body of login. SignInActivity fills it from the two text fields as typed.
 */
package com.business.syndriaba.audiobook.pojo;

import com.google.gson.annotations.SerializedName;

public class SignInPostPojo {
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("password")
    private String password;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
