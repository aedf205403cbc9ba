/*
 * Describes one API call before it is sent. The call's name gives a fixed relative path, path
 * parameters are appended as segments, and named parameters are kept in insertion order. The
 * method defaults to GET; HttpHelper puts the parameters in the query string for GET and in a form
 * body for POST.
 */
package com.zalnonia.android.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One server call: its name (which gives the path under /api/), its path parameters, its method
 * (GET unless set) and its parameters.
 */
public class ApiRequest {

    /**
     * Each constant carries the path segment that follows /api/ on the server.
     */
    public enum RequestName {
        API_VERSION("version"),
        AUTH("auth"),
        FB_AUTH("auth/facebook"),
        SIGN_UP("signup"),
        RESET_PASSWORD("password/reset"),
        GET_LEARNING_MAP("learningmap"),
        GET_FLASHCARDS("flashcards"),
        POST_FLASHCARD_STATUS("flashcards/status"),
        GET_POINTS("points"),
        GET_DAILY_DIGEST("dailydigest"),
        GET_DAILY_DIGEST_DETAILS("dailydigest/question"),
        SAVE_DAILY_DIGEST("dailydigest/save"),
        SEND_NOTE("dailydigest/note"),
        SEARCH_FORMULAE("formulae/search"),
        GET_FORMULAE("formulae"),
        GET_PROFILE_PIC_URL("profilepic");

        private final String path;

        RequestName(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }

    public enum RequestMethod {
        GET, POST
    }

    private final RequestName requestName;
    private final String[] pathParams;
    /**
     * Only requests that call setRequestMethod(POST) send their parameters as a body.
     */
    private RequestMethod requestMethod = RequestMethod.GET;
    /**
     * Insertion order is kept, so the encoded query follows the order of setParam calls. Setting a
     * name again replaces its value but keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public ApiRequest(RequestName requestName, String[] pathParams) {
        this.requestName = requestName;
        this.pathParams = pathParams;
    }

    /**
     * Returns this so that several parameters can be chained on one line.
     */
    public ApiRequest setParam(String name, String value) {
        params.put(name, value);
        return this;
    }

    /**
     * The request's own map is returned, so entries put into it become part of the request.
     */
    public Map<String, String> getParams() {
        return params;
    }

    public RequestName getRequestName() {
        return requestName;
    }

    /**
     * The name's path followed by each path parameter, for example "formulae/7".
     */
    public String getPath() {
        StringBuilder path = new StringBuilder(requestName.getPath());
        // With null or an empty array the path is just the name's path, for example "flashcards".
        if (pathParams != null) {
            for (String pathParam : pathParams) {
                path.append('/').append(pathParam);
            }
        }
        return path.toString();
    }

    public RequestMethod getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(RequestMethod requestMethod) {
        this.requestMethod = requestMethod;
    }
}
