/*
 * Home screen shown after log-in. It fills the user bar from the stored session and makes the
 * Revise, Daily Digest and Reward Centre texts each open their screen on top of home. Log out goes
 * through the shared confirm dialog, and an analytics session spans each time the screen is
 * visible.
 */
package com.zalnonia.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalnonia.android.util.AnalyticsHelper;
import com.zalnonia.android.util.UIHelper;

/**
 * The logged-in user's home: the user bar, and the ways to Revise, the Daily Digest and the
 * Reward Centre.
 */
public class HomeActivity extends Activity {

    /**
     * Kept as a field because the log-out listener needs it long after onCreate returns.
     */
    UIHelper uiHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_layout);
        uiHelper = new UIHelper(this);
        // Must come after setContentView, since it looks up the welcome and last-login views in
        // this layout.
        uiHelper.setupUserBar();

        openOnClick(R.id.reviseText, ReviseActivity.class);
        openOnClick(R.id.dailyDigestText, DailyDigestActivity.class);
        openOnClick(R.id.rewardCentreText, RewardCenterActivity.class);

        findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uiHelper.showLogoutDialog();
            }
        });
    }

    /**
     * Home stays on the back stack below each screen it opens, so Back returns here.
     */
    private void openOnClick(int viewId, final Class<? extends Activity> activityClass) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HomeActivity.this, activityClass));
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onEndSession in onStop, so each visible spell of the screen is one analytics
        // session.
        AnalyticsHelper.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsHelper.onEndSession(this);
    }
}
