package com.business.syndriaba.audiobook.pojo;

import com.google.gson.annotations.SerializedName;

public class ForgetPasswordOnePostPojo {
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("imei")
    private String iemi;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setIemi(String iemi) {
        this.iemi = iemi;
    }
}
