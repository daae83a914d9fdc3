/*
 * Holds the status fields shared by server replies. Subclasses fill them from JSON and read code
 * back through getCode to decide whether a data payload is parsed.
 */
package com.lanvezo.h5.api.model;

import java.io.Serializable;

public class BaseResponse implements Serializable {

	private int code;

	private int errorCode;

	private String error;

	private String message;

	public final int getCode() {
		return code;
	}

	public final void setCode(final int code) {
		this.code = code;
	}

	public final void setError(final String error) {
		this.error = error;
	}

	public final String getError() {
		return error;
	}

	public final void setErrorCode(final int errorCode) {
		this.errorCode = errorCode;
	}

	public final void setMessage(final String message) {
		this.message = message;
	}
}
