package com.zalnonia.android.util;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Turns the server's JSON body into an ApiResponse. The body is
 * {"success": true, "data": ...} or {"success": false, "error": {"code": ..., "message": ...}}.
 * Objects become Maps and arrays Lists; numbers stay Integer where they fit, else Long or Double.
 * A body that is not of this form is a COMMUNICATION_ERROR.
 */
public class ResponseHelper {
    private Logger logger;

    public ResponseHelper(Context context) {
        logger = new Logger(context);
    }

    public ApiResponse getApiResponse(ServerResponse serverResponse) {
        ApiResponse apiResponse = new ApiResponse();
        try {
            JSONObject body = new JSONObject(new String(HttpHelper.readAll(serverResponse.getBody()), "UTF-8"));
            if (body.optBoolean("success")) {
                return apiResponse.setSuccess(true).setData(toData(body.opt("data")));
            }
            JSONObject error = body.getJSONObject("error");
            return apiResponse.setError(new ApiResponse.ApiError(error.getInt("code"), error.getString("message")));
        } catch (IOException e) {
            logger.debug("Unreadable response - " + e);
        } catch (JSONException e) {
            logger.debug("Malformed response - " + e);
        }
        return apiResponse.setError(ApiResponse.ApiError.COMMUNICATION_ERROR);
    }

    private static Object toData(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new HashMap<String, Object>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toData(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toData(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
