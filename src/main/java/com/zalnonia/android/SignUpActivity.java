/*
 * Registers a new user. The button handler checks the name, email and both password fields in a
 * fixed order, and starts a background task only when every check passes. That task sends the
 * email, password and name through ApiRequestHelper. Input filters reject characters as they are
 * typed, and cap the password fields at 15 characters. On success the task writes the login data
 * to Preferences, returns RESULT_LOGGED_IN and closes the screen. On failure it shows the error,
 * and onDestroy cancels a task still running.
 */
package com.zalnonia.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class SignUpActivity extends Activity {

	EditText email;

	EditText password;

	EditText confirmPassword;

	Button signUpButton;

	EditText userName;

	UIHelper uiHelper;

	/**
	 * Stays null until the first tap that passes validation, which is why onDestroy checks it
	 * before cancelling.
	 */
	SignUpTask signUpTask;

	/**
	 * Created in onCreate, before any task can start, so onPostExecute can always write to it.
	 */
	Preferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup_layout);

		uiHelper = new UIHelper(this);
		email = (EditText) findViewById(R.id.email);
		password = (EditText) findViewById(R.id.password);
		confirmPassword = (EditText) findViewById(R.id.confirmPassword);
		signUpButton = (Button) findViewById(R.id.signUpButton);
		userName = (EditText) findViewById(R.id.userName);

		prefs = new Preferences(this);
		signUpButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (validateData()) {
					// The text is copied into the task here, so edits made while the request runs
					// don't change what is sent.
					signUpTask = new SignUpTask(email.getText().toString(), password.getText().toString(),
							userName.getText().toString());
					signUpTask.execute();
				}
			}
		});

		InputFilter userNameFilter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Returning "" drops the whole inserted chunk when any one character fails, so
				// pasting "Ann2" inserts nothing. Returning null keeps the source as typed.
				for (int i = start; i < end; i++) {
					// Only allow letters, spaces, apostrophes and hyphens.
					if (!Character.isLetter(source.charAt(i)) && !Character.isWhitespace(source.charAt(i))
							&& source.charAt(i) != '\'' && source.charAt(i) != '-') {
						return "";
					}
				}
				return null;
			}
		};
		userName.setFilters(new InputFilter[] { userNameFilter });

		InputFilter passwordFilter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

				for (int i = start; i < end; i++) {
					// Space not allowed in password.
					if (Character.isWhitespace(source.charAt(i))) {

						// The toast shows once for each rejected chunk, and that chunk is then
						// discarded.
						Toast.makeText(SignUpActivity.this,
								getResources().getString(R.string.signup_invalid_password_space), Toast.LENGTH_SHORT)
								.show();
						return "";
					}
				}
				return null;
			}
		};

		// Both password fields share these filter instances, and the whitespace check runs before
		// the length cap. So a 20-character paste with no spaces into an empty field keeps its
		// first 15 characters.
		InputFilter.LengthFilter passwordLengthFilter = new InputFilter.LengthFilter(15);
		password.setFilters(new InputFilter[] { passwordFilter, passwordLengthFilter });
		confirmPassword.setFilters(new InputFilter[] { passwordFilter, passwordLengthFilter });

	}

	/**
	 * Returns true only when every check passes. The checks run in order and only the first
	 * failing one shows its toast. For example, an empty name together with a bad email gives just
	 * the name message.
	 */
	private boolean validateData() {

		// UserName Validation
		if (userName.getText().length() == 0) {
			Toast.makeText(SignUpActivity.this, getResources().getString(R.string.signup_empty_name),
					Toast.LENGTH_SHORT).show();
		}
		// Email Validation.
		else if (email.getText().length() == 0 || !CommonUtil.validateEmail(email.getText().toString())) {
			Toast.makeText(this, getResources().getString(R.string.signup_empty_invalid_email), Toast.LENGTH_SHORT)
					.show();
		} else if (password.getText().length() == 0) {
			Toast.makeText(this, getResources().getString(R.string.signup_empty_password), Toast.LENGTH_SHORT).show();
		} else if (confirmPassword.getText().length() == 0) {
			Toast.makeText(this, getResources().getString(R.string.signup_empty_confirm_password), Toast.LENGTH_SHORT)
					.show();
		} else if (!password.getText().toString().equals(confirmPassword.getText().toString())) {
			Toast.makeText(this, getResources().getString(R.string.signup_pass_nomatch), Toast.LENGTH_SHORT).show();
		} else {
			// We can sign-up.
			// If the password is too short, show a toast but still proceed.
			if (password.getText().length() < 6 || confirmPassword.getText().length() < 6) {
				// Six is the minimum for either field: a matching 4-character password shows this
				// long toast and the method still returns true.
				Toast.makeText(this, getResources().getString(R.string.signup_invalid_password_length),
						Toast.LENGTH_LONG).show();
			}

			return true;
		}

		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Start session tracking here.
		AnalyticsHelper.onStartSession(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// End session tracking here.
		AnalyticsHelper.onEndSession(this);
	}

	/**
	 * The network call runs in doInBackground, off the main thread. onPreExecute and onPostExecute
	 * run on the main thread, so the dialog and the preference writes happen there.
	 */
	private class SignUpTask extends AsyncTask<Void, Void, ApiResponse> {

		ProgressDialog dialog;

		String email;
		String password;
		String name;

		public SignUpTask(String email, String password, String name) {
			this.email = email;
			this.password = password;
			this.name = name;
		}

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(SignUpActivity.this);
			// Not cancelable, so Back can't dismiss the dialog while the request runs.
			dialog.setCancelable(false);
			dialog.setMessage(getResources().getString(R.string.signup_signupapi_task_dialog_message));
			dialog.show();
		}

		@Override
		protected ApiResponse doInBackground(Void... params) {
			return new ApiRequestHelper(SignUpActivity.this).signUp(email, password, name);
		}

		@Override
		protected void onPostExecute(ApiResponse result) {
			dialog.dismiss();
			if (result.isSuccess()) {

				// Track SignUp event here.
				AnalyticsHelper.logCustomEvent(AnalyticsHelper.EVENT_SIGNUP);

				// Send Success response to caller.
				// Save the email and access-token.
				prefs.setEmail(this.email);

				// The success payload is read as a string-keyed map, and both the access_token
				// entry and the exam id are taken from it.
				Map<String, Object> dataMap = (Map<String, Object>) result.getData();
				prefs.setAccessToken(dataMap.get("access_token").toString());

				// Store user name and set isLoggedIn to true.
				prefs.setUserName(userName.getText().toString());
				// The name stored just above is read from the field when the response arrives. The
				// email instead uses the value captured at tap time.
				prefs.setIsLoggedIn(true);

				// Store the last login date in the prefs.
				SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
				// Stored as a two-digit day, abbreviated month and four-digit year joined by
				// hyphens, formatted in the device's default locale.
				prefs.setLastLoginDate(sdf.format(new Date()));

				// User is not an ZALNONIA USER - Is a signedup user.
				prefs.setZalnoniaUser(false);

				// Store the exam-id.
				prefs.setExamId(DataMapParser.getExamId(dataMap));

				// The result code is set before finish so that it reaches the activity that
				// started this one.
				setResult(OpeningScreenActivity.RESULT_LOGGED_IN);

				finish();
			} else {
				// On failure the form keeps its contents, so the user can correct the fields and
				// tap again.
				uiHelper.showMessageBox(getResources().getString(R.string.dialog_title_comm_error),
						result.getError().getMessage());
			}
		}

	}

	@Override
	protected void onDestroy() {

		// Cancel Async Task, if task is not null. Cancellation does not occur if task is already completed.
		if (signUpTask != null) {
			// A cancelled AsyncTask skips onPostExecute, so a closed screen never writes the login
			// data; its progress dialog is dismissed here.
			signUpTask.cancel(true);
			signUpTask.dialog.dismiss();
		}
		super.onDestroy();
	}

}
