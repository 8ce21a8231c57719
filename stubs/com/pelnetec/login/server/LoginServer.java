// Stand-in for the sign-in servers (auth, api, and the Facebook graph picture lookup that Login
// makes through ApiHelper), which can't be had here. It listens on 127.0.0.1 and answers the
// endpoints the login SDK calls, in the envelope DataCommon.ReturnResult reads:
// {"code": 0 | -9 (no such user) | -1 (refused), "message": text, "result": body}. It keeps the
// accounts it registered and the access keys it issued (the key comes in the "accesskey" header);
// a key it did not issue counts as expired. Point the code at it with the system property
// "login.server" set to what start() returns.
// It is the platform portal too: /main/sso_process answers the page of the user whose sign-on value
// decrypts (security, with the apps' security key in the system property "login.security") to a
// registered uid, and /board/uploadfile/upfromwebview stores a multipart upload_file under
// UPLOADS/<dirname> and answers the stored file's name ("no file" without one).
package com.pelnetec.login.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zepettomobile.library.security;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginServer implements HttpHandler {
    private static final String[] TERMS = { "Terms of service", "Privacy policy", "Operating policy" };

    /** Accounts by login: "1:" + id for id/password accounts, provider code + ":" + provider uid. */
    private final Map<String, JSONObject> accounts = new HashMap<String, JSONObject>();
    private final Map<String, JSONObject> keys = new HashMap<String, JSONObject>();
    private int nextUid = 10001;
    private int nextFile = 1;
    /** Where the portal keeps the uploaded files, one folder per dirname. */
    public static File UPLOADS;
    private String address;

    /** Starts a server on a free port and returns its address, e.g. "http://127.0.0.1:40123". */
    public static String start() throws IOException {
        LoginServer server = new LoginServer();
        UPLOADS = Files.createTempDirectory("portal").toFile();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", server);
        http.start();
        server.address = "http://127.0.0.1:" + http.getAddress().getPort();
        return server.address;
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        InputStream is = ex.getRequestBody();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = is.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        String query = ex.getRequestURI().getRawQuery();
        Map<String, String> f = new HashMap<String, String>();
        for (String pair : (bos.toString("UTF-8") + "&" + (query == null ? "" : query)).split("&")) {
            int i = pair.indexOf('=');
            // Form-encoded, as a real server reads it: '+' is a space, %XX the byte it names (a
            // multipart body's bytes are no form, and a piece that doesn't decode is skipped).
            try {
                if (i > 0) {
                    f.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            } catch (IllegalArgumentException e) {
                // not form-encoded
            }
        }
        String path = ex.getRequestURI().getPath();
        if (path.equals("/main/sso_process") || path.equals("/board/uploadfile/upfromwebview")) {
            boolean bPage = path.startsWith("/main");
            String text = bPage ? signOn(f) : upload(ex.getRequestHeaders().getFirst("Content-Type"), bos.toByteArray());
            System.out.println("login server: " + path + " -> " + text.substring(0, Math.min(text.length(), 60)));
            send(ex, bPage ? "text/html" : "text/plain", text);
            return;
        }
        JSONObject reply;
        try {
            reply = answer(path, f, keys.get(ex.getRequestHeaders().getFirst("accesskey")));
        } catch (Exception e) {
            reply = new JSONObject(Collections.singletonMap("code", (Object) (-1)));
        }
        System.out.println("login server: " + path + " -> " + reply.opt("code"));
        send(ex, "application/json", reply.toString());
    }

    private static void send(HttpExchange ex, String type, String text) throws IOException {
        byte[] out = text.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    /** The portal page of the user in encvalue, "uid|id|country|language|account type". */
    private String signOn(Map<String, String> f) {
        security zs = new security();
        zs.setKey(System.getProperty("login.security"));
        try {
            String[] user = zs.decrypt(f.get("encvalue")).split("\\|", -1);
            for (JSONObject account : accounts.values()) {
                if (account.getString("uid").equals(user[0])) {
                    return "<p>" + user[1] + " (uid " + user[0] + ", " + user[2] + ", " + user[3] + ", account type " + user[4] + ")</p>"
                            + "<button onclick=\"ZepePlatForm.fileUpload('profile')\">Upload a picture</button> <span id=\"file\"></span>"
                            + "<script>function set_filename_android(name) { document.getElementById('file').textContent = name; }</script>";
                }
            }
        } catch (Exception e) {
            // not signed on
        }
        return "<p>Sign-on refused.</p>";
    }

    /** Stores the multipart body's upload_file under its dirname; answers the stored name. */
    private String upload(String contentType, byte[] body) throws IOException {
        Matcher b = Pattern.compile("boundary=([^;]+)").matcher(contentType);
        String boundary = b.find() ? "--" + b.group(1) : "--";
        Map<String, String> parts = new HashMap<String, String>();
        String fileName = null;
        for (String part : new String(body, "ISO-8859-1").split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher m = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
            if (head > 0 && m.find() && m.start() < head) {
                parts.put(m.group(1), part.substring(head + 4, part.length() - 2));
                if (m.group(1).equals("upload_file") && m.group(3) != null) {
                    fileName = m.group(3);
                }
            }
        }
        if (fileName == null || !parts.containsKey("dirname")) {
            return "no file";
        }
        File dir = new File(UPLOADS, parts.get("dirname"));
        dir.mkdirs();
        String name = (nextFile++) + "_" + fileName;
        Files.write(new File(dir, name).toPath(), parts.get("upload_file").getBytes("ISO-8859-1"));
        return name;
    }

    private JSONObject answer(String path, Map<String, String> f, JSONObject user) throws Exception {
        String login = "1:" + f.get("id");
        String provider = f.get("provider_code") + ":" + f.get("provider_uid");
        if (path.equals("/apis/join_request") || path.equals("/apis/provider_join_request")) {
            boolean bSocial = path.startsWith("/apis/provider");
            String name = bSocial ? provider : login;
            if (isEmpty(bSocial ? f.get("provider_uid") : f.get("id")) || (!bSocial && isEmpty(f.get("passwd")))) {
                return reply(-1, "Missing id or password.", null);
            }
            if (accounts.containsKey(name)) {
                return reply(-1, "This account is already registered.", null);
            }
            JSONObject account = new JSONObject(f).put("uid", String.valueOf(nextUid++));
            account.remove("appkey");
            accounts.put(name, account);
            return reply(0, "", new JSONObject().put("uid", account.get("uid")));
        } else if (path.equals("/apis/auth_request") || path.equals("/apis/provider_auth_request")) {
            boolean bSocial = path.startsWith("/apis/provider");
            JSONObject account = accounts.get(bSocial ? provider : login);
            if (account == null) {
                return reply(-9, "No such user.", null);
            }
            if (!bSocial && !account.getString("passwd").equals(f.get("passwd"))) {
                return reply(-1, "Wrong password.", null);
            }
            String key = UUID.randomUUID().toString();
            keys.put(key, account);
            JSONObject result = new JSONObject().put("access_key", key);
            if (bSocial) {
                result.put("email", account.optString("email")).put("access_token", account.optString("token"))
                        .put("id", account.get("uid"));
            }
            return reply(0, "", result);
        } else if (path.equals("/board/getterm")) {
            int type = Integer.parseInt(f.get("term_type"));
            if (type < 1 || type > TERMS.length) {
                return reply(-1, "No such term.", null);
            }
            String html = "<h3>" + TERMS[type - 1] + "</h3><p>" + TERMS[type - 1] + " for country " + f.get("countrycode")
                    + ", language " + f.get("languagecode") + ".</p>";
            return reply(0, "", html.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        } else if (path.matches("/[^/]+/picture")) {
            String picture = address + path + "?type=normal";
            return new JSONObject().put("data", new JSONObject().put("url", picture));
        } else if (user == null) {
            return reply(-1, "The access key has expired.", null);
        } else if (path.equals("/apis/check_access_key")) {
            return reply(0, "", new JSONObject().put("uid", user.get("uid")));
        } else if (path.equals("/account/getprofile")) {
            JSONObject profile = new JSONObject(user.toString());
            profile.remove("passwd");
            return reply(0, "", profile);
        } else if (path.matches("/account/set(appdevice|basicprofile|providerinfo)")) {
            for (Map.Entry<String, String> e : f.entrySet()) {
                if (!e.getKey().startsWith("app")) {
                    user.put(e.getKey(), e.getValue());
                }
            }
            return reply(0, "", new JSONArray());
        }
        return reply(-1, "No such API: " + path, null);
    }

    private static JSONObject reply(int code, String message, Object result) throws Exception {
        return new JSONObject().put("code", code).put("message", message).put("result", result == null ? new JSONObject() : result);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
