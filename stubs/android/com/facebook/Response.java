/*
 * Stand-in for the Facebook SDK 3, which is not served: sessions open and permissions are granted
 * at once, and requests are logged under the tag "Facebook" instead of sent.
 */
package com.facebook;

public class Response {
    private final FacebookRequestError error;

    Response(FacebookRequestError error) {
        this.error = error;
    }

    /**
     * Null when the request succeeded.
     */
    public FacebookRequestError getError() {
        return error;
    }
}
