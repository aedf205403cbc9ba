/*
 * Checks that the whole string matches Android's email address pattern.
 */
package com.zalnonia.android.util;

import android.util.Patterns;

public class CommonUtil {

    public static boolean validateEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
