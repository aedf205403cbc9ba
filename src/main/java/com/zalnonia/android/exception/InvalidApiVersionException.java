/*
 * Checked exception built from either a cause or a message, with no added state.
 */
package com.zalnonia.android.exception;

public class InvalidApiVersionException extends Exception {

	public InvalidApiVersionException(Throwable e) {
		super(e);
	}

	public InvalidApiVersionException(String s) {
		super(s);
	}
}
