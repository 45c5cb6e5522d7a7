/*
 * Shows the declaration screen, whose privacy policy text opens PrivacyPolicyActivity when tapped,
 * in the same way as the about-us screen.
 */
package com.business.syndriaba.audiobook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

public class DeclarectionActivity extends AppCompatActivity {
  TextView tvDeclarationPrivacyPolicy;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_declarection);
        tvDeclarationPrivacyPolicy=findViewById(R.id.tvDeclarationPrivacyPolicy);
        // This activity is not finished after starting the policy screen, so pressing back there
        // lands on the declaration again.
        tvDeclarationPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DeclarectionActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }
        });
    }
}
