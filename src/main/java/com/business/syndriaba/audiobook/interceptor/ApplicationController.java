package com.business.syndriaba.audiobook.interceptor;

import android.app.Application;

import com.business.syndriaba.audiobook.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApplicationController extends Application {
    public static Retrofit retrofit;

    @Override
    public void onCreate() {
        super.onCreate();
        // The server address is a setting (R.string.server_url), not written in code.
        retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.server_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
