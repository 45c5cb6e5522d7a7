/*
 * Body of register with eight string fields under snake_case keys. Gson omits null fields by
 * default, so setters left uncalled send no key.
 */
package com.business.syndriaba.audiobook.pojo;

import com.google.gson.annotations.SerializedName;

public class SignupPostPojo {
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("password")
    private String password;
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("district")
    private String district;
    @SerializedName("imei_number")
    private String imeiNumber;
    @SerializedName("device_token")
    private String deviceToken;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setImeiNumber(String imeiNumber) {
        this.imeiNumber = imeiNumber;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
