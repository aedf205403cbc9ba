package com.zalnonia.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.zalnonia.android.util.AnalyticsHelper;
import com.zalnonia.android.util.ApiRequestHelper;
import com.zalnonia.android.util.ApiResponse;
import com.zalnonia.android.util.Logger;
import com.zalnonia.android.util.UIHelper;

/**
 * Plays a 3000 ms fade forward and back while the server API version is checked. The screen is
 * left only after both have finished, in either order.
 */
public class SplashActivity extends Activity {

	private static String TAG = "Zalnonia";
	ApiVersionCheckTask apiVersionCheckTask;
	UIHelper uiHelper;

	Logger logger;

	/**
	 * Each side sets its own flag and then checks the other's, so exitSplash runs when the later
	 * of the two finishes.
	 */
	volatile boolean apiCallDone = false;
	volatile boolean animDone = false;
	Thread transitionThread;

	Preferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i(TAG, "onCreate");

		setContentView(R.layout.splash);

		uiHelper = new UIHelper(this);
		logger = new Logger(this.getApplicationContext());

		ImageView image = (ImageView) findViewById(R.id.splashImage);
		final TransitionDrawable transition = (TransitionDrawable) image.getDrawable();

		preferences = new Preferences(this);

		apiVersionCheckTask = new ApiVersionCheckTask();
		apiVersionCheckTask.execute();

		logger.debug("Starting transition...");

		transitionThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Start transition and wait for transition to finish.
					transition.startTransition(3000);
					// The sleep matches the transition length, so the two steps take 6000 ms in
					// total.
					Thread.sleep(3000);
					logger.debug("Reversing transition...");
					transition.reverseTransition(3000);
					Thread.sleep(3000);
					animDone = true;
					// Leave the splash screen if the API check is already done.
					if (apiCallDone) {
						exitSplash();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		transitionThread.start();
	}

	/**
	 * Logged-in users go to HomeActivity, everyone else to OpeningScreenActivity. finish() keeps
	 * Back from returning to the splash. When both sides call it at once, only the first leaves.
	 */
	private synchronized void exitSplash() {
		if (isFinishing()) {
			return;
		}
		// Exit on the basis of login.
		if (!preferences.isLoggedIn()) {
			startActivity(new Intent(SplashActivity.this, OpeningScreenActivity.class));
		} else {
			startActivity(new Intent(SplashActivity.this, HomeActivity.class));
		}
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	class ApiVersionCheckTask extends AsyncTask<Void, Void, ApiResponse> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ApiResponse doInBackground(Void... params) {
			logger.debug("Calling checkServerApiVersion...");
			return new ApiRequestHelper(SplashActivity.this).checkServerApiVersion();
		}

		@Override
		protected void onPostExecute(ApiResponse result) {
			logger.debug("Returned from checkServerApiVersion...");
			logger.debug("Result - " + result.isSuccess());
			if (result.isSuccess()) {

				apiCallDone = true;

				// Do we need to wait for Animation to complete?
				if (animDone) {
					exitSplash();
				}
			} else {
				// A version mismatch gets its own alert. Any other error shows the message and
				// closes the splash when dismissed.
				if (result.getError().getCode() == ApiResponse.ApiError.API_VERSION_MISMATCH.getCode()) {
					uiHelper.showApiAlertDialog();
				} else {
					uiHelper.showMessageBox(getResources().getString(R.string.dialog_title_comm_error), result.getError()
							.getMessage(), new UIHelper.Command() {

						@Override
						public void execute() {
							finish();

						}
					});
				}
			}
		}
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

	@Override
	protected void onDestroy() {

		// Cancel Async Task, if task is not null. Cancellation does not occur if task is already completed.
		if (apiVersionCheckTask != null) {
			apiVersionCheckTask.cancel(true);
		}
		// Stop the transition, so that a splash that was left opens no screen later.
		transitionThread.interrupt();
		super.onDestroy();
	}
}
