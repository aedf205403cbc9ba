/*
 * Builds and sends every backend call the app makes and turns the result into an ApiResponse. Each
 * public method creates an ApiRequest from a request name and optional path params, then adds form
 * params, most often the stored email and access token. Calls that must be POST set that method
 * explicitly. The request goes through HttpHelper, and the ServerResponse goes to ResponseHelper.
 * A CommunicationException is caught and turned into an ApiResponse carrying its ApiError, so
 * callers get a result rather than an exception.
 */
package com.zalnonia.android.util;

import android.content.Context;

import com.zalnonia.android.Preferences;
import com.zalnonia.android.R;
import com.zalnonia.android.exception.CommunicationException;

import java.util.Map;

public class ApiRequestHelper {
    private Context context;
    private Preferences preferences;
    HttpHelper httpHelper;
    ResponseHelper responseHelper;
    /**
     * The email and access token are a snapshot read from Preferences once, in the constructor. A
     * helper built before login keeps the old values, because nothing refreshes these fields.
     */
    String email;
    String accessToken;
    Logger logger;

    public ApiRequestHelper(Context context) {
        this.context = context;
        preferences = new Preferences(context);
        httpHelper = new HttpHelper(context);
        responseHelper = new ResponseHelper(context);
        this.email = preferences.getEmail();
        this.accessToken = preferences.getAccessToken();
        logger = new Logger(context);
    }

    /**
     * Sends AUTH as POST with the email and password the caller gives. It does not use the stored
     * credentials and sends no token.
     */
    public ApiResponse login(String email, String password) {
        ApiResponse apiResponse = new ApiResponse();
        ApiRequest apiRequest = new ApiRequest(ApiRequest.RequestName.AUTH, null)
                .setParam("email", email)
                .setParam("password", password);
        apiRequest.setRequestMethod(ApiRequest.RequestMethod.POST);
        ServerResponse serverResponse = null;
        try {
            serverResponse = httpHelper.sendRequest(apiRequest, true);
        } catch (CommunicationException e) {
            e.printStackTrace();
            apiResponse = apiResponse.setError(e.getApiError());
            return apiResponse;
        }
        apiResponse = responseHelper.getApiResponse(serverResponse);
        return apiResponse;
    }

    /**
     * Sends FB_AUTH as POST with the caller's email, Facebook id and name. Like login, it uses no
     * stored credentials.
     */
    public ApiResponse facebookLogin(String email, String fb_id, String name)
    {
        ApiResponse apiResponse = new ApiResponse();
        ApiRequest apiRequest = new ApiRequest(ApiRequest.RequestName.FB_AUTH, null)
                .setParam("email", email)
                .setParam("fb_id", fb_id);
        apiRequest.setRequestMethod(ApiRequest.RequestMethod.POST);
        apiRequest.setParam("name", name);
        ServerResponse serverResponse = null;
        try {
            serverResponse = httpHelper.sendRequest(apiRequest, true);
        } catch (CommunicationException e) {
            e.printStackTrace();
            apiResponse = apiResponse.setError(e.getApiError());
            return apiResponse;
        }
        apiResponse = responseHelper.getApiResponse(serverResponse);
        return apiResponse;
    }


    /**
     * Unlike the other calls, this one reads email and token from Preferences on every call. It
     * therefore sees credentials saved after the helper was built, and its locals shadow the
     * snapshot fields.
     */
    public ApiResponse getLearningMap(){
        ApiResponse apiResponse = new ApiResponse();
        String email = preferences.getEmail();
        String accessToken = preferences.getAccessToken();
        ApiRequest apiRequest = new ApiRequest(ApiRequest.RequestName.GET_LEARNING_MAP, null);
        apiRequest.setParam("email", email);
        apiRequest.setParam("access_token", accessToken);
        ServerResponse serverResponse = null;
        try {
            serverResponse = httpHelper.sendRequest(apiRequest, true);
        } catch (CommunicationException e) {
            e.printStackTrace();
            apiResponse = apiResponse.setError(e.getApiError());
            return apiResponse;
        }
        apiResponse = responseHelper.getApiResponse(serverResponse);
        return apiResponse;
    }

