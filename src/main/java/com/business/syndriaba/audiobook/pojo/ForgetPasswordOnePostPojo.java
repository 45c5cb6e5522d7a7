/*
 * Body of forgot-password. Gson writes the fields directly, so only setters are needed.
 */
package com.business.syndriaba.audiobook.pojo;

import com.google.gson.annotations.SerializedName;

public class ForgetPasswordOnePostPojo {
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("imei")
    private String imei;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
