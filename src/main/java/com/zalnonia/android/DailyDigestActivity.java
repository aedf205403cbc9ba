/*
 * Shows the day's digest questions as one HTML page in a WebView, and lets the page script call
 * back into the activity. onCreate wires the header buttons, enables JavaScript and registers the
 * activity as "hostObject". It then starts DownloadDigestData, which fetches the digest off the UI
 * thread behind a non-cancelable dialog. On success, onPostExecute builds the page with MathJax
 * loaded and shows progressDialog until the page reports that rendering is done. Tapping a
 * question opens DailyDigestContentActivity; an empty or failed result shows a dialog that
 * finishes the activity.
 */
package com.zalnonia.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnonia.android.util.AnalyticsHelper;
import com.zalnonia.android.util.ApiRequestHelper;
import com.zalnonia.android.util.ApiResponse;
import com.zalnonia.android.util.Logger;
import com.zalnonia.android.util.UIHelper;

import java.util.List;
import java.util.Map;

public class DailyDigestActivity extends Activity {
	Typeface robotoThinTypeface;
	Typeface robotoLightTypeface;
	
	WebView webView;
	/**
	 * Set only from a successful response in onPostExecute; each map is read for its "id" and
	 * "questioninfo" entries.
	 */
	List<Map<String, Object>> questionList;
	
	private DownloadDigestData downloadDigestData;
	/**
	 * Shown while MathJax typesets the page, and dismissed by notifyMathjaxRenderingDone or
	 * onDestroy.
	 */
	ProgressDialog progressDialog;
	
	Preferences preferences;
	Logger logger;
	UIHelper uiHelper;
	
	/**
	 * Defines selectQuestion, which each question div's onclick calls to pass that question's id
	 * to notifyQuestionSelected.
	 */
	private static final String JAVASCRIPT_INTERFACE = "<script type='text/javascript'>function selectQuestion(id) {hostObject.notifyQuestionSelected(id);}</script>";
	private static final String MATHJAX_URL = "<script type='text/javascript'  src='https://cdn.mathjax.org/mathjax/2.2-latest/MathJax.js?config=TeX-MML-AM_HTMLorMML-full'></script>";
	private static final String CSS = "<style type='text/css'> * { -webkit-tap-highlight-color: rgba(0, 0, 0, 0); -webkit-user-modify: read-write-plaintext-only; } </style>";
	/**
	 * Queued on the MathJax hub, so the host is notified only after the typesetting queued before
	 * it has run.
	 */
	private static final String MATHJAX_CALLBACK = "<script>MathJax.Hub.Queue(function () {hostObject.notifyMathjaxRenderingDone();    });</script>";
	
	/**
	 * Bridge calls arrive from the WebView off the UI thread, so the activity launch is posted to
	 * the UI thread.
	 */
	@JavascriptInterface
	public void notifyQuestionSelected(final long id) {
	    runOnUiThread(new Runnable() {
	        public void run() {
	            Intent intent = new Intent(DailyDigestActivity.this, DailyDigestContentActivity.class);
	            intent.putExtra(DailyDigestContentActivity.QUESTION_ID_EXTRA, id);
	            
	            startActivity(intent);
	        }
	    });
	}

	/**
	 * Reached from the MATHJAX_CALLBACK script; the isShowing check makes a call that arrives when
	 * the dialog is not showing do nothing.
	 */
	@JavascriptInterface
	public void notifyMathjaxRenderingDone() {
	    runOnUiThread(new Runnable() {
	        public void run() {
	            if(progressDialog.isShowing()) {
	            	progressDialog.dismiss();
	            }
	        }
	    });
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daily_digest_list_layout);

		AnalyticsHelper.logCustomEvent(AnalyticsHelper.EVENT_OPEN_DAILY_DIGEST);

