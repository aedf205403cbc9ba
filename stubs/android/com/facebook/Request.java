/*
 * Stand-in for the Facebook SDK 3, which is not served: sessions open and permissions are granted
 * at once, and requests are logged under the tag "Facebook" instead of sent.
 */
package com.facebook;

import android.os.Bundle;
import android.util.Log;

public class Request {

    public interface Callback {
        void onCompleted(Response response);
    }

    private final Session session;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    final Callback callback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    /**
     * Logs the request with each parameter; it fails only without an open session.
     */
    Response executeAndWait() {
        if (session == null || !session.getState().isOpened()) {
            return new Response(new FacebookRequestError(190, "No open session"));
        }
        StringBuilder text = new StringBuilder(httpMethod + " " + graphPath);
        for (String key : parameters.keySet()) {
            text.append("\n").append(key).append(": ").append(parameters.get(key));
        }
        Log.i("Facebook", text.toString());
        return new Response(null);
    }
}
