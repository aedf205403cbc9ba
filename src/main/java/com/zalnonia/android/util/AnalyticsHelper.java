/*
 * Wraps the Flurry analytics agent in static helpers. It holds the event names the app reports,
 * starts and ends Flurry sessions with the app key read from string resources, and logs events
 * with or without a map of string parameters. Every method is static and keeps no state of its
 * own, so instances add nothing.
 */
package com.zalnonia.android.util;

import android.content.Context;

import com.zalnonia.android.R;
import com.flurry.android.FlurryAgent;

import java.util.Map;

public class AnalyticsHelper {
    /**
     * Each event constant is the literal name sent to Flurry and equals its own field name, so
     * renaming a value splits that event's reports in two.
     */
    public static String EVENT_FACEBOOK_LOGIN = "EVENT_FACEBOOK_LOGIN";
    public static String EVENT_NATIVE_LOGIN = "EVENT_NATIVE_LOGIN";
    public static String EVENT_SIGNUP = "EVENT_SIGNUP";
    public static String EVENT_SEARCH = "EVENT_SEARCH";
    public static String EVENT_REVISE = "EVENT_REVISE";
    public static String EVENT_START_FLASHCARD = "EVENT_START_FLASHCARD";
    public static String EVENT_FINISH_FLASHCARD = "EVENT_FINISH_FLASHCARD";
    public static String EVENT_RESUME_FLASHCARD = "EVENT_RESUME_FLASHCARD";
    public static String EVENT_SHARE_FACEBOOK = "EVENT_SHARE_FACEBOOK";
    public static String EVENT_TRIAL_LIMIT_SEARCH = "EVENT_TRIAL_LIMIT_SEARCH";
    public static String EVENT_TRIAL_LIMIT_FLASHCARD = "EVENT_TRIAL_LIMIT_FLASHCARD";
    public static String EVENT_SUBSCRIBE = "EVENT_SUBSCRIBE";
    public static String EVENT_REMIND_LATER = "EVENT_REMIND_LATER";
    public static String EVENT_LOGOUT = "EVENT_LOGOUT";
    public static String EVENT_CHANGE_BG_CAMERA = "EVENT_CHANGE_BG_CAMERA";
    public static String EVENT_CHANGE_BG_GALLERY = "EVENT_CHANGE_BG_GALLERY";
    public static String EVENT_OPEN_DAILY_DIGEST = "EVENT_OPEN_DAILY_DIGEST";
    public static String EVENT_OPEN_QUESTION = "EVENT_OPEN_QUESTION";
    public static String EVENT_FORGOT_PASSWORD = "EVENT_FORGOT_PASSWORD";

    /**
     * The context is ignored and no field is set, so all work goes through the static methods.
     */
    public AnalyticsHelper(Context context){
    }

    /**
     * The app key comes from the flurry_app_key string resource. Pair each start with onEndSession
     * for the same context so that Flurry can close the session.
     */
    public static void onStartSession(Context context) {
        FlurryAgent.onStartSession(context, context.getResources().getString(R.string.flurry_app_key));
    }

    public static void onEndSession(Context context) {
        FlurryAgent.onEndSession(context);
    }

    public static void logCustomEvent(String eventId){
        FlurryAgent.logEvent(eventId);
    }

    /**
     * The params map is passed straight to Flurry as event parameters. This overload does no
     * checking of keys, values or size.
     */
    public static void logCustomEvent(String eventId, Map<String, String> params){
        FlurryAgent.logEvent(eventId, params);
    }
}
