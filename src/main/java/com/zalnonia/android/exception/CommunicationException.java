/*
 * Pairs a failure with an ApiResponse.ApiError. The constructors taking a cause or a message set
 * it to COMMUNICATION_ERROR, while the error constructor stores the given code and sets no message
 * or cause.
 */
package com.zalnonia.android.exception;

import com.zalnonia.android.util.ApiResponse;

public class CommunicationException extends Exception {

	private ApiResponse.ApiError apiError;

	public CommunicationException(Throwable e) {
		super(e);
		apiError = ApiResponse.ApiError.COMMUNICATION_ERROR;
	}
	
	public CommunicationException(String s){
		super(s);
		apiError = ApiResponse.ApiError.COMMUNICATION_ERROR;
	}
	
	public CommunicationException(ApiResponse.ApiError error){
		setApiError(error);
	}

	public ApiResponse.ApiError getApiError() {
		return apiError;
	}

	public void setApiError(ApiResponse.ApiError apiError) {
		this.apiError = apiError;
	}

}
