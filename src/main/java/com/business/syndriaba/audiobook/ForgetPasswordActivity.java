/*
 * Resets a user's password in two server calls. The submit button checks the stored network flag
 * and the form, then posts the mobile number with the phone's IMEI, and the user id that comes
 * back is posted with the new password. pDialog is shown before the first call and stays up
 * through both, so the first call's success path leaves it open for the second call's callbacks to
 * close. The IMEI field is filled either at creation, if READ_PHONE_STATE is already granted, or
 * later by the Dexter grant callback, and may still be null when the first request is sent.
 */
package com.business.syndriaba.audiobook;

import android.Manifest;
import android.content.Intent;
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
import com.business.syndriaba.audiobook.api.ForgetPasswordApi;
import com.business.syndriaba.audiobook.interceptor.ApplicationController;
import com.business.syndriaba.audiobook.pojo.ForgetPasswordOneGetPojo;
import com.business.syndriaba.audiobook.pojo.ForgetPasswordOnePostPojo;
import com.business.syndriaba.audiobook.pojo.ForgetPasswordTwoGetPojo;
import com.business.syndriaba.audiobook.pojo.ForgetPasswordTwoPostPojo;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.white.easysp.EasySP;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgetPasswordActivity extends AppCompatActivity {

    /**
     * A single non-cancelable progress dialog, shared by both requests so that it covers the whole
     * two-step exchange.
     */
    private SweetAlertDialog pDialog;
    Button mSubmitButton;
    TextView mBackToLogin;
    EditText mPhoneEditText, confirm_password, new_password;
    /**
     * deviceId is read from ANDROID_ID in onCreate; imeiNumber stays null until the phone-state
     * permission is granted.
     */
    private String deviceId,imeiNumber;
    private ForgetPasswordOnePostPojo forgetPasswordOnePostPojo;
    private ForgetPasswordTwoPostPojo forgetPasswordTwoPostPojo;
    private ForgetPasswordTwoGetPojo forgetPasswordTwoGetPojo;
    private  static String TAG="ForgetPasswordActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // Starts the permission request before the views are set up; the grant callback may run
        // later and fill imeiNumber after onCreate returns.
        checkUserPermission();
        // The submit handler reads the ISNetworkOn flag without calling checkConnection again, so
        // this is the only call to it on this screen.
        ConstantsMethods.checkConnection(ForgetPasswordActivity.this);
        init();
         deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
        // Until READ_PHONE_STATE is granted there is no IMEI; a later grant reads it then.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
            imeiNumber = telephonyManager.getDeviceId();
    }
    /**
     * Asks for READ_PHONE_STATE through Dexter. On a grant the IMEI is read into the field, while
     * a denial only logs, leaving imeiNumber null for the request.
     */
    private void checkUserPermission() {
        Dexter.withActivity(ForgetPasswordActivity.this)
                .withPermission(Manifest.permission.READ_PHONE_STATE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        Log.i(TAG, "PermissionGranted");
                        imeiNumber = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
                    }
                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        Log.i(TAG, "PermissionDenied");
                    }
                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                    }
                }).check();
    }
    
    private void init() {
        // Built once with a spinner and made non-cancelable so the user can't dismiss it while a
        // request is running; the callbacks close it with cancel().
        pDialog = new SweetAlertDialog(ForgetPasswordActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        mSubmitButton = findViewById(R.id.button_submit);

        mPhoneEditText = findViewById(R.id.forgot_Phone);
        new_password = findViewById(R.id.new_password);
        confirm_password = findViewById(R.id.confirm_password);

        mBackToLogin = findViewById(R.id.back_to_login_text);
        mBackToLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the stored flag is false, nothing is sent and the form is not validated;
                // only a warning dialog appears.
                if(EasySP.init(ForgetPasswordActivity.this).getBoolean("ISNetworkOn"))
                {
                    if(validate())
                    {
                        postDataToServer();
                    }
                }else
                {
                    new SweetAlertDialog(ForgetPasswordActivity.this,SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("No Internet Connection..!")
                            .setContentText("Please Check Internet Connection.")
                            .show();
                }
            }
        });
    }


    /**
     * Checks in a fixed order and stops at the first failure, showing a toast for it: the
     * passwords must match, then be non-empty, then the mobile number must have at least ten
     * characters. Two empty passwords match, so they fail at the second check. A matching pair
     * with mobile "98765" fails the length test, since 5 < 10. No upper limit or digit check is
     * applied to the number.
     */
    private boolean validate() {
          String confirmPassword = confirm_password.getText().toString();
         String  newPassword = new_password.getText().toString();
        String mobileNumber = mPhoneEditText.getText().toString();
        if(!newPassword.equals(confirmPassword)) {
            Toast.makeText(ForgetPasswordActivity.this,"Password and ConfirmPassword mismatch.",Toast.LENGTH_SHORT).show();
          return  false;
        }
        else if(newPassword.equals(""))
        {
            Toast.makeText(ForgetPasswordActivity.this,"Please Enter the Password.",Toast.LENGTH_SHORT).show();
            return false;
        }
        else if(mobileNumber.equals("")||mobileNumber.length() < 10)
        {
            Toast.makeText(ForgetPasswordActivity.this,"Please Enter Register Mobile number.",Toast.LENGTH_SHORT).show();
            return false;
        }
        else{
             return true;
        }
    }

    /**
     * First step: sends the mobile number and IMEI. When a body comes back, it hands the returned
     * user id to stepTwo without closing the progress dialog, which the second request's callbacks
     * then dismiss.
     */
    private void postDataToServer() {
        String mobile = mPhoneEditText.getText().toString();
        pDialog.show();
        forgetPasswordOnePostPojo= new ForgetPasswordOnePostPojo();
        forgetPasswordOnePostPojo.setMobile(mobile);
        forgetPasswordOnePostPojo.setImei(imeiNumber);
        ForgetPasswordApi forgetPasswordApi=ApplicationController.retrofit.create(ForgetPasswordApi.class);
        forgetPasswordApi.setUserForgetPassword(forgetPasswordOnePostPojo).enqueue(new Callback<ForgetPasswordOneGetPojo>() {
            @Override
            public void onResponse(Call<ForgetPasswordOneGetPojo> call, final Response<ForgetPasswordOneGetPojo> response) {
                // A body means a success status, and an error body means the server answered with
                // a failure status. A response with neither only drops the dialog and tells the
                // user nothing.
                if(response.body()!=null)
                {
                    ForgetPasswordOneGetPojo forgetPasswordOneGetPojo=response.body();
                    stepTwo(forgetPasswordOneGetPojo.getUserId());
                }else if(response.errorBody()!=null)
                {    pDialog.cancel();
                    try {
                        // The error body is expected to be JSON whose "error" value is itself a
                        // JSON object holding "error_message", which becomes the dialog text.
                        // string() consumes the body, so it can be read only once.
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        jsonObject  = new JSONObject(jsonObject.get("error").toString());
                        new SweetAlertDialog(ForgetPasswordActivity.this,SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Something went wrong!")
                                .setContentText(jsonObject.get("error_message").toString())
                                .show();
                    }catch (Exception e)
                    {
                        // Any parse failure, such as a missing key or a body that is not JSON,
                        // appears as the exception's message in a long toast instead of the
                        // dialog.
                        Toast.makeText(ForgetPasswordActivity.this,e.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }else
                {
                    pDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<ForgetPasswordOneGetPojo> call, Throwable t) {
                pDialog.cancel();
                // Concatenating with an empty string turns a null message into the text "null"
                // rather than passing null to the toast.
                Toast.makeText(ForgetPasswordActivity.this,""+t.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Second step: posts the user id from step one with the new password as the field reads now,
     * after the first reply, not as it was when validated.
     */
    private void stepTwo(String userId) {
        forgetPasswordTwoPostPojo = new ForgetPasswordTwoPostPojo();
        forgetPasswordTwoPostPojo.setId(userId);
        forgetPasswordTwoPostPojo.setPassword(new_password.getText().toString());
        ForgetPasswordApi forgetPasswordApi=ApplicationController.retrofit.create(ForgetPasswordApi.class);
        forgetPasswordApi.setUserForgetPasswordReset(forgetPasswordTwoPostPojo).enqueue(new Callback<ForgetPasswordTwoGetPojo>() {
            @Override
            public void onResponse(Call<ForgetPasswordTwoGetPojo> call, final Response<ForgetPasswordTwoGetPojo> response) {
                // Cancelled first, so the dialog left open by step one closes whatever this reply
                // holds.
                pDialog.cancel();
                if(response.body()!=null)
                {
                    forgetPasswordTwoGetPojo = response.body();
                    SweetAlertDialog sweetAlertDialog =  new SweetAlertDialog(ForgetPasswordActivity.this,SweetAlertDialog.SUCCESS_TYPE);
                    sweetAlertDialog.setTitleText("Reset")
                    .setContentText(forgetPasswordTwoGetPojo.getMessage().toString()).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            Intent intent=new Intent(ForgetPasswordActivity.this,SplashActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }).show();
                }else if(response.errorBody()!=null)
                {
                    try {
                        // The error JSON has the same shape as in the first step; the progress
                        // dialog is already closed by this point.
                        JSONObject jsonObject = new JSONObject(response.errorBody().string());
                        jsonObject  = new JSONObject(jsonObject.get("error").toString());
                        new SweetAlertDialog(ForgetPasswordActivity.this,SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Something went wrong!")
                                .setContentText(jsonObject.get("error_message").toString())
                                .show();
                    }catch (Exception e)
                    {
                        Toast.makeText(ForgetPasswordActivity.this,e.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ForgetPasswordTwoGetPojo> call, Throwable t) {
                pDialog.cancel();
                Toast.makeText(ForgetPasswordActivity.this,""+t.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }
}
