package com.zalnonia.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.zalnonia.android.OpeningScreenActivity;
import com.zalnonia.android.Preferences;
import com.zalnonia.android.R;

/**
 * The dialogs and the user bar that the screens share.
 */
public class UIHelper {

    /**
     * What a message box does once it is dismissed.
     */
    public interface Command {
        void execute();
    }

    private Activity activity;

    public UIHelper(Activity activity) {
        this.activity = activity;
    }

    public void showMessageBox(String title, String message) {
        showMessageBox(title, message, null);
    }

    /**
     * The command, if any, runs when the box's OK is pressed.
     */
    public void showMessageBox(String title, String message, final Command command) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (command != null) {
                            command.execute();
                        }
                    }
                }).show();
    }

    /**
     * The server speaks another API version: the app can't go on, and OK closes the screen.
     */
    public void showApiAlertDialog() {
        showMessageBox("Update needed", ApiResponse.ApiError.API_VERSION_MISMATCH.getMessage(), new Command() {
            @Override
            public void execute() {
                activity.finish();
            }
        });
    }

    /**
     * Fills the user bar of the screen with the user's name and last login date.
     */
    public void setupUserBar() {
        Preferences preferences = new Preferences(activity);
        ((TextView) activity.findViewById(R.id.welcomeText)).setText("Welcome, " + preferences.getUserName());
        ((TextView) activity.findViewById(R.id.lastLoginDate)).setText("Last login: " + preferences.getLastLoginDate());
    }

    /**
     * On confirmation the user is logged out and the opening screen shows, with nothing behind it.
     */
    public void showLogoutDialog() {
        new AlertDialog.Builder(activity)
                .setTitle("Log out")
                .setMessage("Do you want to log out?")
                .setPositiveButton("Log out", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new Preferences(activity).logout();
                        AnalyticsHelper.logCustomEvent(AnalyticsHelper.EVENT_LOGOUT);
                        Intent intent = new Intent(activity, OpeningScreenActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * A non-member has used up the flash-card trial of a unit.
     */
    public void showTrialDialog() {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.nonembibe_prompt_message_limit)
                .setPositiveButton("OK", null)
                .show();
    }
}
