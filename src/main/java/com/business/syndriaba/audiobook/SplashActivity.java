/*
 * Shows the splash layout and, after a fixed delay, replaces itself with IntroSliderActivity.
 */
package com.business.syndriaba.audiobook;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {
    /**
     * 2000 ms, so the intro opens two seconds after onCreate.
     */
    private static final long SPLASH_DELAY_MS = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The no-argument Handler binds to the looper of the current thread, which is the main
        // thread inside onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, IntroSliderActivity.class));
                // Finishing keeps the splash off the back stack, so Back from the intro does not
                // show it again.
                finish();
            }
        }, SPLASH_DELAY_MS);
    }
}
