package com.zalnonia.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persistent counters by key, such as the flash cards answered in a unit (keyed by unit id).
 */
public class CountTrackerHelper {
    private final SharedPreferences counts;

    public CountTrackerHelper(Context context) {
        counts = context.getSharedPreferences("count_tracker", Context.MODE_PRIVATE);
    }

    public int getCount(String key) {
        return counts.getInt(key, 0);
    }

    public void setCount(String key, int count) {
        counts.edit().putInt(key, count).apply();
    }
}
