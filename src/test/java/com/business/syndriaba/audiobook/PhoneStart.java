package com.business.syndriaba.audiobook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.business.syndriaba.audiobook.services.AudioPlayerService;
import com.business.syndriaba.audiobook.services.DemoAudioService;

import java.net.BindException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start of the app, with Robolectric as the phone: not one of the tests (`mvn -B -q test
 * -Dtest=PhoneStart`). It starts the server replacement unless one already listens, creates the
 * Application from the manifest and the services that screens bind, runs the LAUNCHER activity,
 * lets each screen go on by itself to its next one, and prints what each screen shows. It taps
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneStart {

    @Test
    public void start() throws Exception {
        try {
            AppHost.server();
        } catch (BindException alreadyRunning) {
            System.out.println("Using the server replacement that already listens.");
        }
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        AppHost.bindable(AudioPlayerService.class);
        AppHost.bindable(DemoAudioService.class);

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int screen = 0; screen < 5 && intent != null; screen++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> activityClass = (Class<? extends Activity>) AppHost.classOf(intent);
            Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
            AppHost.idleFor(300);
            System.out.println("== " + activityClass.getSimpleName() + " ==");
            print(activity.getWindow().getDecorView());
            intent = null;
            for (int waited = 0; waited < 5000 && intent == null; waited += 100) {
                AppHost.idleFor(100);
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
    }

    private static void print(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String kind = view instanceof EditText ? "field" : view instanceof Button ? "button" : "text";
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + kind + ": " + shown);
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
