/*
 * Stand-in for the Facebook SDK 3, which is not served: sessions open and permissions are granted
 * at once, and requests are logged under the tag "Facebook" instead of sent.
 */
package com.facebook;

import org.json.JSONObject;

public class FacebookRequestError {

    public enum Category {
        OTHER
    }

    private final int errorCode;
    private final String errorMessage;

    FacebookRequestError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public JSONObject getRequestResult() {
        return null;
    }

    public Category getCategory() {
        return Category.OTHER;
    }
}
