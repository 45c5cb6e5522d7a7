/*
 * Reply of login. SignInActivity stores its token, joined name and mobile; other keys in the reply
 * are ignored.
 */
package com.business.syndriaba.audiobook.pojo;

import com.google.gson.annotations.SerializedName;

public class SignInGetPojo {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("mobile")
    private String mobile;

    public String getAccessToken() {
        return accessToken;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMobile() {
        return mobile;
    }
}
