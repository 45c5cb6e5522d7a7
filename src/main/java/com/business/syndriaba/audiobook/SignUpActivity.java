/*
 * Collects a new user's registration details, checks them on the device and posts them to the
 * server with Retrofit, reporting the outcome in SweetAlert dialogs. onCreate wires the views
 * through init, asks for READ_PHONE_STATE with Dexter and runs the connection check. A sign-up
 * click repeats that check and reads the stored "ISNetworkOn" flag. It then captures the
 * passwords, ANDROID_ID and, when permitted, the IMEI into fields, builds the progress dialog, and
 * runs getValidateData and postDataOnServer in that order. Those fields are shared state:
 * getValidateData compares the captured passwords, and the network callbacks cancel the dialog
 * that postDataOnServer shows.
 */
package com.business.syndriaba.audiobook;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.business.syndriaba.audiobook.Constants.ConstantsMethods;
import com.business.syndriaba.audiobook.api.SignUpApi;
import com.business.syndriaba.audiobook.interceptor.ApplicationController;
import com.business.syndriaba.audiobook.pojo.SignupGetPojo;
import com.business.syndriaba.audiobook.pojo.SignupPostPojo;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.white.easysp.EasySP;

import java.util.regex.Pattern;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpActivity extends AppCompatActivity {
    private static String TAG = "SignUpActivity";

    TextView tvGoBack;
    EditText etUserName, etLastName, etDistrictName, etPhoneNumber, etPassword, etConfirmPassword;
    Button btnSingUp;
    /**
     * Filled by the sign-up click handler before validation and posting read them; imeiNumber is
     * assigned only while READ_PHONE_STATE is granted, so it stays null until a click happens with
     * the permission held.
     */
    String deviceId, password, confirmPassword, imeiNumber;
    /**
     * Rebuilt on every click that passes the network flag; postDataOnServer shows it and each
     * network callback cancels it.
     */
    SweetAlertDialog pDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        init();
        // The request does not block. The sign-up click may run before or without a grant; it reads
        // the IMEI only while READ_PHONE_STATE is granted.
        checkUserPermission();

        ConstantsMethods.checkConnection(this);

    }


    /**
     * Requests READ_PHONE_STATE; a grant or a denial is only logged, and the rationale callback
     * leaves the token untouched.
     */
    private void checkUserPermission() {
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.READ_PHONE_STATE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        Log.i(TAG, "PermissionGranted");
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        Log.i(TAG, "PermissionDenied");
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {}
                }).check();
    }


    /**
     * Binds the form views and attaches both click handlers; it must run after setContentView,
     * since findViewById looks the views up in that layout.
     */
    private void init() {

        tvGoBack = findViewById(R.id.tvGoBack);
        tvGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves this screen the same way the system back key does.
                onBackPressed();
            }
        });

        etUserName = findViewById(R.id.etUserName);
        etLastName = findViewById(R.id.etLastName);
        etPhoneNumber = findViewById(R.id.etPhoneNumber);
        etDistrictName = findViewById(R.id.etDistrictName);
        etPassword = findViewById(R.id.etPassword);
        etConfirmPassword = findViewById(R.id.etConfirmPassword);

        btnSingUp = findViewById(R.id.btnSingUp);
        btnSingUp.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onClick(View v) {

                ConstantsMethods.checkConnection(SignUpActivity.this);

                // The flag is read from EasySP storage after the connection check runs; when it is
                // false only a warning dialog appears and nothing is validated or sent.
                boolean isNetworkOn = EasySP.init(SignUpActivity.this).getBoolean("ISNetworkOn");
                if (isNetworkOn == true) {
                    // The passwords are captured here, before validation, because getValidateData
                    // compares these fields rather than the text boxes.
                    password = String.valueOf(etPassword.getText());
                    confirmPassword = String.valueOf(etConfirmPassword.getText());
                    // ANDROID_ID is read again on every click and sent as the device id.
                    deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

                    TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
                    // getDeviceId needs READ_PHONE_STATE; without it no IMEI is sent.
                    if (ContextCompat.checkSelfPermission(SignUpActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        imeiNumber = telephonyManager.getDeviceId();
                    }

                    pDialog = new SweetAlertDialog(SignUpActivity.this, SweetAlertDialog.PROGRESS_TYPE);
                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    pDialog.setTitleText("Loading");
                    // Not cancelable, so the back key cannot dismiss it while the request is
                    // pending; only the callbacks close it.
                    pDialog.setCancelable(false);

                    // Validation runs after the dialog is built but before it is shown, so an
                    // invalid form creates a dialog that is never displayed.
                    if (getValidateData() == true) {
                        postDataOnServer();
                    }
                } else {
                    new SweetAlertDialog(SignUpActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("No Internet Connection..!")
                            .setContentText("Please Check Internet Connection.")
                            .show();
                }

            }
        });
    }


    /**
     * Checks the fields in a fixed order and stops at the first failure, showing one toast for it;
     * an empty last name together with a bad phone number reports only the last name.
     * equalsIgnoreCase("") is just an emptiness test, so whitespace-only text passes. The last
     * check uses case-sensitive equals on the captured fields, so "Abc" and "abc" count as a
     * mismatch.
     */
    private boolean getValidateData() {

        if (etUserName.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(this, "Fill User Name.", Toast.LENGTH_SHORT).show();
            return false;
        } else if (etLastName.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(this, "Fill Last Name.", Toast.LENGTH_SHORT).show();
            return false;
        } else if (getMobileNumberValidate(etPhoneNumber.getText().toString()) == false) {
            Toast.makeText(this, "Please Enter Valid Number.", Toast.LENGTH_SHORT).show();
            return false;
        } else if (etDistrictName.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(this, "Please Enter District.", Toast.LENGTH_SHORT).show();
            return false;
        } else if (etPassword.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(this, "Please Enter the Password.", Toast.LENGTH_SHORT).show();
            return false;
        } else if (etConfirmPassword.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(this, "Please Enter the Confirm Password.", Toast.LENGTH_SHORT).show();
            return false;
        } else if (password.equals(confirmPassword) == false) {
            Toast.makeText(this, "Password is Mismatch", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns true only when the input is exactly 10 digits. For example, "9876543210" gives true,
     * and "98765 4321" and "" give false.
     */
    public boolean getMobileNumberValidate(String phNo) {
        // isMatch is true when phNo holds a non-digit or is empty, because matches needs one or
        // more digits across the whole string; the false branch therefore means digits only, and
        // then only a length of 10 is accepted.
        boolean isMatch = !Pattern.matches("[0-9]+", phNo);

        if (isMatch == false) {

            if (phNo.length() == 10) {
                return true;
            } else {
                return false;
            }

        } else {

            return false;
        }
    }


    /**
     * Builds the request from the current text boxes plus the captured device id and IMEI, shows
     * the progress dialog and sends the call asynchronously; the callbacks run after this method
     * has returned.
     */
    private void postDataOnServer() {

        pDialog.show();

        SignupPostPojo signupPostPojo = new SignupPostPojo();
        signupPostPojo.setFirstName(String.valueOf(etUserName.getText()));
        signupPostPojo.setLastName(String.valueOf(etLastName.getText()));
        signupPostPojo.setMobile(String.valueOf(etPhoneNumber.getText()));
        signupPostPojo.setPassword(String.valueOf(etPassword.getText()));
        signupPostPojo.setDeviceId(deviceId);
        signupPostPojo.setDistrict(String.valueOf(etDistrictName.getText()));
        signupPostPojo.setImeiNumber(imeiNumber);
        // Every request carries this same fixed device token.
        signupPostPojo.setDeviceToken("gh_145");

        // A service proxy is created from the shared Retrofit instance in ApplicationController on
        // each call.
        SignUpApi signUpApi = ApplicationController.retrofit.create(SignUpApi.class);

        Call<SignupGetPojo> call = signUpApi.getRegister(signupPostPojo);
        call.enqueue(new Callback<SignupGetPojo>() {
            @Override
            public void onResponse(Call<SignupGetPojo> call, Response<SignupGetPojo> response) {

                pDialog.cancel();
                // A non-null body is treated as success; its message is shown, and confirming
                // closes the dialog and returns to the previous screen.
                if (response.body() != null) {

                    new SweetAlertDialog(SignUpActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("Registration Successful.")
                            .setContentText(response.body().getMessage().toString())
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();
                                    onBackPressed();
                                }
                            })
                            .show();

                } else if (response.errorBody() != null) {
                    // The error body is read as JSON whose "error" member holds an object with
                    // "error_message"; any read or parse failure lands in the catch and shows the
                    // exception message in a toast. When the body and the error body are both
                    // null, only the progress dialog is cancelled.
                    try {
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        JSONObject errorObject = new JSONObject(jsonObject.get("error").toString());

                        new SweetAlertDialog(SignUpActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Something went wrong!")
                                .setContentText(errorObject.get("error_message").toString())
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.cancel();
                                    }
                                })
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.cancel();
                                    }
                                })
                                .show();

                    } catch (Exception e) {
                        Toast.makeText(SignUpActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<SignupGetPojo> call, Throwable t) {
                pDialog.cancel();
                // Prepending "" turns a null message into the text "null" instead of passing null
                // to makeText.
                Toast.makeText(SignUpActivity.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });


    }
}
