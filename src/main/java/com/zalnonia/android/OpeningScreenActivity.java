package com.zalnonia.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalnonia.android.util.AnalyticsHelper;

/**
 * The screen of a user who is not logged in: log in or sign up. Either screen's result 10001
 * means the user is now logged in, and home opens in place of this screen.
 */
public class OpeningScreenActivity extends Activity {

    static final int RESULT_LOGGED_IN = 10001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.opening_screen_layout);
        openForResult(R.id.loginButton, LoginActivity.class);
        openForResult(R.id.signUpButton, SignUpActivity.class);
    }

    private void openForResult(int viewId, final Class<? extends Activity> activityClass) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(OpeningScreenActivity.this, activityClass), viewId);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_LOGGED_IN) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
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
}
