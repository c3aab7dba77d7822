package com.torratro.ro;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.torratro.ro.activities.HomeActivity;
import com.torratro.ro.helper.RealmController;
import com.torratro.ro.models.PlayListModel;

import standin.IptvServer;

/**
 * What the job tests share: the stand-in IPTV server on this machine, the host's part of a start
 * (a device id, the storage permission granted) and the moves of a user on the real screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    protected static final String MAC = "00:1A:79:5A:00:01";
    protected static final String XC_USER = "demo";
    protected static final String XC_PASS = "demo-pass";

    protected IptvServer server;
    protected Application app;

    @Before
    public void startHost() throws Exception {
        // each test is a new process: the store is opened anew, in this test's files folder
        RealmController.instance = null;
        server = IptvServer.start(0);
        System.setProperty("tmdb.base", server.baseUrl() + "/");
        System.setProperty("tmdb.image.base", server.baseUrl() + "/t/p/w185");
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a3c9e01b2d47f68");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopHost() {
        server.stop();
    }

    /** Starts the screen the intent names, as the system does. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T start(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            ShadowLooper.idleMainLooper();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the app from the launcher. */
    protected Activity launch() {
        return start(new Intent(app, MainActivity.class));
    }

    /** Starts the screen that this one opened last. */
    protected <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " opened no screen", intent);
        return start(intent);
    }

    /** The screen that this one opened last, not started yet: the test takes it through the system's moves (start, stop, return, remake). */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> ActivityController<T> nextController(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " opened no screen", intent);
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the main thread run until the condition holds (network answers arrive on it). */
    protected void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A playlist of this type ("portal", "xc", "m3u") on the stand-in server, saved as the last
     * one, as EditPortalActivity and a login leave it.
     */
    protected PlayListModel savedPlaylist(String type) {
        PlayListModel model = new PlayListModel();
        model.setType(type);
        model.setName("My " + type);
        model.setDomain(type.equals("m3u") ? server.baseUrl() + "/playlist.m3u" : server.baseUrl());
        model.setUsername(type.equals("portal") ? MAC : type.equals("xc") ? XC_USER : "");
        model.setPassword(type.equals("xc") ? XC_PASS : "");
        RealmController.with().addModelToRealm(model);
        RealmController.with().setLastPlaylistModel(model, true);
        return model;
    }

    /** Starts the app with a saved last playlist of this type: it logs in and opens HomeActivity. */
    protected HomeActivity launchLoggedIn(String type) {
        savedPlaylist(type);
        return waitForNext(launch());
    }

    /** Waits until the screen has opened another one, and starts it. */
    protected <T extends Activity> T waitForNext(Activity from) {
        waitUntil(from.getClass().getSimpleName() + " to open a screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts the screen shows. */
    protected List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Whether the stand-in server got a request whose path and query start with this. */
    protected boolean requested(String prefix) {
        for (String request : server.requests()) {
            if (request.startsWith("GET " + prefix)) {
                return true;
            }
        }
        return false;
    }
}
