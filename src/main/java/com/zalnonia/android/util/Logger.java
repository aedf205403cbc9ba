package com.zalnonia.android.util;

import android.content.Context;
import android.util.Log;

import com.zalnonia.android.R;

/**
 * Debug logging under the tag "Zalnonia", on while the build_type string is "debug".
 */
public class Logger {
    private static final String TAG = "Zalnonia";
    private final boolean debugEnabled;

    public Logger(Context context) {
        debugEnabled = "debug".equals(context.getResources().getString(R.string.build_type));
    }

    public void debug(String message) {
        if (debugEnabled) {
            Log.d(TAG, message);
        }
    }
}
