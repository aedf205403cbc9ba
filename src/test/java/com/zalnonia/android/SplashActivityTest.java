/*
 * Drives the splash screen under Robolectric against the stub server and checks where it leads:
 * which screen it starts, that backing out early starts none, and which dialog shows for a
 * mismatched API version or an unreachable server. Each test pumps the main looper through waitFor
 * while background work runs, and reads the started activity from the application's shadow. Tests
 * that change the server put it back before the next test runs.
 */
package com.zalnonia.android;

import static com.zalnonia.android.TestSupport.messageBox;
import static com.zalnonia.android.TestSupport.post;
import static com.zalnonia.android.TestSupport.serverUp;
import static com.zalnonia.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.zalnonia.android.util.ApiResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Builds and starts a splash, waits until it finishes itself, then returns the first activity
     * it launched; that is null if none was started, and the callers' getComponent would then
     * throw.
     */
    private Intent startedFromSplash() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> splash.isFinishing());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aFreshInstallReachesTheOpeningScreen() throws Exception {
        post("/stub/apiVersion", "version=1");
        assertEquals(OpeningScreenActivity.class.getName(), startedFromSplash().getComponent().getClassName());
    }

    @Test
    public void aLoggedInUserReachesHome() throws Exception {
        // Set before the splash is built, so the splash sees a logged-in user; the API version is
        // left as the server has it.
        new Preferences(RuntimeEnvironment.getApplication()).setIsLoggedIn(true);
        assertEquals(HomeActivity.class.getName(), startedFromSplash().getComponent().getClassName());
    }

    @Test
    public void aSplashLeftBeforeItsTransitionEndsOpensNoScreen() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // Waits for the API answer so the back press and teardown fall in the transition after it,
        // not before the call returns.
        waitFor(() -> controller.get().apiCallDone);
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        // Sleeps 6.5 seconds of real time and then runs whatever was posted, so a timer left
        // behind would show up as a started activity.
        Thread.sleep(6500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anotherApiVersionBringsTheMismatchDialog() throws Exception {
        post("/stub/apiVersion", "version=2");
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            waitFor(() -> messageBox() != null);
            AlertDialog dialog = messageBox();
            assertEquals(ApiResponse.ApiError.API_VERSION_MISMATCH.getMessage(), shadowOf(dialog).getMessage());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(() -> splash.isFinishing());
        } finally {
            // Restores version 1 even when an assertion fails, so the mismatch does not leak into
            // later tests.
            post("/stub/apiVersion", "version=1");
        }
    }

    @Test
    public void noServerBringsTheCommunicationErrorAndTheAppCloses() throws Exception {
        // The answer comes back before the port closes, so the next line waits until connections
        // are actually refused.
        post("/stub/offline", "millis=4000");
        waitFor(() -> !serverUp());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> messageBox() != null);
        AlertDialog dialog = messageBox();
        assertEquals(splash.getString(R.string.dialog_title_comm_error), shadowOf(dialog).getTitle());
        assertEquals(ApiResponse.ApiError.COMMUNICATION_ERROR.getMessage(), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> splash.isFinishing());
        // Waits for the port to reopen, so the next test does not meet a server that is still off
        // line.
        waitFor(() -> serverUp());
    }
}
