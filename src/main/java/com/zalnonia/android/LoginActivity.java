/*
 * Shows a login form, filled in from stored preferences when remember-me was set, and runs two
 * background API calls from it: a login and a password reset. A tap on the login image starts a
 * LoginApiRequestTask with the current field texts. On success that task writes the account data
 * from the server into Preferences and finishes with a result code for the screen that opened this
 * one. The forgot-password link checks the email field locally before starting
 * ForgotPasswordApiTask, which only reports the outcome. The latest task of each kind is held in a
 * field so onDestroy can cancel it.
 */
package com.zalnonia.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnonia.android.util.AnalyticsHelper;
import com.zalnonia.android.util.ApiRequestHelper;
import com.zalnonia.android.util.ApiResponse;
import com.zalnonia.android.util.CommonUtil;
import com.zalnonia.android.util.DataMapParser;
import com.zalnonia.android.util.UIHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Displays login screen.
 */
public class LoginActivity extends Activity {

    EditText emailTextBox;
    EditText passwordTextBox;
    ImageView login;
    CheckBox rememberMe;
    TextView forgotPassword;
    Preferences prefs;
    /**
     * Each tap on login builds a new task, and only the most recent one is held here for
     * cancelling in onDestroy.
     */
    LoginApiRequestTask loginApiRequestTask;
    ForgotPasswordApiTask forgotPasswordApiTask;
    UIHelper uiHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        uiHelper = new UIHelper(this);
        emailTextBox = (EditText) findViewById(R.id.email);
        passwordTextBox = (EditText) findViewById(R.id.password);
        login = (ImageView) findViewById(R.id.loginButton);
        rememberMe = (CheckBox) findViewById(R.id.rememberMe);
        forgotPassword = (TextView) findViewById(R.id.forgotPassword);
        prefs = new Preferences(this);

        // The text fields are filled only when remember-me was stored, so a stored email is not
        // shown to a user who left the box unchecked.
        rememberMe.setChecked(prefs.isRememberMe());
        if (prefs.isRememberMe()) {
            emailTextBox.setText(prefs.getEmail());
            passwordTextBox.setText(prefs.getPassword());
        }

        // Listener for login button
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Field texts are read at tap time and sent without local checks, so an empty or
                // malformed email reaches the server and fails there.
                loginApiRequestTask = new LoginApiRequestTask(emailTextBox.getText().toString(), passwordTextBox.getText().toString());
                loginApiRequestTask.execute();
            }
        });

        // Listener for forgot password link
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field and a malformed address each get their own toast, and only a
                // valid address starts the reset request.
                if (emailTextBox.getText().length() > 0) {
                    if (CommonUtil.validateEmail(emailTextBox.getText().toString())) {
                        forgotPasswordApiTask = new ForgotPasswordApiTask(emailTextBox.getText().toString());
                        forgotPasswordApiTask.execute();
                    } else {
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.login_invalid_email), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.login_empty_email), Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The analytics session is opened here and closed in onStop, so it covers the time the
        // screen is visible.
        AnalyticsHelper.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsHelper.onEndSession(this);
    }

    /**
     * Background task that makes an API call to reset a forgotten password. A success message is
     * displayed in case of successful operation.
     */
    private class ForgotPasswordApiTask extends AsyncTask<Void, Void, ApiResponse> {

        String email;
        ProgressDialog dialog;

        public ForgotPasswordApiTask(String email) {
            this.email = email;
        }

        /**
         * The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
         * dismisses it.
         */
        protected void onPreExecute() {
            dialog = new ProgressDialog(LoginActivity.this);
            dialog.setCancelable(false);
            dialog.setMessage(getResources().getString(R.string.login_forgotpassapi_task_dialog_message));
            dialog.show();
        }

        @Override
        protected ApiResponse doInBackground(Void... voids) {
            // Runs on a worker thread, and its result is handed to onPostExecute on the UI thread.
            return new ApiRequestHelper(getApplicationContext()).resetPassword(email);
        }

        @Override
        protected void onPostExecute(ApiResponse apiResponse) {
            // Dismissed before the branch, so the dialog closes whether the request succeeded or
            // failed.
            dialog.dismiss();

            if (apiResponse.isSuccess()) {
                AnalyticsHelper.logCustomEvent(AnalyticsHelper.EVENT_FORGOT_PASSWORD);
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.login_forgotpassapi_task_success), Toast.LENGTH_LONG).show();
            } else {
                // On failure the error text from the response is shown, and the email stays in the
                // field for another try.
                uiHelper.showMessageBox(getResources().getString(R.string.dialog_title_comm_error), apiResponse.getError().getMessage());
            }
        }
    }

    /**
     * Background task that makes an API call to log in. Once logged in, the user data is stored
     * and the activity finishes with a result.
     */
    private class LoginApiRequestTask extends AsyncTask<Void, Void, ApiResponse> {

        String email;
        String password;

        ProgressDialog dialog;

        public LoginApiRequestTask(String email, String password) {
            this.email = email;
            this.password = password;
        }

        protected void onPreExecute() {
            dialog = new ProgressDialog(LoginActivity.this);
            dialog.setCancelable(false);
            dialog.setMessage(getResources().getString(R.string.login_loginapi_task_dialog_message));
            dialog.show();
        }

        @Override
        protected ApiResponse doInBackground(Void... voids) {
            return new ApiRequestHelper(getApplicationContext()).login(email, password);
        }

        @Override
        protected void onPostExecute(ApiResponse apiResponse) {
            dialog.dismiss();

            if (apiResponse.isSuccess()) {
                AnalyticsHelper.logCustomEvent(AnalyticsHelper.EVENT_NATIVE_LOGIN);

                // The response data is treated as a map of field names: access_token must be
                // present, while firstName may be absent and then falls back to "User".
                Map<String, Object> data = (Map<String, Object>) apiResponse.getData();
                prefs.setRememberMe(rememberMe.isChecked());
                prefs.setIsLoggedIn(true);
                prefs.setEmail(email);
                // The password is kept only to fill the form when the user asked to be remembered.
                prefs.setPassword(rememberMe.isChecked() ? password : null);
                // The profile picture address is the stored email, just saved above, appended to a
                // fixed base.
                prefs.setProfileImageUrl("http://www.learnapp.example/userpic/" + prefs.getEmail());
                prefs.setAccessToken(data.get("access_token").toString());
                if (data.get("firstName") != null) {
                    prefs.setUserName(data.get("firstName").toString());
                } else {
                    prefs.setUserName("User");
                }
                // The exam id stored here is what ReviseActivity later uses to pick which subjects
                // to show.
                prefs.setExamId(DataMapParser.getExamId(data));
                // The date is stored as text in day, abbreviated month and four-digit year form.
                prefs.setLastLoginDate(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()));
                // This flag is what ReviseActivity checks to lift the per-unit flash card limit.
                prefs.setZalnoniaUser((Boolean) data.get("isZalnoniaUser"));
                // The result code tells OpeningScreenActivity that login succeeded before this
                // screen closes.
                setResult(OpeningScreenActivity.RESULT_LOGGED_IN);
                finish();
            } else {
                uiHelper.showMessageBox(getResources().getString(R.string.login_loginapi_task_fail_dialog_title), apiResponse.getError().getMessage());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // cancel(true) interrupts a running request, and a cancelled AsyncTask does not call
        // onPostExecute, so no dialog or preference update happens after the activity is gone.
        if (loginApiRequestTask != null)
            loginApiRequestTask.cancel(true);

        if (forgotPasswordApiTask != null)
            forgotPasswordApiTask.cancel(true);

        super.onDestroy();
    }
}
