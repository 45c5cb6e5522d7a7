package com.business.syndriaba.audiobook;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.business.syndriaba.audiobook.interceptor.ApplicationController;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.white.easysp.EasySP;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import server.AudioServer;

/** The phone's part, which the app leaves to its host: the server, bound services, known media. */
public final class AppHost {
    private static AudioServer server;

    private AppHost() {
    }

    /** The server replacement on the port of the app's setting, started once per test JVM. */
    public static synchronized AudioServer server() throws IOException {
        if (server == null) {
            server = new AudioServer(AudioServer.DEFAULT_PORT, Paths.get("stubs", "server"));
            server.start();
        }
        return server;
    }

    /** Creates the service, as the phone does for bindService, and hands its binder to the binding. */
    public static <S extends Service> S bindable(Class<S> serviceClass) {
        Application app = RuntimeEnvironment.getApplication();
        S service = Robolectric.buildService(serviceClass).create().get();
        Intent intent = new Intent(app, serviceClass);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, serviceClass),
                service.onBind(intent));
        return service;
    }

    /** Every media source is known to the device: one minute long, prepared after half a second. */
    public static void knowAllMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 500));
    }

    /** Runs the main looper, with the network answering in between, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** How many runs of this task wait in the main thread's queue. */
    public static int queued(Runnable task) {
        int count = 0;
        Object queue = Looper.getMainLooper().getQueue();
        synchronized (queue) {
            for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
                count += m.getCallback() == task ? 1 : 0;
            }
        }
        return count;
    }

    /** From now on the network gives this answer to every request of the app; returns the Retrofit that reached the server. */
    public static Retrofit networkAnswers(Interceptor answer) {
        Retrofit server = ApplicationController.retrofit;
        ApplicationController.retrofit = server.newBuilder().client(new OkHttpClient.Builder().addInterceptor(answer).build()).build();
        return server;
    }

    public static SweetAlertDialog latestSweetDialog() {
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    public static Class<?> nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : classOf(intent);
    }

    public static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Registers Asha Patil with this mobile and the password "secret" on the server. */
    public static void registered(String mobile) throws IOException {
        server();
        post("register", "{\"first_name\":\"Asha\",\"last_name\":\"Patil\",\"mobile\":\"" + mobile
                + "\",\"password\":\"secret\",\"district\":\"Pune\"}");
    }

    /** Registers a user and signs in with the server, then saves the token as sign-in does. */
    public static void signedInUser(String mobile) throws IOException {
        registered(mobile);
        JsonObject login = new JsonParser().parse(post("login",
                "{\"mobile\":\"" + mobile + "\",\"password\":\"secret\"}")).getAsJsonObject();
        EasySP.init(RuntimeEnvironment.getApplication()).putString("AccessToken", login.get("access_token").getAsString());
    }

    private static String post(String path, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + AudioServer.DEFAULT_PORT + "/" + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
