/*
 * Checks the mobile and password fields and the network flag, then posts them to the login
 * endpoint through the shared Retrofit instance. A non-cancellable progress dialog covers the
 * call. A parsed reply stores the token, full name and mobile in EasySP and moves to HomeActivity.
 * An error reply is read as JSON to show the server's message.
 */
package com.business.syndriaba.audiobook;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.business.syndriaba.audiobook.Constants.ConstantsMethods;
import com.business.syndriaba.audiobook.api.SignInApi;
import com.business.syndriaba.audiobook.interceptor.ApplicationController;
import com.business.syndriaba.audiobook.pojo.SignInGetPojo;
import com.business.syndriaba.audiobook.pojo.SignInPostPojo;
import com.white.easysp.EasySP;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-in screen. A good mobile and password pair gives an access token, which is saved with the
 * user's name and mobile before HomeActivity opens.
 */
public class SignInActivity extends AppCompatActivity {

    /**
     * Bound once in init() from the layout; the click handler reads them only when the button is
     * pressed.
     */
    EditText etPhoneNumber, etPassword;
    Button btnSignIn;
    TextView tvForgotPassword;
    /**
     * Created anew for each request, so the callbacks cancel the dialog that belongs to that
     * request.
     */
    SweetAlertDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        init();
        // Sets ISNetworkOn when the screen opens; the click handler checks it again, so this first
        // value only matters until the first tap.
        ConstantsMethods.checkConnection(this);
    }

    private void init() {
        etPhoneNumber = findViewById(R.id.etPhoneNumber);
        etPassword = findViewById(R.id.etPassword);
        tvForgotPassword = findViewById(R.id.tvForgotPassword);
        tvForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SignInActivity.this, ForgetPasswordActivity.class));
            }
        });

        btnSignIn = findViewById(R.id.btnSignIn);
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the connection again just before reading the flag, so the decision rests
                // on the network state at the moment of the tap.
                ConstantsMethods.checkConnection(SignInActivity.this);
                if (EasySP.init(SignInActivity.this).getBoolean("ISNetworkOn")) {
                    // Only the character count is checked here. For example, "900000000" has 9
                    // characters and is rejected, while any 10 characters pass on to the password
                    // check.
                    if (etPhoneNumber.getText().length() != 10) {
                        Toast.makeText(SignInActivity.this, "Please Enter Valid Number.", Toast.LENGTH_SHORT).show();
                    } else if (etPassword.getText().length() == 0) {
                        Toast.makeText(SignInActivity.this, "Please Enter the Password.", Toast.LENGTH_SHORT).show();
                    } else {
                        // Reached only when the network is up, the mobile has 10 characters and
                        // the password is not empty.
                        postDataOnServer();
                    }
                } else {
                    new SweetAlertDialog(SignInActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("No Internet Connection..!")
                            .setContentText("Please Check Internet Connection.")
                            .show();
                }
            }
        });
    }

    private void postDataOnServer() {
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Loading");
        // The user cannot dismiss the dialog with Back; only the two callbacks below close it.
        pDialog.setCancelable(false);
        pDialog.show();

        SignInPostPojo signInPostPojo = new SignInPostPojo();
        signInPostPojo.setMobile(String.valueOf(etPhoneNumber.getText()));
        signInPostPojo.setPassword(String.valueOf(etPassword.getText()));

        // A new API proxy is built from the shared Retrofit instance on each submit. Relative
        // paths such as "login" resolve against the base URL set in ApplicationController.
        SignInApi signInApi = ApplicationController.retrofit.create(SignInApi.class);
        signInApi.getLogin(signInPostPojo).enqueue(new Callback<SignInGetPojo>() {
            @Override
            public void onResponse(Call<SignInGetPojo> call, Response<SignInGetPojo> response) {
                // Retrofit calls back on the main thread through ApplicationController's executor,
                // so the dialog and views can be touched here. Cancelling first means no branch
                // below leaves the progress dialog on screen.
                pDialog.cancel();
                // Retrofit fills body() only for a successful status with a parsed body. A success
                // with an empty body leaves both body and errorBody null, so the dialog just
                // closes and nothing else happens.
                if (response.body() != null) {
                    SignInGetPojo signInGetPojo = response.body();
                    // The stored name is first name, a space and last name; a missing part is
                    // joined as the text "null". AccountFragment later reads UserName and Mobile
                    // from this store.
                    EasySP.init(SignInActivity.this)
                            .putString("AccessToken", signInGetPojo.getAccessToken())
                            .putString("UserName", signInGetPojo.getFirstName() + " " + signInGetPojo.getLastName())
                            .putString("Mobile", signInGetPojo.getMobile());
                    startActivity(new Intent(SignInActivity.this, HomeActivity.class));
                    // Finishing removes sign-in from the back stack, so Back on Home does not
                    // return here.
                    finish();
                } else if (response.errorBody() != null) {
                    try {
                        // Expects an error body shaped as {"error":{"error_message":...}}. Any
                        // other shape, or a failure reading the body, lands in the catch below.
                        JSONObject error = new JSONObject(response.errorBody().string()).getJSONObject("error");
                        new SweetAlertDialog(SignInActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Something went wrong!")
                                .setContentText(error.getString("error_message"))
                                .show();
                    } catch (Exception e) {
                        // The exception's own message is shown, so a JSON parse error surfaces as
                        // its parser text.
                        Toast.makeText(SignInActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<SignInGetPojo> call, Throwable t) {
                pDialog.cancel();
                // The empty-string prefix turns a null message into the text "null" rather than
                // passing null to the toast.
                Toast.makeText(SignInActivity.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
