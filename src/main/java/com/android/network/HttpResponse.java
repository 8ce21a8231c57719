package com.android.network;

/**
 * The answer of an HttpRequest: the HTTP status (408 on a timeout), the text of the status or of
 * the failure (a failed response's body when it has one) and the body.
 */
public class HttpResponse {
	/**
	 * 0 when no response came back at all.
	 */
	public int statusCode;
	public String message;
	public String body;
}
