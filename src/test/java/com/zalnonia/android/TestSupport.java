/*
 * Every wait here polls against a deadline: waitFor idles the main looper each pass and fails the
 * test after 30 seconds, while awaitServer only probes the port and returns quietly after 60. The
 * other helpers post form data to the stub server's controls, find the message dialog now showing,
 * and drive the login and sign-up screens by filling their fields and clicking.
 */
package com.zalnonia.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Waits on the app's background work, and reaches the stub server's test controls. As surefire's
 * listener, it holds the tests back until the stub server listens.
 */
public final class TestSupport extends RunListener {
    /**
     * serverUp probes port 8443 on its own, so that port and this address must change together.
     */
    static final String SERVER = "https://localhost:8443";

    @Override
    public void testRunStarted(Description description) throws Exception {
        awaitServer();
    }

    /** Runs the main looper until the condition holds (background tasks run on their own). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each pass idles the main looper, checks the condition, then sleeps 20 ms, so work
        // finished off the main thread is seen within about one pass.
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Runs the main looper until no AsyncTask is left running or waiting. */
    static void settle() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the looper can run completion code that starts new tasks, so the pool is checked
        // once more and settle recurses until a pass leaves nothing queued or running.
        if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
            settle();
        }
    }

    static boolean serverUp() {
        // Only a TCP connection is tried, with no TLS handshake; any failure counts as down.
        try (Socket socket = new Socket("localhost", 8443)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    static void awaitServer() throws Exception {
        // Gives up without failing; a server still missing then shows up as a connection error in
        // the caller.
        long end = System.currentTimeMillis() + 60_000;
        while (!serverUp() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
    }

    /** Posts a form to the stub server and returns its JSON answer. */
    static String post(String path, String form) throws Exception {
        awaitServer();
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the status sends the request; for an error status getErrorStream is non-null, so
        // the error's JSON body is returned instead of getInputStream throwing.
        connection.getResponseCode();
        InputStream in = connection.getErrorStream() != null ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        return body.toString(StandardCharsets.UTF_8);
    }

    /** The latest dialog that is showing, not counting progress dialogs; else null. */
    static AlertDialog messageBox() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog may already be dismissed, hence the isShowing check; ProgressDialog
        // extends AlertDialog and is left out, so a spinner is never taken for a message.
        return dialog == null || dialog instanceof ProgressDialog || !dialog.isShowing() ? null : dialog;
    }

    static LoginActivity logIn(String email, String password, boolean rememberMe) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.email, email);
        type(login, R.id.password, password);
        ((CheckBox) login.findViewById(R.id.rememberMe)).setChecked(rememberMe);
        login.findViewById(R.id.loginButton).performClick();
        // Returns when the login closes itself or a message shows, so the caller checks which of
        // the two happened.
        waitFor(() -> login.isFinishing() || messageBox() != null);
        return login;
    }

    /** Signs a new user up, through the sign-up screen. */
    static void signUp() throws Exception {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(signUp, R.id.userName, "Mira");
        // nanoTime keeps each email new, so a second sign-up in the same server run is not refused
        // as an existing account.
        type(signUp, R.id.email, "mira" + System.nanoTime() + "@example.com");
        type(signUp, R.id.password, "secret1");
        type(signUp, R.id.confirmPassword, "secret1");
        signUp.findViewById(R.id.signUpButton).performClick();
        // Only success is awaited; a sign-up that fails and stays open makes waitFor fail after 30
        // seconds.
        waitFor(() -> signUp.isFinishing());
    }

    static void type(Activity activity, int viewId, String text) {
        ((EditText) activity.findViewById(viewId)).setText(text);
    }
}