    /**
     * The query is passed on as given, with no checks here, together with the snapshot
     * credentials.
     */
    public ApiResponse searchFormulae(String query){
        ApiResponse apiResponse = new ApiResponse();
        ApiRequest apiRequest = new ApiRequest(ApiRequest.RequestName.SEARCH_FORMULAE, null);
        apiRequest.setParam("query", query);
        apiRequest.setParam("email", this.email);
        apiRequest.setParam("access_token", this.accessToken);
        ServerResponse serverResponse = null;
        try {
            serverResponse = httpHelper.sendRequest(apiRequest, true);
        } catch (CommunicationException e) {
            e.printStackTrace();
            apiResponse = apiResponse.setError(e.getApiError());
            return apiResponse;
        }
        apiResponse = responseHelper.getApiResponse(serverResponse);
        return apiResponse;
    }

    /**
     * The id goes into the path params, not the form params. String.valueOf takes the Object
     * overload for a Long, so a null id becomes the text "null".
     */
    public ApiResponse getFormula(Long formulaId){
        ApiResponse apiResponse = new ApiResponse();
        String[] pathParams = { String.valueOf(formulaId) };
        ApiRequest apiRequest = new ApiRequest(ApiRequest.RequestName.GET_FORMULAE, pathParams);
        apiRequest.setParam("email",this.email );
        apiRequest.setParam("access_token", this.accessToken);
        ServerResponse serverResponse = null;
        try {
            serverResponse = httpHelper.sendRequest(apiRequest, true);
        } catch (CommunicationException e) {
            e.printStackTrace();
            apiResponse = apiResponse.setError(e.getApiError());
            return apiResponse;
        }
        apiResponse = responseHelper.getApiResponse(serverResponse);
        return apiResponse;
    }

    /**
     * The paging values are sent as strings. For example, start 20 and numberOfItems 10 send
     * offset=20 and limit=10, which asks for ten cards after the first twenty of that unit.
     */
    public ApiResponse getFlashCards(int start, int numberOfItems, long unitId){
        ApiResponse apiResponse = new ApiResponse();
        ApiRequest apiRequest = new ApiRequest(ApiRequest.RequestName.GET_FLASHCARDS, null);
        apiRequest.setParam("offset", ""+ start ).setParam("limit", "" + numberOfItems);
        apiRequest.setParam("unit_id", ""+ unitId);
        apiRequest.setParam("email", this.email);
        apiRequest.setParam("access_token", this.accessToken);
        ServerResponse serverResponse = null;
        try {
            serverResponse = httpHelper.sendRequest(apiRequest, true);
        } catch (CommunicationException e) {
            e.printStackTrace();
            apiResponse = apiResponse.setError(e.getApiError());
            return apiResponse;
        }
        apiResponse = responseHelper.getApiResponse(serverResponse);
        return apiResponse;
    }

    /**
     * Fetches the digest with only the snapshot credentials as params.
     */
    public ApiResponse getDailyDigestData(){
        ApiResponse apiResponse = new ApiResponse();
        ApiRequest apiRequest = new ApiRequest(ApiRequest.RequestName.GET_DAILY_DIGEST, null);
        apiRequest.setParam("email", this.email);
        apiRequest.setParam("access_token", this.accessToken);
        ServerResponse serverResponse = null;
        try {
            serverResponse = httpHelper.sendRequest(apiRequest, true);
        } catch (CommunicationException e) {
            e.printStackTrace();
            apiResponse = apiResponse.setError(e.getApiError());
            return apiResponse;
        }
        apiResponse = responseHelper.getApiResponse(serverResponse);
        return apiResponse;
    }

    /**
     * The question id is sent as a form param, whereas getFormula puts its id in the path.
     */
    public ApiResponse getDailyDigestQuestion(long questionId){
        ApiResponse apiResponse = new ApiResponse();
        ApiRequest apiRequest = new ApiRequest(ApiRequest.RequestName.GET_DAILY_DIGEST_DETAILS, null);
        apiRequest.setParam("question_id", String.valueOf(questionId));
        apiRequest.setParam("email", this.email);
        apiRequest.setParam("access_token", this.accessToken);
        ServerResponse serverResponse = null;
        try {
            serverResponse = httpHelper.sendRequest(apiRequest, true);
        } catch (CommunicationException e) {
            e.printStackTrace();
            apiResponse = apiResponse.setError(e.getApiError());
            return apiResponse;
        }
        apiResponse = responseHelper.getApiResponse(serverResponse);
        return apiResponse;
    }

