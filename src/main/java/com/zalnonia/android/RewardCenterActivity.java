/*
 * Fetches the user's point total from the server on a background task while a progress dialog
 * covers the screen, and only then inflates the rewards layout and shows the total. The content
 * view is set only after a successful response. On failure a message box is shown, and its command
 * finishes the activity. The task is kept in a field so that onDestroy can cancel it and dismiss
 * its dialog, and onStart and onStop open and close an analytics session around the visible
 * period.
 */
package com.zalnonia.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnonia.android.util.AnalyticsHelper;
import com.zalnonia.android.util.ApiRequestHelper;
import com.zalnonia.android.util.ApiResponse;
import com.zalnonia.android.util.UIHelper;

import java.util.Map;

/**
 * This activity displays the rewards page
 *
 */
public class RewardCenterActivity extends Activity {

    Preferences preferences;
    UIHelper uiHelper;
    /**
     * Point total parsed from the last successful response; it stays 0 until then.
     */
    long points;
    /**
     * Assigned only in initializeViews, so it is null until a successful response has arrived.
     */
    TextView pointsView;
    Typeface robotoThinTypeface;
    GetPointsApiTask getPointsApiTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        preferences = new Preferences(this);
        uiHelper = new UIHelper(this);
        getPointsApiTask = new GetPointsApiTask();
        // No layout is set here: initializeViews runs from onPostExecute, so the window stays
        // empty behind the progress dialog until data comes back.
        getPointsApiTask.execute();
    }

    private void initializeViews() {
        setContentView(R.layout.rewards_layout);
        TextView rewardCentreTextView = (TextView) findViewById(R.id.rewardCentreText);
        // One typeface loaded from the app's assets is applied to both the title and the points
        // text.
        robotoThinTypeface = Typeface.createFromAsset(getAssets(), "fonts/roboto_thin.ttf");
        rewardCentreTextView.setTypeface(robotoThinTypeface);

        pointsView = (TextView) findViewById(R.id.points);
        pointsView.setTypeface(robotoThinTypeface);
        ImageView home = (ImageView) findViewById(R.id.homeButton);
        home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick( View v ) {
                Intent intent = new Intent(RewardCenterActivity.this, HomeActivity.class);
                // With CLEAR_TOP, an existing HomeActivity in the task has the activities above it
                // removed instead of a second copy being stacked; finish() then closes this screen
                // as well.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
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
        // A cancelled AsyncTask skips onPostExecute, so a late response will not inflate views or
        // show a dialog on a destroyed activity; its progress dialog is dismissed here.
        if (getPointsApiTask != null) {
            getPointsApiTask.cancel(true);
            getPointsApiTask.dialog.dismiss();
        }
        super.onDestroy();
    }

    private class GetPointsApiTask extends AsyncTask<Void, Void, ApiResponse> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(RewardCenterActivity.this);
            // Not cancelable, so the back key cannot dismiss the dialog while the request is still
            // running.
            dialog.setCancelable(false);
            dialog.setMessage("Please wait...");
            dialog.show();
        }

        @Override
        protected ApiResponse doInBackground( Void... params ) {
            // Runs on a worker thread, so the network call stays off the UI thread; the result is
            // handed to onPostExecute on the UI thread.
            return new ApiRequestHelper(getApplicationContext()).getPoints();
        }

        @Override
        protected void onPostExecute( ApiResponse result ) {
            dialog.dismiss();

            if (result.isSuccess()) {
                Map<String, Object> dataMap = (Map<String, Object>) result.getData();
                // The value goes through toString so that an Integer, a Long or a numeric string
                // all parse the same way, e.g. 1250 shows as "x 1250"; Long.valueOf throws
                // NumberFormatException for text that is not a whole number.
                points = Long.valueOf(dataMap.get("points").toString());
                // Views must be inflated before setText, because pointsView is null until
                // initializeViews assigns it.
                initializeViews();
                pointsView.setText("x " + points);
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
