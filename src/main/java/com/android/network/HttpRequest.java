package com.android.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.Header;

/**
 * One HTTP request (GET, or POST of a form body) run on a worker thread while a wait dialog shows;
 * the response goes to the callback on the main thread.
 */
public class HttpRequest {
	/**
	 * Used for both the connect and the read timeout, in milliseconds (30 s each).
	 */
	private static final int TIMEOUT = 30000;

	/**
	 * Called on the main thread once the request ends; execute ignores its return value.
	 */
	public interface Callback {
		boolean handleResponse(HttpResponse response);
	}

	private final Context context;
	private final String url;
	private final Callback callback;
	private final Header[] headers;
	private final String post;

	public HttpRequest(Context context, String url, Callback callback) {
		this(context, url, callback, null, null);
	}

	public HttpRequest(Context context, String url, Callback callback, Header[] headers, String post) {
		this.context = context;
		this.url = url;
		this.callback = callback;
		this.headers = headers;
		this.post = post;
	}

	/**
	 * Call on the main thread, as the dialog is shown there. The user cannot cancel the dialog,
	 * and it is dismissed just before the callback runs.
	 */
	public void execute(String waitMessage) {
		final ProgressDialog dialog = ProgressDialog.show(context, null, waitMessage, true, false);
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				// Runs off the main thread, because Android refuses network calls on it.
				final HttpResponse response = send();
				handler.post(new Runnable() {
					public void run() {
						dialog.dismiss();
						callback.handleResponse(response);
					}
				});
			}
		}).start();
	}

	private HttpResponse send() {
		HttpResponse response = new HttpResponse();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			if (headers != null) {
				for (Header header : headers) {
					connection.addRequestProperty(header.getName(), header.getValue());
				}
			}
			if (post != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(post.getBytes("UTF-8"));
				}
			}
			response.statusCode = connection.getResponseCode();
			// Statuses of 400 and above carry their body on the error stream. getErrorStream may
			// return null, which gives an empty body.
			InputStream in = response.statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
			response.body = in == null ? "" : read(in);
			// For a failed response with a body, the body itself becomes the message, e.g. a
			// server's JSON error text.
			response.message = (response.statusCode == 200 || response.body.length() == 0)
					? connection.getResponseMessage() : response.body;
			connection.disconnect();
		} catch (InterruptedIOException e) {
			// A timeout (SocketTimeoutException is an InterruptedIOException) is reported as 408,
			// so callers can tell it from other failures.
			response.statusCode = 408;
			response.message = "Network timeout.";
		} catch (IOException e) {
			// Other failures leave statusCode at 0.
			response.message = e.toString();
		}
		return response;
	}

	/**
	 * Reads to the end of the stream and closes it. The text is decoded as UTF-8 whatever charset
	 * the response names.
	 */
	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
