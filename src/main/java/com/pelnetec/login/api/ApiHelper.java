package com.pelnetec.login.api;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP for the API classes: form bodies out, response text back. The user's access key, where a
 * call has one, travels in the "accesskey" header.
 * The system property "login.server" (e.g. http://127.0.0.1:8080), when set, sends every request
 * to that server instead of the URL's own host, keeping the path and query (Platform's portal
 * URLs too).
 */
public class ApiHelper {

    public static String getJSONFromUrl(String url, String formBody, String method) throws Exception {
        return getJSONFromUrl(url, formBody, method, null);
    }

    public static String getJSONFromUrl(String url, String formBody, String method, String accessKey) throws Exception {
        boolean bPost = "POST".equalsIgnoreCase(method);
        // Any method other than POST is sent as GET, with formBody as the query string. formBody
        // is appended as it is, so it must already be URL-encoded.
        HttpURLConnection conn = open(bPost ? url : url + "?" + formBody);
        conn.setRequestMethod(bPost ? "POST" : "GET");
        if (accessKey != null) {
            conn.setRequestProperty("accesskey", accessKey);
        }
        if (bPost) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream os = conn.getOutputStream();
            // For POST, formBody must not be null.
            os.write(formBody.getBytes("UTF-8"));
            os.close();
        }
        return read(conn);
    }

    public static String getUrlData(String url) throws Exception {
        return read(open(url));
    }

    /** The URL on the server that "login.server" names, or the URL itself when it is unset. */
    public static String getServerUrl(String url) throws Exception {
        String server = System.getProperty("login.server");
        return server == null ? url : server + new URL(url).getFile();
    }

    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(getServerUrl(url)).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        return conn;
    }

    private static String read(HttpURLConnection conn) throws Exception {
        // For a status of 400 and above, getInputStream throws, so callers get the exception and
        // not the error body.
        InputStream is = conn.getInputStream();
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = is.read(buf)) > 0; ) {
                bos.write(buf, 0, n);
            }
            return bos.toString("UTF-8");
        } finally {
            // Closes the stream and drops the connection even when reading fails.
            is.close();
            conn.disconnect();
        }
    }
}
