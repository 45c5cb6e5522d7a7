/*
 * Drives the account screens under Robolectric: sign-up, sign-in, and the password reset followed
 * by signing in with the new password. It checks toasts, SweetAlert dialogs, stored EasySP values
 * and the activities each screen starts. Each test types into fields looked up by their id names,
 * clicks buttons, and waits on asynchronous replies with AppHost.waitFor before asserting.
 */
package com.business.syndriaba.audiobook;

import static com.business.syndriaba.audiobook.AppHost.latestSweetDialog;
import static com.business.syndriaba.audiobook.AppHost.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.business.syndriaba.audiobook.interceptor.ApplicationController;
import com.business.syndriaba.audiobook.services.AudioPlayerService;
import com.white.easysp.EasySP;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Runs before each test: calls AppHost.server(), then grants READ_PHONE_STATE. Tests that need
     * the denied case revoke it themselves.
     */
    @Before
    public void phoneUserAllowsReadingThePhoneState() throws Exception {
        AppHost.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void signUpChecksEachFieldThenRegistersOnce() throws Exception {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // Each row holds a field id name, the text to type, and the toast expected when the form
        // is submitted before that field is filled. For example, the first click with every field
        // empty must toast "Fill User Name.". The confirm field is typed twice: "secreT" first
        // triggers the mismatch toast, then "secret" makes the form valid.
        String[][] steps = {
                {"etUserName", "Asha", "Fill User Name."},
                {"etLastName", "Patil", "Fill Last Name."},
                {"etPhoneNumber", "9000000001", "Please Enter Valid Number."},
                {"etDistrictName", "Pune", "Please Enter District."},
                {"etPassword", "secret", "Please Enter the Password."},
                {"etConfirmPassword", "secreT", "Please Enter the Confirm Password."},
                {"etConfirmPassword", "secret", "Password is Mismatch"}};
        // Clicks, checks the toast and then fills the field, so each click proves that exactly one
        // more check now passes.
        for (String[] step : steps) {
            signUp.findViewById(R.id.btnSingUp).performClick();
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
            field(signUp, step[0]).setText(step[1]);
        }
        // Nine digits are rejected again even with every other field valid. The null-dialog check
        // shows that no request was sent.
        field(signUp, "etPhoneNumber").setText("900000000");
        signUp.findViewById(R.id.btnSingUp).performClick();
        assertEquals("Please Enter Valid Number.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        field(signUp, "etPhoneNumber").setText("9000000001");
        signUp.findViewById(R.id.btnSingUp).performClick();
        // Registration succeeds only once all fields are valid; its success dialog greets the
        // first name that was typed.
        SweetAlertDialog success = waitForDialog(SweetAlertDialog.SUCCESS_TYPE);
        assertEquals("Registration Successful.", success.getTitleText());
        assertEquals("Welcome, Asha. You can sign in now.", success.getContentText());
        // Confirming the success dialog must finish the sign-up screen.
        success.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(signUp.isFinishing());

        // The second run fills the same values with the phone-state permission denied. It still
        // reaches the server, which rejects the duplicate mobile.
        userDeniesReadingThePhoneState();
        SignUpActivity again = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        for (String[] step : steps) {
            field(again, step[0]).setText(step[1]);
        }
        again.findViewById(R.id.btnSingUp).performClick();
        assertEquals("This mobile number is already registered.", waitForDialog(SweetAlertDialog.ERROR_TYPE).getContentText());
    }

    @Test
    public void signInSavesTheUserAndOpensHome() throws Exception {
        // Later steps sign in with "secret" and expect the name "Asha Patil", so this account must
        // carry those values.
        AppHost.registered("9000000002");
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        field(signIn, "etPhoneNumber").setText("9000000002");
        field(signIn, "etPassword").setText("wrong");
        signIn.findViewById(R.id.btnSignIn).performClick();
        assertEquals("Wrong mobile number or password.", waitForDialog(SweetAlertDialog.ERROR_TYPE).getContentText());
        // A rejected login stores nothing, so the AccessToken key reads back as null.
        assertNull(EasySP.init(signIn).getString("AccessToken"));

        field(signIn, "etPassword").setText("secret");
        signIn.findViewById(R.id.btnSignIn).performClick();
        // The login reply arrives asynchronously, so the test waits for the activity to finish
        // before checking the activity it started.
        AppHost.waitFor(signIn::isFinishing);
        assertEquals(HomeActivity.class, nextStarted(signIn));
        assertTrue(EasySP.init(signIn).getString("AccessToken").length() > 0);

        // Calls AppHost.bindable for AudioPlayerService before HomeActivity is built and set up.
        AppHost.bindable(AudioPlayerService.class);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Tab index 2 must show the account view, whose fields come from the EasySP values the
        // sign-in just stored. The short idle lets that view appear before its text is read.
        ScreensTest.tab(home, 2).performClick();
        AppHost.idleFor(100);
        assertEquals("Asha Patil", ScreensTest.text(home, R.id.tvAccountName));
        assertEquals("9000000002", ScreensTest.text(home, R.id.tvAccountMobile));

        // The finishing sign-in screen still handles clicks, so its forgot-password link can be
        // checked here.
        signIn.findViewById(R.id.tvForgotPassword).performClick();
        assertEquals(ForgetPasswordActivity.class, nextStarted(signIn));
    }

    @Test
    public void forgotPasswordResetsInTwoStepsAndSignInTakesTheNewPassword() throws Exception {
        AppHost.registered("9000000003");
        // The reset flow is run with the phone-state permission denied.
        userDeniesReadingThePhoneState();
        ForgetPasswordActivity forgot = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        field(forgot, "forgot_Phone").setText("9000000003");
        forgot.findViewById(R.id.button_submit).performClick();
        // The phone is valid but the password is empty, so the password check fires.
        assertEquals("Please Enter the Password.", ShadowToast.getTextOfLatestToast());
        field(forgot, "new_password").setText("fresh1");
        field(forgot, "confirm_password").setText("fresh2");
        forgot.findViewById(R.id.button_submit).performClick();
        assertEquals("Password and ConfirmPassword mismatch.", ShadowToast.getTextOfLatestToast());
        field(forgot, "confirm_password").setText("fresh1");
        // Matching passwords with a six-digit phone lead to the mobile-number toast.
        field(forgot, "forgot_Phone").setText("900000");
        forgot.findViewById(R.id.button_submit).performClick();
        assertEquals("Please Enter Register Mobile number.", ShadowToast.getTextOfLatestToast());

        // Every request now fails with IOException. The instance returned here is put back into
        // ApplicationController.retrofit once the failure has been seen.
        Retrofit server = AppHost.networkAnswers(chain -> {
            throw new IOException();
        });
        field(forgot, "forgot_Phone").setText("9000000003");
        forgot.findViewById(R.id.button_submit).performClick();
        // A bare IOException has a null message, so the failure toast reads "null"; waiting for
        // that text shows the failure path ran.
        AppHost.waitFor(() -> "null".equals(ShadowToast.getTextOfLatestToast()));
        ApplicationController.retrofit = server;

        // An unknown mobile gets an error dialog from the server, not a local toast.
        field(forgot, "forgot_Phone").setText("9000000099");
        forgot.findViewById(R.id.button_submit).performClick();
        assertEquals("This mobile number is not registered.", waitForDialog(SweetAlertDialog.ERROR_TYPE).getContentText());
        latestSweetDialog().dismiss();

        field(forgot, "forgot_Phone").setText("9000000003");
        forgot.findViewById(R.id.button_submit).performClick();
        // A registered mobile goes through both server steps and ends in a success dialog titled
        // "Reset".
        SweetAlertDialog reset = waitForDialog(SweetAlertDialog.SUCCESS_TYPE);
        assertEquals("Reset", reset.getTitleText());
        reset.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Confirming the reset dialog sends the user to SplashActivity.
        assertEquals(SplashActivity.class, nextStarted(forgot));

        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        field(signIn, "etPhoneNumber").setText("9000000003");
        // The old password is no longer used; signing in with "fresh1" must reach HomeActivity.
        field(signIn, "etPassword").setText("fresh1");
        signIn.findViewById(R.id.btnSignIn).performClick();
        AppHost.waitFor(signIn::isFinishing);
        assertEquals(HomeActivity.class, nextStarted(signIn));
    }

    /**
     * Denies the permission both on the application and on the shadow TelephonyManager, so reads
     * through either of them are refused.
     */
    private static void userDeniesReadingThePhoneState() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
    }

    /**
     * Resolves view ids from their resource names at run time, so the step table can name fields
     * as plain strings.
     */
    private static EditText field(Activity activity, String idName) {
        return activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }

    /**
     * Polls until the newest SweetAlert dialog has the requested type, then returns that dialog
     * for further checks.
     */
    private static SweetAlertDialog waitForDialog(int type) throws InterruptedException {
        AppHost.waitFor(() -> latestSweetDialog() != null && latestSweetDialog().getAlerType() == type);
        return latestSweetDialog();
    }
}
