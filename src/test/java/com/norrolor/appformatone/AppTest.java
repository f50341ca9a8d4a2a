/*
 * Gives the app's Robolectric tests a common starting point and helpers that drive the main looper
 * by hand. Before each test, resetApp starts CompanyServer, reloads the settings and clears the
 * logged-in user. launch then builds MainActivity from the launcher intent and forgets the
 * activities and services it started, so later checks see only what the test causes. The waits mix
 * short real sleeps, which give Volley's background threads time to answer, with advances of the
 * looper clock, which deliver those answers on the main thread.
 */
package com.norrolor.appformatone;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.norrolor.appformatone.util.AppController;
import com.norrolor.appformatone.util.AppSettings;
import com.norrolor.appformatone.util.StaticValue;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.CompanyServer;

/**
 * Base of the app's tests: the server stand-in runs, the settings are read afresh, nobody is logged
 * in, and MainActivity starts as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;
    /**
     * Set by launch; tests use it to pause, stop, recreate or destroy the activity.
     */
    protected ActivityController<MainActivity> controller;

    @Before
    public void resetApp() throws IOException {
        CompanyServer.start();
        app = RuntimeEnvironment.getApplication();
        AppSettings.loadSettings(app);
        StaticValue.USERID = null;
        StaticValue.USEREMAIL = null;
    }

    protected MainActivity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs the activity through create, start, post-create, resume and visible.
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        settle();
        shadowOf(app).clearNextStartedActivities();
        shadowOf(app).clearStartedServices();
        return controller.get();
    }

    protected static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        settle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    /** Runs the main looper, clock included, until the condition holds; fails after 10 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time, not looper time, since each pass also sleeps for real.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // Each pass moves the looper clock on by 50 ms, so delayed posts and timeouts inside
            // the app also come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Stops the app's request queue, so requests wait until its start() and answer late. */
    protected static RequestQueue holdRequests() {
        // getRequestQueue is private, and asking for the ImageLoader is the public path that makes
        // the queue exist before its field is read.
        AppController.getInstance().getImageLoader();
        RequestQueue queue = ReflectionHelpers.getField(AppController.getInstance(), "requestQueue");
        queue.stop();
        return queue;
    }

    /** Lets the main looper run for 1.5 s, for answers that show nothing to wait for. */
    protected static void letTheAnswersCome() {
        long end = System.currentTimeMillis() + 1500;
        waitFor("1.5 s", () -> System.currentTimeMillis() > end);
    }

    protected static void settle() {
        // Only looper time passes here, with no real wait. It delivers what is already posted or
        // due within one second, but not answers still on the network.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected void offline() {
        // A null active network makes ConnectionDetector report no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    protected Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The texts of the rows the list shows, laid out as they are. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // INVISIBLE and GONE views are both left out, together with all their children; the rest
        // are collected depth first in child order.
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    protected static void waitForText(View list, String text) {
        waitFor(text, () -> {
            // Nothing lays out views between looper runs in these tests, and RecyclerView binds
            // rows only during layout. So each poll first measures and lays out the list at 1080
            // by 1920.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return texts(list).contains(text);
        });
    }

    /** The row of the list that shows the text. */
    protected static View row(RecyclerView list, String text) {
        waitForText(list, text);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Picks the first child row whose texts contain the string, once waitForText has laid
            // the list out.
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    /** Registers a user on the server stand-in, as ActivitySignin does. */
    protected static String register(String email, String password) throws IOException {
        // Email and password are url-encoded; the fixed fields need no encoding.
        String form = "nome=Test&cognome=&telefono=123&token=t&email=" + URLEncoder.encode(email, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(AppSettings.URL_SERVER + "/" + AppSettings.APP_ROUTE + "/it/utenti/register").openConnection();
        // Writing a body makes HttpURLConnection send a POST.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            // The reply body is returned as UTF-8 text; an error status makes getInputStream throw
            // IOException.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
