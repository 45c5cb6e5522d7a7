package com.business.syndriaba.audiobook.interceptor;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.business.syndriaba.audiobook.R;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApplicationController extends Application {
    public static Retrofit retrofit;

    @Override
    public void onCreate() {
        super.onCreate();
        final Handler mainThread = new Handler(Looper.getMainLooper());
        // The server address is a setting (R.string.server_url), not written in code. Replies are
        // handed to the screens on the main thread, since their callbacks touch views.
        retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.server_url))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainThread.post(command);
                    }
                })
                .build();
    }
}