    /**
     * POSTs the note text for a question exactly as given, with the snapshot credentials.
     */
    public ApiResponse sendNote(long questionId, String notes){
        ApiResponse apiResponse = new ApiResponse();
        ApiRequest apiRequest = new ApiRequest(ApiRequest.RequestName.SEND_NOTE, null);
        apiRequest.setParam("question_id", String.valueOf(questionId));
        apiRequest.setParam("notes", notes);
        apiRequest.setParam("email", this.email);
        apiRequest.setParam("access_token", this.accessToken);
        apiRequest.setRequestMethod(ApiRequest.RequestMethod.POST);
        ServerResponse serverResponse = null;
        try {
            serverResponse = httpHelper.sendRequest(apiRequest, true);
        } catch (CommunicationException e) {
            e.printStackTrace();
            apiResponse = apiResponse.setError(e.getApiError());
            return apiResponse;
        }
        apiResponse = responseHelper.getApiResponse(serverResponse);
        return apiResponse;
    }

    /**
     * Like login, this uses the email the caller passes rather than the stored one, and sends no
     * token.
     */
    public ApiResponse signUp(String email, String password, String name){
        ApiResponse apiResponse = new ApiResponse();
        ApiRequest apiRequest = new ApiRequest(ApiRequest.RequestName.SIGN_UP, null);
        apiRequest.setParam("email", email);
        apiRequest.setParam("password", password);
        apiRequest.setParam("name", name);

        apiRequest.setRequestMethod(ApiRequest.RequestMethod.POST);
        ServerResponse serverResponse = null;
        try {
            serverResponse = httpHelper.sendRequest(apiRequest, true);
        } catch (CommunicationException e) {
            e.printStackTrace();
            apiResponse = apiResponse.setError(e.getApiError());
            return apiResponse;
        }
        apiResponse = responseHelper.getApiResponse(serverResponse);
        return apiResponse;
    }

    /**
     * The flashcard id is sent under the formula_id key. timeTaken and attemptStatus go as their
     * string forms, so 45 and false become "45" and "false". The id is also written to the debug
     * log before the request is sent.
     */
    public ApiResponse postFlashCardStatus(long unitId, long flashCardId, int timeTaken, boolean attemptStatus){
        ApiResponse apiResponse = new ApiResponse();
        ApiRequest apiRequest = new ApiRequest(ApiRequest.RequestName.POST_FLASHCARD_STATUS, null);
        apiRequest.setParam("email", this.email);
        apiRequest.setParam("access_token", this.accessToken);
        apiRequest.setParam("unit_id", String.valueOf(unitId));
        apiRequest.setParam("formula_id", String.valueOf(flashCardId));
        apiRequest.setParam("time_taken", String.valueOf(timeTaken));
        apiRequest.setParam("attempt_status", String.valueOf(attemptStatus));
        apiRequest.setRequestMethod(ApiRequest.RequestMethod.POST);
        logger.debug(""+ flashCardId);
        ServerResponse serverResponse = null;
        try {
            serverResponse = httpHelper.sendRequest(apiRequest, true);
        } catch (CommunicationException e) {
            e.printStackTrace();
            apiResponse = apiResponse.setError(e.getApiError());
            return apiResponse;
        }
        apiResponse = responseHelper.getApiResponse(serverResponse);
        return apiResponse;
    }

    /**
     * POSTs only the question id and the snapshot credentials.
     */
    public ApiResponse saveDailyDigestData(long questionId){
        ApiResponse apiResponse = new ApiResponse();
        ApiRequest apiRequest = new ApiRequest(ApiRequest.RequestName.SAVE_DAILY_DIGEST, null);
        apiRequest.setParam("email", this.email);
        apiRequest.setParam("access_token", this.accessToken);
        apiRequest.setParam("question_id", String.valueOf(questionId));
        apiRequest.setRequestMethod(ApiRequest.RequestMethod.POST);
        ServerResponse serverResponse = null;
        try {
            serverResponse = httpHelper.sendRequest(apiRequest, true);
        } catch (CommunicationException e) {
            e.printStackTrace();
            apiResponse = apiResponse.setError(e.getApiError());
            return apiResponse;
        }
        apiResponse = responseHelper.getApiResponse(serverResponse);
        return apiResponse;
    }

