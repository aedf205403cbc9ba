package com.zalnonia.android.util;

/**
 * The outcome of one server call: success with its data (Map, List or a plain value), or an
 * ApiError. A new response is a failure with no error set.
 */
public class ApiResponse {
    private boolean success;
    private Object data;
    private ApiError error;

    public boolean isSuccess() {
        return success;
    }

    public ApiResponse setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public Object getData() {
        return data;
    }

    public ApiResponse setData(Object data) {
        this.data = data;
        return this;
    }

    public ApiError getError() {
        return error;
    }

    public ApiResponse setError(ApiError error) {
        this.error = error;
        return this;
    }

    /**
     * An error code with its message: the app's own errors below, or the server's.
     */
    public static class ApiError {
        public static final ApiError COMMUNICATION_ERROR = new ApiError(1001,
                "The server could not be reached. Please check your connection and try again.");
        public static final ApiError API_VERSION_MISMATCH = new ApiError(1002,
                "This version of the app no longer works with the server. Please update the app.");

        private final int code;
        private final String message;

        public ApiError(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