		preferences = new Preferences(this);
		logger = new Logger(this);
		uiHelper = new UIHelper(this);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.dailydigest_rendering_mathml_dialog_message));

		uiHelper.setupUserBar();

		ImageView logout = (ImageView) findViewById(R.id.logout);
		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uiHelper.showLogoutDialog();
			}
		});

		ImageView home = (ImageView) findViewById(R.id.homeButton);
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DailyDigestActivity.this, HomeActivity.class);
				// CLEAR_TOP reuses an existing HomeActivity by removing the activities above it,
				// and finish also drops this one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		
		robotoThinTypeface = Typeface.createFromAsset(getAssets(), "fonts/roboto_thin.ttf");
		robotoLightTypeface = Typeface.createFromAsset(getAssets(), "fonts/roboto_light.ttf");
		
		TextView dailyDigestText = (TextView) findViewById(R.id.dailyDigestText);
		dailyDigestText.setTypeface(robotoThinTypeface);
		
		webView = (WebView) findViewById(R.id.dailyDigestList);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		
		// Page scripts call back into this activity through "hostObject"
		webView.addJavascriptInterface(this, "hostObject");
		
		downloadDigestData = new DownloadDigestData();
		downloadDigestData.execute();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		AnalyticsHelper.onStartSession(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		AnalyticsHelper.onEndSession(this);
	}

	@Override
	protected void onDestroy() {
		// Stops the fetch and closes its dialog so neither outlives the activity; dialog is
		// already set because AsyncTask runs onPreExecute inside the execute call in onCreate.
		if(downloadDigestData != null) {
			downloadDigestData.cancel(true);
			downloadDigestData.dialog.dismiss();
		}
		progressDialog.dismiss();
		
		super.onDestroy();
	}
	
	/**
	 * onPreExecute and onPostExecute run on the UI thread and may touch views; only doInBackground
	 * runs on a worker thread.
	 */
	private class DownloadDigestData extends AsyncTask<Void, Void, ApiResponse> {
		ProgressDialog dialog;
		
		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(DailyDigestActivity.this);
			dialog.setCancelable(false);
			dialog.setMessage(getResources().getString(R.string.dailydigest_list_download_message));
			dialog.show();
		}

		@Override
		protected ApiResponse doInBackground(Void... params) {
			return new ApiRequestHelper(DailyDigestActivity.this).getDailyDigestData();
		}
		
		@Override
		protected void onPostExecute(ApiResponse result) {
			dialog.dismiss();
			
			if(result.isSuccess()) {
				questionList = (List<Map<String, Object>>)result.getData();
				String htmlString = null;
				
				// An empty list gets no page; the alert's OK button closes the activity instead.
				if(!questionList.isEmpty()) {
					progressDialog.show();
					
					for (Map<String, Object> question : questionList) {
						// The scripts, CSS and first rule are prepended once, before the first
						// question. For example, two questions give header, hr, div, hr, div, hr.
						if(htmlString == null) {
							htmlString = 
									JAVASCRIPT_INTERFACE + 
									MATHJAX_URL + 
									CSS + 
									MATHJAX_CALLBACK +
									"<hr>";
						}
						
						htmlString = 
								htmlString  + 
								"<div onclick='selectQuestion(" + question.get("id") + ");'>" + question.get("questioninfo") + "</div>" +
								"<hr>";
					}
					
					// The page is passed as a string with a base URL; the WebView fetches the
					// MathJax script, and its callback later dismisses progressDialog.
					webView.loadDataWithBaseURL("http://digest.example", htmlString, "text/html", "utf-8", null);
					logger.debug("Html String - " + htmlString);
				}
				else {
					new AlertDialog.Builder(DailyDigestActivity.this)
							.setTitle(getResources().getString(R.string.empty_dailydigest_dialog_title))
							.setMessage(getResources().getString(R.string.empty_dailydigest_message))
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									DailyDigestActivity.this.finish();
								}
							}).show();
				}
			}
			else {
				// On failure the error text is shown, and closing the message box finishes the
				// activity.
				uiHelper.showMessageBox(
						getResources().getString(R.string.dialog_title_comm_error), 
						result.getError().getMessage(), 
						new UIHelper.Command() {
							@Override
							public void execute() {
								DailyDigestActivity.this.finish();
							}
						});
			}
		}
	}
}