    /**
     * Sends only the email the caller passes, as POST, with no access token.
     */
    public ApiResponse resetPassword(String email){
        ApiResponse apiResponse = new ApiResponse();
        ApiRequest apiRequest = new ApiRequest(ApiRequest.RequestName.RESET_PASSWORD, null);
        apiRequest.setParam("email", email);
        apiRequest.setRequestMethod(ApiRequest.RequestMethod.POST);
        ServerResponse serverResponse = null;
        try {
            serverResponse = httpHelper.sendRequest(apiRequest, true);
        } catch (CommunicationException e) {
            e.printStackTrace();
            apiResponse = apiResponse.setError(e.getApiError());
            return apiResponse;
        }
        apiResponse = responseHelper.getApiResponse(serverResponse);
        return apiResponse;
    }

    /**
     * Fetches points with only the snapshot credentials.
     */
    public ApiResponse getPoints(){
        ApiResponse apiResponse = new ApiResponse();
        ApiRequest apiRequest = new ApiRequest(ApiRequest.RequestName.GET_POINTS, null);
        apiRequest.setParam("email", this.email);
        apiRequest.setParam("access_token", this.accessToken);
        ServerResponse serverResponse = null;
        try {
            serverResponse = httpHelper.sendRequest(apiRequest, true);
        } catch (CommunicationException e) {
            e.printStackTrace();
            apiResponse = apiResponse.setError(e.getApiError());
            return apiResponse;
        }
        apiResponse = responseHelper.getApiResponse(serverResponse);
        return apiResponse;
    }

    /**
     * Sends API_VERSION with no params and compares the answer to the api_version string resource.
     * A failed reply is returned unchanged. Equal values, such as server 3 and app 3, give a bare
     * success with no data. Different values, such as server 4 and app 3, give a failure with
     * API_VERSION_MISMATCH.
     */
    public ApiResponse checkServerApiVersion(){
        ApiRequest apiRequest = new ApiRequest(ApiRequest.RequestName.API_VERSION, null);
        ApiResponse apiResponse = performApiRequest(apiRequest);
        if(apiResponse.isSuccess()){
            // The data must be a Map whose apiVersion entry is an Integer. A missing entry throws
            // NullPointerException on unboxing, and any other type throws ClassCastException.
            int serverApiVersion = (Integer) ((Map) apiResponse.getData()).get("apiVersion");
            // The resource must hold a decimal integer, or Integer.valueOf throws
            // NumberFormatException.
            int appApiVersion = Integer.valueOf(context.getResources().getString(R.string.api_version));
            if(appApiVersion == serverApiVersion){
                apiResponse = new ApiResponse().setSuccess(true);
            } else {
                apiResponse = new ApiResponse().setSuccess(false).setError(ApiResponse.ApiError.API_VERSION_MISMATCH);
            }
        }
        return apiResponse;
    }

    /**
     * Sends only the snapshot email field, with no access token.
     */
    public ApiResponse getProfilePicUrl(){
        ApiResponse apiResponse = new ApiResponse();
        ApiRequest apiRequest = new ApiRequest(ApiRequest.RequestName.GET_PROFILE_PIC_URL, null);
        apiRequest.setParam("email", email);
        ServerResponse serverResponse = null;
        try {
            serverResponse = httpHelper.sendRequest(apiRequest, true);
        } catch (CommunicationException e) {
            e.printStackTrace();
            apiResponse = apiResponse.setError(e.getApiError());
            return apiResponse;
        }
        apiResponse = responseHelper.getApiResponse(serverResponse);
        return apiResponse;
    }

    /**
     * This is the shared send-and-parse step, and only checkServerApiVersion uses it. It marks the
     * response as failed before setting a transport error.
     */
    private ApiResponse performApiRequest(ApiRequest request){
        ApiResponse apiResponse = new ApiResponse().setSuccess(false);
        ServerResponse serverResponse = null;
        try {
            serverResponse = httpHelper.sendRequest(request, true);
        } catch (CommunicationException e) {
            e.printStackTrace();
            apiResponse = apiResponse.setError(e.getApiError());
            return apiResponse;
        }
        apiResponse = responseHelper.getApiResponse(serverResponse);
        return apiResponse;
    }
}
