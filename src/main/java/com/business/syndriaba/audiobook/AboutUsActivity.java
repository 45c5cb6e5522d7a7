/*
 * Shows the about-us screen, where a tap on the privacy policy text opens PrivacyPolicyActivity on
 * top of it.
 */
package com.business.syndriaba.audiobook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

public class AboutUsActivity extends AppCompatActivity {
   private TextView txt_PrivacyPolicy;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        txt_PrivacyPolicy=findViewById(R.id.txt_PrivacyPolicy);
        // No finish() follows startActivity, so this screen stays on the back stack and going back
        // from the policy returns here.
        txt_PrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AboutUsActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }
        });
    }
}
