/*
 * Static app-wide values: the server host and URI scheme, the trial caps on searches and
 * flashcards, and two 16-character strings.
 */
package com.zalnonia.android.util;

public class Constants {
    public static final String SERVERNAME = "change.this";
    public static final String URI_SCHEME = "https";

    public static final int TRIAL_LIMIT_SEARCH = 5;
    public static final int TRIAL_LIMIT_FLASHCARDS = 20;

    public static final String key = "7777777777777777";
    public static final String ivx = "8888888888888888";
}
