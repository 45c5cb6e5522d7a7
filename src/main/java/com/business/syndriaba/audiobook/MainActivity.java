/*
 * Runs the start screen, whose five buttons open sign up, sign in, the free audio demo, the
 * declaration and about us. Each click first calls ConstantsMethods.checkConnection, then reads
 * the stored ISNetworkOn flag, and opens its screen only when the flag is true; otherwise a
 * warning dialog appears and nothing is started. Only sign in finishes this activity, so back from
 * the other screens returns here.
 */
package com.business.syndriaba.audiobook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.business.syndriaba.audiobook.Constants.ConstantsMethods;
import com.white.easysp.EasySP;

public class MainActivity extends AppCompatActivity {

    private Button btnSignIn, btnSingUp, btnFreeAudioDemo, btnDeclaration, btnAboutUs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
        // Called after init, once when the screen opens; each button repeats the call before
        // reading the flag.
        ConstantsMethods.checkConnection(MainActivity.this);
    }

    private void init() {

        btnSignIn = findViewById(R.id.btnSignIn);
        btnSingUp = findViewById(R.id.btnSingUp);
        btnFreeAudioDemo = findViewById(R.id.btnFreeAudioDemo);
        btnDeclaration = findViewById(R.id.btnDeclaration);
        btnAboutUs = findViewById(R.id.btnAboutUs);

        btnSingUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check is repeated at click time, and the flag is read only after it.
                ConstantsMethods.checkConnection(MainActivity.this);
                if (EasySP.init(MainActivity.this).getBoolean("ISNetworkOn")) {
                    Intent intent = new Intent(MainActivity.this, SignUpActivity.class);
                    startActivity(intent);
                }else
                {
                    // Without the network flag the sign-up screen is not opened, and the user
                    // stays here with this warning.
                    new SweetAlertDialog(MainActivity.this,SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Internet Connection.")
                            .setContentText("Please Check Internet Connection.")
                            .show();
                }

            }
        });
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConstantsMethods.checkConnection(MainActivity.this);
                if (EasySP.init(MainActivity.this).getBoolean("ISNetworkOn")) {
                    Intent intent = new Intent(MainActivity.this, SignInActivity.class);
                    startActivity(intent);
                    // Sign in replaces this screen: finish() removes it, so back from sign in does
                    // not come back here.
                    finish();
                }else
                {
                    // The warning is shown over this screen, which stays open since finish() is
                    // reached only on the success path.
                    new SweetAlertDialog(MainActivity.this,SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Internet Connection.")
                            .setContentText("Please Check Internet Connection.")
                            .show();
                }
            }
        });
        btnFreeAudioDemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConstantsMethods.checkConnection(MainActivity.this);
                if (EasySP.init(MainActivity.this).getBoolean("ISNetworkOn")) {
                    // Opens the demo on top of this screen, which stays on the back stack.
                    Intent intent = new Intent(MainActivity.this, FreeDemoAudioActivity.class);
                    startActivity(intent);
                }else
                {
                    new SweetAlertDialog(MainActivity.this,SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Internet Connection.")
                            .setContentText("Please Check Internet Connection.")
                            .show();
                }
            }
        });
        btnDeclaration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConstantsMethods.checkConnection(MainActivity.this);
                if (EasySP.init(MainActivity.this).getBoolean("ISNetworkOn")) {
                    // Gated by the same network flag as the other buttons.
                    Intent intent = new Intent(MainActivity.this, DeclarectionActivity.class);
                    startActivity(intent);
                }else
                {
                    new SweetAlertDialog(MainActivity.this,SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Internet Connection.")
                            .setContentText("Please Check Internet Connection.")
                            .show();
                }
            }
        });
        btnAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConstantsMethods.checkConnection(MainActivity.this);
                if (EasySP.init(MainActivity.this).getBoolean("ISNetworkOn")) {
                    // About us is gated the same way and also leaves this screen on the back
                    // stack.
                    Intent intent=new Intent(MainActivity.this,AboutUsActivity.class);
                    startActivity(intent);
                }else
                {
                    new SweetAlertDialog(MainActivity.this,SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Internet Connection.")
                            .setContentText("Please Check Internet Connection.")
                            .show();
                }
            }
        });
    }

}
