/*
 * Stand-in for the Facebook SDK 3, which is not served: sessions open and permissions are granted
 * at once, and requests are logged under the tag "Facebook" instead of sent.
 */
package com.facebook;

import android.os.AsyncTask;

public class RequestAsyncTask extends AsyncTask<Void, Void, Response> {
    private final Request request;

    public RequestAsyncTask(Request request) {
        this.request = request;
    }

    @Override
    protected Response doInBackground(Void... params) {
        return request.executeAndWait();
    }

    @Override
    protected void onPostExecute(Response response) {
        if (request.callback != null) {
            request.callback.onCompleted(response);
        }
    }
}
