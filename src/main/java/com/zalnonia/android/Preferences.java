/*
 * Wraps one private SharedPreferences file named "zalnonia", read and written key by key. Every
 * instance opens the same file, so a Preferences made by one screen, a helper or a test sees what
 * any other stored. Getters fall back to null, false or 0 when a key was never written. logout is
 * the only method that changes several keys at once.
 */
package com.zalnonia.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's session and settings, kept in SharedPreferences.
 */
public class Preferences {
    private static final String EMAIL = "email";
    private static final String PASSWORD = "password";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String LOGGED_IN = "logged_in";
    private static final String REMEMBER_ME = "remember_me";
    private static final String USER_NAME = "user_name";
    private static final String LAST_LOGIN_DATE = "last_login_date";
    private static final String ZALNONIA_USER = "zalnonia_user";
    private static final String PROFILE_IMAGE_URL = "profile_image_url";
    private static final String EXAM_ID = "exam_id";
    private static final String CARD_OFFSET = "card_offset";
    /**
     * A constant, not a stored setting: getCardLimit returns 10 whatever is saved.
     */
    private static final int CARD_LIMIT = 10;

    private final SharedPreferences preferences;

    public Preferences(Context context) {
        // MODE_PRIVATE keeps the file to this app; the name must match everywhere for sessions to
        // be shared.
        preferences = context.getSharedPreferences("zalnonia", Context.MODE_PRIVATE);
    }

    public String getEmail() {
        return preferences.getString(EMAIL, null);
    }

    public void setEmail(String email) {
        // apply writes to disk in the background, but the new value is readable at once through
        // any instance.
        preferences.edit().putString(EMAIL, email).apply();
    }

    public String getPassword() {
        return preferences.getString(PASSWORD, null);
    }

    public void setPassword(String password) {
        preferences.edit().putString(PASSWORD, password).apply();
    }

    public String getAccessToken() {
        return preferences.getString(ACCESS_TOKEN, null);
    }

    public void setAccessToken(String accessToken) {
        preferences.edit().putString(ACCESS_TOKEN, accessToken).apply();
    }

    public boolean isLoggedIn() {
        // False both after logout and when nothing has ever been stored.
        return preferences.getBoolean(LOGGED_IN, false);
    }

    public void setIsLoggedIn(boolean loggedIn) {
        preferences.edit().putBoolean(LOGGED_IN, loggedIn).apply();
    }

    public boolean isRememberMe() {
        return preferences.getBoolean(REMEMBER_ME, false);
    }

    public void setRememberMe(boolean rememberMe) {
        preferences.edit().putBoolean(REMEMBER_ME, rememberMe).apply();
    }

    public String getUserName() {
        return preferences.getString(USER_NAME, null);
    }

    public void setUserName(String userName) {
        preferences.edit().putString(USER_NAME, userName).apply();
    }

    public String getLastLoginDate() {
        return preferences.getString(LAST_LOGIN_DATE, null);
    }

    public void setLastLoginDate(String lastLoginDate) {
        preferences.edit().putString(LAST_LOGIN_DATE, lastLoginDate).apply();
    }

    public boolean isZalnoniaUser() {
        return preferences.getBoolean(ZALNONIA_USER, false);
    }

    public void setZalnoniaUser(boolean zalnoniaUser) {
        preferences.edit().putBoolean(ZALNONIA_USER, zalnoniaUser).apply();
    }

    public void setProfileImageUrl(String profileImageUrl) {
        preferences.edit().putString(PROFILE_IMAGE_URL, profileImageUrl).apply();
    }

    public long getExamId() {
        // 0 means no exam has been stored yet.
        return preferences.getLong(EXAM_ID, 0);
    }

    public void setExamId(long examId) {
        preferences.edit().putLong(EXAM_ID, examId).apply();
    }

    public int getCardOffset() {
        // Starts at 0 before any cards have been fetched.
        return preferences.getInt(CARD_OFFSET, 0);
    }

    public void setCardOffset(int cardOffset) {
        preferences.edit().putInt(CARD_OFFSET, cardOffset).apply();
    }

    /**
     * How many flash cards one download asks for.
     */
    public int getCardLimit() {
        return CARD_LIMIT;
    }

    /**
     * Ends the session. With remember-me on, email and password stay to fill the log-in form.
     */
    public void logout() {
        // All changes go through one editor, so they are applied together. Name, last login date,
        // exam and card offset are left as they are.
        SharedPreferences.Editor editor = preferences.edit().putBoolean(LOGGED_IN, false).remove(ACCESS_TOKEN);
        // Reads the stored flag before the edit is applied. With remember-me on, for example,
        // logged_in turns false and the token goes, but the email and password stay.
        if (!isRememberMe()) {
            editor.remove(EMAIL).remove(PASSWORD);
        }
        editor.apply();
    }
}
