/*
 * Robolectric tests that drive the account screens through their real views and then check both
 * what was started and what Preferences holds. Log-in, sign-up and forgot-password go through the
 * server, so some steps wait for a dialog or toast to appear. TestSupport supplies log-in, typing,
 * dialog lookup and waiting. Because Preferences is one shared file, each test reads the state
 * that the activities stored.
 */
package com.zalnonia.android;

import static com.zalnonia.android.TestSupport.logIn;
import static com.zalnonia.android.TestSupport.messageBox;
import static com.zalnonia.android.TestSupport.type;
import static com.zalnonia.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The opening screen, log in, forgot password, sign up, home and log out.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Opens the same preference file as the activities, so assertions see what the screens wrote.
     */
    private final Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());

    /**
     * Robolectric removes each started intent from the queue as it is read, so each call checks
     * the next start in click order.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static void click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
    }

    /**
     * Returns the latest toast. If the click shows none, an earlier toast's text comes back
     * instead.
     */
    private static String toastAfterClick(Activity activity, int viewId) {
        click(activity, viewId);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Sign-up is started normally, while log-in is started for a result that the opening screen
     * then handles.
     */
    @Test
    public void theOpeningScreenOpensLogInAndSignUpAndHomeOnTheirResult() {
        OpeningScreenActivity opening = Robolectric.buildActivity(OpeningScreenActivity.class).setup().get();
        click(opening, R.id.signUpButton);
        assertEquals(SignUpActivity.class.getName(), started(opening));
        click(opening, R.id.loginButton);
        Intent login = shadowOf(opening).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // A cancelled result leaves the opening screen in place. Only RESULT_LOGGED_IN (10001)
        // opens home and finishes it.
        shadowOf(opening).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertFalse(opening.isFinishing());
        shadowOf(opening).receiveResult(login, OpeningScreenActivity.RESULT_LOGGED_IN, null);
        assertEquals(HomeActivity.class.getName(), started(opening));
        assertTrue(opening.isFinishing());
    }

    @Test
    public void logInStoresTheSessionAndRememberMeFillsTheFormNextTime() throws Exception {
        // The third argument turns remember-me on, as the form refilled on the next log-in screen
        // shows.
        LoginActivity login = logIn("asha@example.com", "secret1", true);
        assertEquals(OpeningScreenActivity.RESULT_LOGGED_IN, shadowOf(login).getResultCode());
        assertTrue(preferences.isLoggedIn());
        assertEquals("Asha", preferences.getUserName());
        assertEquals(1, preferences.getExamId());
        assertFalse(preferences.isZalnoniaUser());

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("asha@example.com", ((EditText) again.findViewById(R.id.email)).getText().toString());
        assertEquals("secret1", ((EditText) again.findViewById(R.id.password)).getText().toString());

        // A log-in without remember-me is expected to leave no password stored.
        logIn("asha@example.com", "secret1", false);
        assertNull(preferences.getPassword());
    }

    @Test
    public void aWrongPasswordShowsTheServersError() throws Exception {
        LoginActivity login = logIn("asha@example.com", "wrong", false);
        assertFalse(login.isFinishing());
        AlertDialog dialog = messageBox();
        assertEquals(login.getString(R.string.login_loginapi_task_fail_dialog_title), shadowOf(dialog).getTitle());
        assertEquals("The email or password is not right.", shadowOf(dialog).getMessage());
        assertFalse(preferences.isLoggedIn());
    }

    @Test
    public void forgotPasswordChecksTheEmailThenAsksTheServer() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(login.getString(R.string.login_empty_email), toastAfterClick(login, R.id.forgotPassword));
        type(login, R.id.email, "asha@");
        assertEquals(login.getString(R.string.login_invalid_email), toastAfterClick(login, R.id.forgotPassword));

        type(login, R.id.email, "nobody@example.com");
        click(login, R.id.forgotPassword);
        // The server's answer is awaited rather than assumed to be ready when the click returns.
        waitFor(() -> messageBox() != null);
        assertEquals("No account has this email.", shadowOf(messageBox()).getMessage());

        type(login, R.id.email, "asha@example.com");
        click(login, R.id.forgotPassword);
        // A known email ends with the success toast instead of a message box.
        waitFor(() -> login.getString(R.string.login_forgotpassapi_task_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void signUpChecksTheFormThenLogsInANonMember() throws Exception {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        assertEquals(signUp.getString(R.string.signup_empty_name), toastAfterClick(signUp, R.id.signUpButton));
        // A name containing a digit is expected to leave the field empty.
        type(signUp, R.id.userName, "Ravi 2");
        assertEquals("", ((TextView) signUp.findViewById(R.id.userName)).getText().toString());
        type(signUp, R.id.userName, "Ravi Kumar");
        type(signUp, R.id.email, "ravi@");
        assertEquals(signUp.getString(R.string.signup_empty_invalid_email), toastAfterClick(signUp, R.id.signUpButton));
        // The email is unique on every run, so the first sign-up makes a new account and the
        // second one below meets it as a duplicate.
        String email = "ravi" + System.nanoTime() + "@example.com";
        type(signUp, R.id.email, email);
        // A password with a space is expected to be refused as it is typed, with its toast shown
        // right away.
        type(signUp, R.id.password, "pass word");
        assertEquals(signUp.getString(R.string.signup_invalid_password_space), ShadowToast.getTextOfLatestToast());
        // The refused password was never kept, so the sign-up click reports an empty password.
        assertEquals(signUp.getString(R.string.signup_empty_password), toastAfterClick(signUp, R.id.signUpButton));
        type(signUp, R.id.password, "short");
        type(signUp, R.id.confirmPassword, "shirt");
        assertEquals(signUp.getString(R.string.signup_pass_nomatch), toastAfterClick(signUp, R.id.signUpButton));

        type(signUp, R.id.confirmPassword, "short");
        // The length message is expected, and the sign-up then still goes through and finishes
        // with RESULT_LOGGED_IN.
        assertEquals(signUp.getString(R.string.signup_invalid_password_length), toastAfterClick(signUp, R.id.signUpButton));
        waitFor(() -> signUp.isFinishing());
        assertEquals(OpeningScreenActivity.RESULT_LOGGED_IN, shadowOf(signUp).getResultCode());
        assertTrue(preferences.isLoggedIn());
        assertEquals(email, preferences.getEmail());
        assertEquals("Ravi Kumar", preferences.getUserName());
        assertFalse(preferences.isZalnoniaUser());

        SignUpActivity twice = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(twice, R.id.userName, "Ravi");
        type(twice, R.id.email, email);
        type(twice, R.id.password, "secret1");
        type(twice, R.id.confirmPassword, "secret1");
        click(twice, R.id.signUpButton);
        waitFor(() -> messageBox() != null);
        assertEquals("An account with this email exists already.", shadowOf(messageBox()).getMessage());
        // On the duplicate error the screen stays open so the form can be changed.
        assertFalse(twice.isFinishing());
    }

    @Test
    public void homeShowsTheUserBarAndTheWaysOn() throws Exception {
        logIn("asha@example.com", "secret1", false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("Welcome, Asha", ((TextView) home.findViewById(R.id.welcomeText)).getText().toString());
        assertEquals("Last login: " + preferences.getLastLoginDate(),
                ((TextView) home.findViewById(R.id.lastLoginDate)).getText().toString());
        // Each click starts one screen, and each started() call takes the next intent, so the
        // three checks pair up in order.
        click(home, R.id.reviseText);
        assertEquals(ReviseActivity.class.getName(), started(home));
        click(home, R.id.dailyDigestText);
        assertEquals(DailyDigestActivity.class.getName(), started(home));
        click(home, R.id.rewardCentreText);
        assertEquals(RewardCenterActivity.class.getName(), started(home));
    }

    @Test
    public void logOutLeadsToTheOpeningScreenAndKeepsOnlyRememberedCredentials() throws Exception {
        logIn("asha@example.com", "secret1", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.logout);
        // Presses the dialog's "Log out" button, which runs Preferences.logout and starts the
        // opening screen.
        messageBox().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> home.isFinishing());
        Intent opening = shadowOf(home).getNextStartedActivity();
        assertEquals(OpeningScreenActivity.class.getName(), opening.getComponent().getClassName());
        // CLEAR_TASK means nothing from the logged-in session stays behind the opening screen.
        assertTrue((opening.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(preferences.isLoggedIn());
        assertNull(preferences.getAccessToken());
        // Remember-me was on at log-in, so the password outlives the log-out.
        assertEquals("secret1", preferences.getPassword());

        // With remember-me off, logout drops the email and password too.
        preferences.setRememberMe(false);
        preferences.logout();
        assertNull(preferences.getEmail());
    }
}
