/*
 * Serves canned responses for tests. It maps the request name of each ApiRequest to a raw JSON
 * resource bundled with the app. It then wraps a stream over that resource in a ServerResponse
 * with status 200 and a JSON content type, so response handling can run without a network.
 */
package com.zalnonia.android.test;

import android.content.Context;

import com.zalnonia.android.R;
import com.zalnonia.android.util.ApiRequest;
import com.zalnonia.android.util.ServerResponse;

public class MockServerResponseGenerator {
    Context context;
    public MockServerResponseGenerator(Context context) {
        this.context = context;
    }

    /**
     * Only the request name picks the file, so every request of one kind gets the same body
     * whatever its params or path params.
     */
    private int getMockDataFileResourceId(ApiRequest request){
        int resourceId;
        switch (request.getRequestName())
        {
            case AUTH:
                resourceId = R.raw.responsemock_auth;
                break;
            case SEND_NOTE:
                resourceId = R.raw.responsemock_sendnote;
                break;
            case SIGN_UP:
                resourceId = R.raw.responsemock_signup;
                break;
            case POST_FLASHCARD_STATUS:
                resourceId = R.raw.responsemock_auth;
                break;
            case FB_AUTH:
                resourceId = R.raw.responsemock_fblogin;
                break;
            case GET_FLASHCARDS:
                resourceId = R.raw.responsemock_getflashcards;
                break;
            case GET_FORMULAE:
                resourceId = R.raw.responsemock_getformulae;
                break;
            case GET_DAILY_DIGEST:
                resourceId = R.raw.responsemock_getdailydigest;
                break;
            case GET_DAILY_DIGEST_DETAILS:
                resourceId = R.raw.responsemock_getdailydigestdetails;
                break;
            case GET_LEARNING_MAP:
                resourceId = R.raw.responsemock_learningmaptree;
                break;
            case SAVE_DAILY_DIGEST:
                resourceId = R.raw.responsemock_savedailydigest;
                break;
            case SEARCH_FORMULAE:
                resourceId = R.raw.responsemock_search;
                break;
            // Names with no case of their own fall through to the generic error body, for example
            // RESET_PASSWORD, GET_POINTS and API_VERSION.
            default:
                resourceId = R.raw.responsemock_generror;
                break;
        }

        return resourceId;
    }

    /**
     * The status is always 200, even with the error body, so an error shows only in the JSON
     * content. A new stream is opened on each call, and nothing here closes it.
     */
    public ServerResponse getMockResponse(ApiRequest request){
        return new ServerResponse(200, "application/json",
                context.getResources().openRawResource(
                        getMockDataFileResourceId(request)));
    }
}
