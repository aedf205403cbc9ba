/*
 * Shows the results of a finished study session that arrive in the launching intent, and lets the
 * user resume the session or post the score to a Facebook feed. onCreate reads the unit id and the
 * SessionSummaryInfo extra. When IS_RESUME is set it adds the totals carried over from earlier
 * runs, then computes accuracy, fills the stat views and makes sure an active Facebook Session
 * exists. The chart is laid out twice: once in onCreate without measured widths, then with widths
 * from the measured layout whenever window focus changes. A share tap moves through publishStory,
 * checkSessionAndPost and SessionStatusCallback until the session is open and holds
 * publish_actions, and then publishAction posts to me/feed.
 */
package com.zalnonia.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnonia.android.model.SessionSummaryInfo;
import com.zalnonia.android.util.AnalyticsHelper;
import com.zalnonia.android.util.Logger;
import com.zalnonia.android.util.UIHelper;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.achartengine.GraphicalView;

/**
 * This activity displays the performance summary after a session.
 *
 */
public class SessionSummaryActivity extends Activity {

    GraphicalView chartView;
    SessionSummaryInfo sessionSummaryInfo;
    /**
     * When true, the resume button shows the trial dialog instead of starting a new run.
     */
    boolean showTrialAlert = false;
    boolean isNoCardsAvail = false;
    boolean isResume = false;
    /**
     * Set only by a share tap; the status callback checks it so that session changes before any
     * tap never post.
     */
    boolean isShareClicked = false;
    /**
     * Learning-map item id from the launching intent, passed back to FlashCardActivity on resume.
     */
    long unit;
    /**
     * These four values are sent to FlashCardActivity on resume, so the next summary can add its
     * run to them.
     */
    Integer numRight = 0;
    Integer rewards = 0;
    Integer questions = 0;
    Integer resumeTimeSpent = 0;
    /**
     * Percentage from 0 to 100, set in onCreate and read by setupChart to choose between the text
     * message and the bars.
     */
    float accuracyPer;
    Logger logger;
    /**
     * The single publish permission that checkSessionAndPost requests when the session lacks it.
     */
    List<String> permissions;
    /**
     * One instance is reused everywhere, so each removeCallback call matches what addCallback
     * registered.
     */
    Session.StatusCallback statusCallback = new SessionStatusCallback();
    TextView timeSpent;
    TextView numQuestions;
    TextView numRewards;
    TextView accuracy;
    ImageView shareButton;
    ImageView resumeButton;
    ProgressDialog dialog;
    UIHelper uiHelper;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.session_summary_layout);
        shareButton = (ImageView) findViewById(R.id.shareButton);
        resumeButton = (ImageView) findViewById(R.id.resumeButton);
        uiHelper = new UIHelper(this);
        
        ImageView homeButton = (ImageView) findViewById(R.id.homeButton);
        homeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SessionSummaryActivity.this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }

        });
        // finish() only schedules the close; the rest of onCreate still runs, with unit left at 0.
        if (!getIntent().hasExtra("com.zalnonia.android.LEARNING_MAP_ITEM_ID")) {
            finish();
        } else {
            unit = getIntent().getLongExtra("com.zalnonia.android.LEARNING_MAP_ITEM_ID", 0L);
        }

        if (getIntent().hasExtra("SHOW_TRIAL_ALERT")) {
            showTrialAlert = getIntent().getBooleanExtra("SHOW_TRIAL_ALERT", false);
            if (showTrialAlert)
                uiHelper.showTrialDialog();

        }
        


        permissions = new ArrayList<String>();
        permissions.add("publish_actions");

        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isShareClicked = true;
                publishStory();

            }
        });

        // The resume button is made visible only when this extra is present and false; otherwise
        // it keeps the visibility set in the layout.
        if (getIntent().hasExtra("com.zalnonia.android.NO_CARD_AVAIL")) {
            isNoCardsAvail = getIntent().getBooleanExtra("com.zalnonia.android.NO_CARD_AVAIL", false);
            if (!isNoCardsAvail)
                resumeButton.setVisibility(View.VISIBLE);
        }

        resumeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!showTrialAlert) {
                    // The resume intent carries the running totals and sets IS_RESUME_BOOLEAN, and
                    // finish() removes this summary from the back stack.
                    Intent intent = new Intent(SessionSummaryActivity.this, FlashCardActivity.class);
                    intent.putExtra("com.zalnonia.android.LEARNING_MAP_ITEM_ID", unit);
                    intent.putExtra("IS_RESUME_BOOLEAN", true);
                    intent.putExtra("REWARDS", rewards);
                    intent.putExtra("RESUME_QUESTIONS", questions);
                    intent.putExtra("RESUME_TIME_SPENT", resumeTimeSpent);
                    intent.putExtra("RESUME_NUM_RIGHT", numRight);
                    startActivity(intent);
                    finish();
                } else {
                    uiHelper.showTrialDialog();
                }

            }
        });
        logger = new Logger(this);
        if (getIntent().hasExtra("com.zalnonia.android.SESSION_SUMMARY_INFO")) {
            sessionSummaryInfo = (SessionSummaryInfo) getIntent().getSerializableExtra(
                    "com.zalnonia.android.SESSION_SUMMARY_INFO");
            if (getIntent().hasExtra("IS_RESUME")) {
                isResume = getIntent().getBooleanExtra("IS_RESUME", false);
                if (isResume) {

                    // Resume case: counts from earlier runs arrive in the RESUME_* extras and this
                    // run's counts are added to them, e.g. 5 right before plus 3 now gives 8.
                    numRight = getIntent().getIntExtra("RESUME_NUM_RIGHT", 0) + sessionSummaryInfo.getNumRight();

                    timeSpent = (TextView) findViewById(R.id.timeSpent);
                    // Time is kept in whole seconds; the summed total is what the view shows and
                    // what a later resume receives.
                    resumeTimeSpent = getIntent().getIntExtra("RESUME_TIME_SPENT", 0) + sessionSummaryInfo.getTimeSpent();
                    String time = getFormattedTime(resumeTimeSpent);
                    timeSpent.setText(time);
                    numQuestions = (TextView) findViewById(R.id.numQuestions);
                    questions = getIntent().getIntExtra("RESUME_QUESTIONS", 0) + sessionSummaryInfo.getNumQuestions();
                    numQuestions.setText(String.valueOf(questions));
                    numRewards = (TextView) findViewById(R.id.numRewards);
                    // Rewards are taken from this run alone, while questions and numRight are
                    // summed totals.
                    rewards = sessionSummaryInfo.getNumRewards();
                    numRewards.setText("x " + rewards);
                    accuracy = (TextView) findViewById(R.id.accuracy);
                    // In this branch, rewards equal to questions gives 100, numRight of 0 gives 0,
                    // and anything else is rewards * 100 / questions, e.g. 8 of 10 gives "80.00
                    // %".
                    if ((questions - rewards) == 0) {
                        accuracyPer = 100;
                        accuracy.setText("100.00 %");
                    } else {
                        if (numRight == 0) {
                            accuracyPer = 0;
                            accuracy.setText("00.00 %");
                        } else {
                            accuracyPer = (rewards * 100f) / questions;
                            // These settings force exactly two digits on each side of the point,
                            // e.g. 7.5 becomes "07.50", and the decimal separator follows the
                            // default locale.
                            DecimalFormat decimalFormat = new DecimalFormat();
                            decimalFormat.setMaximumFractionDigits(2);
                            decimalFormat.setMaximumIntegerDigits(2);
                            decimalFormat.setMinimumFractionDigits(2);
                            decimalFormat.setMinimumIntegerDigits(2);
                            accuracy.setText(decimalFormat.format(accuracyPer) + " %");
                        }

                    }
                    // Only full-width bars or the message can be set now, because the bar layout
                    // has no measured width until later; onWindowFocusChanged redraws with real
                    // widths.
                    setupChart(false);

                } else {
                    timeSpent = (TextView) findViewById(R.id.timeSpent);
                    String time = getFormattedTime(sessionSummaryInfo.getTimeSpent());
                    timeSpent.setText(time);
                    numQuestions = (TextView) findViewById(R.id.numQuestions);
                    questions = sessionSummaryInfo.getNumQuestions();
                    numQuestions.setText(String.valueOf(questions));
                    numRewards = (TextView) findViewById(R.id.numRewards);
                    rewards = sessionSummaryInfo.getNumRewards();
                    numRewards.setText("x " + rewards);
                    accuracy = (TextView) findViewById(R.id.accuracy);
                    // Non-resume case: accuracy comes from this run's own counts, e.g. 6 right of
                    // 8 gives 75.0, shown as "75.00 %".
                    if ((sessionSummaryInfo.getNumQuestions() - sessionSummaryInfo.getNumRight()) == 0) {
                        accuracyPer = 100;
                        accuracy.setText("100.00 %");
                    } else {
                        if (sessionSummaryInfo.getNumRight() == 0) {
                            accuracyPer = 0;
                            accuracy.setText("00.00 %");
                        } else {
                            accuracyPer = (sessionSummaryInfo.getNumRight() * 100f) / sessionSummaryInfo.getNumQuestions();
                            DecimalFormat decimalFormat = new DecimalFormat();
                            decimalFormat.setMaximumFractionDigits(2);
                            decimalFormat.setMaximumIntegerDigits(2);
                            decimalFormat.setMinimumFractionDigits(2);
                            decimalFormat.setMinimumIntegerDigits(2);
                            accuracy.setText(decimalFormat.format(accuracyPer) + " %");
                        }

                    }
                    setupChart(false);

                }
            }
        } else {
            finish();
        }

        // Reuses the active Facebook session, restores one from saved state if there is none, or
        // creates a new one. A session that was not active before gets the callback and is made
        // active, so onStart, onStop and onActivityResult always find one.
        Session session = Session.getActiveSession();

        if (session == null) {
            if (savedInstanceState != null) {
                session = Session.restoreSession(this, null, statusCallback, savedInstanceState);
            }

            if (session == null) {
                session = new Session(this);
            }
            session.addCallback(statusCallback);
            Session.setActiveSession(session);
        }

        logger.debug("Session State - " + session.getState());

    }

    /**
     * Turns seconds into mm:ss, e.g. 125 gives "02:05"; minutes are not capped, so 6000 gives
     * "100:00".
     */
    private String getFormattedTime( int time ) {
        int minutes = time / 60;
        int secs = time % 60;
        return String.format("%02d", minutes) + ":" + String.format("%02d", secs);
    }

    /**
     * Wording used for the shared post, e.g. 125 gives "02 minutes 05 seconds" and 45 gives "45
     * seconds".
     */
    private String getFormattedTimeFbShare( int time ) {
        int minutes = time / 60;
        int secs = time % 60;
        String timeString;
        if (minutes > 0) {
            timeString = String.format("%02d", minutes) + " minutes " + String.format("%02d", secs) + " seconds";
        } else {
            timeString = String.format("%02d", secs) + " seconds";
        }
        return timeString;
    }

    /**
     * At exactly 0 or 100 percent, the chart is hidden and a green or red message shown instead.
     * Otherwise both bars are set to full width and a height of 30dp converted to pixels. When
     * isLayoutRendered is true, the measured width of barLayout is split by accuracy, e.g. 600px
     * at 75 percent gives bars of 450 and 150 pixels.
     */
    private void setupChart( boolean isLayoutRendered ) {

        logger.debug("Num right - " + sessionSummaryInfo.getNumRight());
        logger.debug("Num total - " + sessionSummaryInfo.getNumQuestions());
        float accuracyPercentage = accuracyPer;
        float barWidthRight = 0;
        float barWidthWrong = 0;
        if ((accuracyPercentage == 100) || (accuracyPercentage == 0)) {
            LinearLayout chartLayout = (LinearLayout) findViewById(R.id.chartLayout);
            chartLayout.setVisibility(View.GONE);
            TextView tv = (TextView) findViewById(R.id.scoreMessage);
            tv.setVisibility(View.VISIBLE);
            if (accuracyPercentage == 100) {
                tv.setText(getResources().getString(R.string.sessionsummary_all_right));
                tv.setTextColor(Color.GREEN);
            }
            else {
                tv.setText(getResources().getString(R.string.sessionsummary_all_wrong));
                tv.setTextColor(Color.RED);
            }

        }
        else {
            LinearLayout chartLayout = (LinearLayout) findViewById(R.id.barLayout);
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            float density = metrics.density;
            LinearLayout rightBar = (LinearLayout) findViewById(R.id.rightBarLayout);
            LinearLayout wrongBar = (LinearLayout) findViewById(R.id.wrongBarLayout);
            TextView rightBarTV = (TextView ) findViewById(R.id.rightNumber);
            TextView wrongBarTV = (TextView ) findViewById(R.id.wrongNumber);
            rightBarTV.setText(String.valueOf(rewards));
            // The wrong count is the difference between questions and rewards, e.g. 10 and 8 give
            // 2.
            wrongBarTV.setText(String.valueOf(questions - rewards));
            LinearLayout.LayoutParams rightBarParameters = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round(30 * density));
            LinearLayout.LayoutParams wrongBarParameters = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round(30 * density));
            rightBar.setLayoutParams(rightBarParameters);
            rightBar.setBackgroundColor(Color.GREEN);
            wrongBar.setLayoutParams(wrongBarParameters);
            wrongBar.setBackgroundColor(Color.RED);

            // getWidth() returns 0 before the first layout pass, so proportional widths are only
            // computed on the call from onWindowFocusChanged.
            if (isLayoutRendered) {
                barWidthRight = (accuracyPercentage * chartLayout.getWidth()) / 100;
                barWidthWrong = ((100 - accuracyPercentage) * chartLayout.getWidth()) / 100;
                logger.debug("Accuracy perc " + accuracyPercentage);
                logger.debug("BarLayout Width - " + chartLayout.getWidth());
                logger.debug("Right Bar Width - " + barWidthRight);
                logger.debug("Wrong Bar Width - " + barWidthWrong);
                logger.debug("Bar height - " + 20 * density);
                LinearLayout.LayoutParams rightBarParams = new LinearLayout.LayoutParams(Math.round(barWidthRight), Math.round(30 * density));
                LinearLayout.LayoutParams wrongBarParams = new LinearLayout.LayoutParams(Math.round(barWidthWrong), Math.round(30 * density));
                // 5dp side margins on both bars, with a 5dp gap below the right bar and above the
                // wrong bar.
                rightBarParams.setMargins(Math.round(5 * density), 0, Math.round(5 * density), Math.round(5 * density));
                wrongBarParams.setMargins(Math.round(5 * density), Math.round(5 * density), Math.round(5 * density), 0);
                rightBar.setLayoutParams(rightBarParams);
                rightBar.setBackgroundColor(Color.GREEN);
                wrongBar.setLayoutParams(wrongBarParams);
                wrongBar.setBackgroundColor(Color.RED);
                rightBarTV.setText(String.valueOf(rewards));
                wrongBarTV.setText(String.valueOf(questions - rewards));
            }

        }

    }

    @Override
    public void onWindowFocusChanged( boolean hasFocus ) {
        super.onWindowFocusChanged(hasFocus);
        setupChart(true);
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, and HomeActivity is then brought forward with the
        // activities above it cleared.
        super.onBackPressed();
        Intent intent = new Intent(SessionSummaryActivity.this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * If the active session is already open, posting continues in checkSessionAndPost. Otherwise a
     * fresh session is made active with the callback attached and opened for read, which starts
     * the login flow. The callback then comes back here once the session opens.
     */
    private void publishStory() {
        Session session = Session.getActiveSession();
        if ((session != null) && (session.getState().isOpened())) {
            checkSessionAndPost();
        } else {
            logger.debug("Session is null");
            session = new Session(SessionSummaryActivity.this);
            Session.setActiveSession(session);
            session.addCallback(statusCallback);
            logger.debug("Session info - " + session);
            try {
                logger.debug("Opening session for read");
                session.openForRead(new Session.OpenRequest(SessionSummaryActivity.this));
            } catch (UnsupportedOperationException exception) {
                // Caught when the session cannot be opened; the user sees a toast and nothing is
                // posted.
                exception.printStackTrace();
                logger.debug("Exception Caught");
                Toast.makeText(SessionSummaryActivity.this, "Unable to post your score on facebook", Toast.LENGTH_LONG).show();
            }

        }
    }

    private class SessionStatusCallback implements Session.StatusCallback {

        @Override
        public void call( Session session, SessionState state, Exception exception ) {
            // Once the user has tapped share, an opened session with publish permission posts right
            // away. Without the permission, unless the user has just declined it, it goes back
            // through publishStory, which requests the permission through checkSessionAndPost.
            if ((session != null) && (state.isOpened()) && isShareClicked) {
                logger.debug("Session is opened");
                if (session.getPermissions().contains("publish_actions")) {
                    logger.debug("Starting share");
                    publishAction(session);
                } else if (exception == null) {
                    logger.debug("Session dont have permissions");
                    publishStory();
                }

            } else {
                logger.debug("Invalid fb Session");
            }

        }

    }

    /**
     * Called only when publishStory has found an open active session. The permission request
     * finishes through onActivityResult, which moves the session forward and fires the status
     * callback that posts.
     */
    private void checkSessionAndPost() {
        Session session = Session.getActiveSession();
        session.addCallback(statusCallback);
        logger.debug("Session Permissions Are - " + session.getPermissions());
        if (session.getPermissions().contains("publish_actions")) {
            publishAction(session);
        } else {
            session.requestNewPublishPermissions(new Session.NewPermissionsRequest(this, permissions));
        }

    }

    /**
     * Shows a progress dialog, builds the feed post parameters and sends them as a POST to me/feed
     * on RequestAsyncTask, off the UI thread.
     */
    private void publishAction( Session session ) {
        logger.debug("Inside publishAction()");
        dialog = new ProgressDialog(SessionSummaryActivity.this);
        dialog.setMessage(getResources().getString(R.string.sessionsummary_share_dialog_message));
        dialog.show();

        Bundle postParams = new Bundle();
        // The score is read from the accuracy view, so the post matches the screen; the time comes
        // from this run's sessionSummaryInfo, not the resumed total.
        String message = "I just played the formula game on Quizzly mobile app and scored " +accuracy.getText().toString()+ ", in "+getFormattedTimeFbShare(sessionSummaryInfo.getTimeSpent())+"! What\u2019s your high score? Quizzly for more.";
       
        postParams.putString("name", "Quizzly");
        postParams.putString("caption", "Revise on the go");
        postParams.putString("description", message);
        postParams.putString("link", "http://www.quizzly.example");
        postParams.putString("picture", "https://cdn.quizzly.example/resources/misc_images/MobileIcon.png");
        postParams.putString("message", "Revising key concepts and formulae just got a lot cooler!");
        Request.Callback callback = new Request.Callback() {

            @Override
            public void onCompleted( Response response ) {
                dialog.dismiss();
                FacebookRequestError error = response.getError();
                if (error != null) {
                    logger.debug("Facebook error - " + error.getErrorMessage());
                    logger.debug("Error code - " + error.getErrorCode());
                    logger.debug("JSON Response - " + error.getRequestResult());
                    logger.debug("Error Category - " + error.getCategory());
                    Toast.makeText(SessionSummaryActivity.this, getResources().getString(R.string.sessionsummary_share_fail), Toast.LENGTH_SHORT).show();
                    shareButton.setEnabled(true);

                }else{
                	AnalyticsHelper.logCustomEvent(AnalyticsHelper.EVENT_SHARE_FACEBOOK);
                    Toast.makeText(SessionSummaryActivity.this, getResources().getString(R.string.sessionsummary_share_success), Toast.LENGTH_SHORT).show();
                    shareButton.setEnabled(false);
                }

            }
        };

        Request request = new Request(session, "me/feed", postParams, HttpMethod.POST, callback);
        RequestAsyncTask asynctask = new RequestAsyncTask(request);
        asynctask.execute();

    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // Login and permission screens report back here, and forwarding the result to the active
        // session updates its state and fires statusCallback. The callback is added again because
        // onStop removed it while those screens were in front.
        super.onActivityResult(requestCode, resultCode, data);
        logger.debug("Result Code is - " + resultCode);
        Session.getActiveSession().addCallback(statusCallback);
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);

    }

    @Override
    protected void onSaveInstanceState( Bundle outState ) {
        // Stores the session state so that restoreSession in onCreate can rebuild it when the
        // activity is recreated.
        super.onSaveInstanceState(outState);
        Session session = Session.getActiveSession();
        Session.saveSession(session, outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The callback is added here and removed in onStop, so session changes reach this activity
        // only while it is started.
        Session.getActiveSession().addCallback(statusCallback);
        AnalyticsHelper.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Session.getActiveSession().removeCallback(statusCallback);
        AnalyticsHelper.onEndSession(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Session session = Session.getActiveSession();
        Session.saveSession(session, new Bundle());
    }

}
