package com.lanvezo.app.net;

/**
 * The HTTP status and body of one player API call; status -1 when the server could not be reached.
 */
public final class ApiResponse {
	public int status;
	public String content;
}
