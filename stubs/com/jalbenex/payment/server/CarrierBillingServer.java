// Stand-in for MOL's carrier-billing (SMS) payment server (it can't be had here): a plain HTTP
// server on 127.0.0.1. start() sets the system property jalbenex.payment.url
// (BasePayment.BASE_URL_PROPERTY) to its base URL, which PayToGoPayment reads in getBaseUrl().
// It knows the merchants given to addMerchant(applicationCode, secretKey) and checks each
// request's signature with Digest's rule (else 401 {"code":"40103"}).
// POST payments/carrierbilling opens a payment and answers the SMS that pays it (signed);
// GET payments?applicationCode&referenceId&transactionId&signature answers its status (signed):
// "01" pending until a test's own call to setPaid(referenceId), then "00" paid.
package com.jalbenex.payment.server;

import com.jalbenex.payment.device.Digest;
import com.jalbenex.payment.paytogo.BasePayment;
import com.jalbenex.payment.model.PaymentResult;
import com.jalbenex.payment.model.SmsPaymentInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Date;

import org.json.JSONObject;

public class CarrierBillingServer {
    private static final String SMS_NUMBER = "36888";
    private static final String[] PAY_KEYS = { "applicationCode", "referenceId", "amount", "currencyCode", "customerId", "deviceId", "operator" };
    private static final String[] STATUS_KEYS = { "applicationCode", "referenceId", "transactionId" };
    private static HttpServer server;
    private static final Map<String, String> merchants = new HashMap<String, String>();
    private static final Map<String, Map<String, String>> payments = new HashMap<String, Map<String, String>>();
    private static final Set<String> paid = new HashSet<String>();

    public static synchronized void start() throws Exception {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", CarrierBillingServer::handle);
            server.start();
        }
        System.setProperty(BasePayment.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    public static synchronized void addMerchant(String applicationCode, String secretKey) {
        merchants.put(applicationCode, secretKey);
    }

    /** A test's own call: the payment of this referenceId is paid from now on. */
    public static synchronized void setPaid(String referenceId) {
        paid.add(referenceId);
    }

    private static void handle(HttpExchange exchange) {
        try {
            String query = exchange.getRequestURI().getRawQuery();
            if ("POST".equals(exchange.getRequestMethod())) {
                query = read(exchange.getRequestBody());
            }
            Map<String, String> form = parse(query);
            String path = exchange.getRequestURI().getPath();
            synchronized (CarrierBillingServer.class) {
                if (path.equals("/payments/carrierbilling")) {
                    String secret = checked(form, PAY_KEYS);
                    if (secret == null) {
                        reply(exchange, 401, error("40103", "Invalid signature."));
                        return;
                    }
                    String transactionId = "T" + (payments.size() + 1);
                    form.put("transactionId", transactionId);
                    form.put("orderId", "O" + System.currentTimeMillis() + transactionId);
                    form.put("smsNumber", SMS_NUMBER);
                    form.put("smsContent", "PAY " + form.get("orderId"));
                    payments.put(transactionId, form);
                    reply(exchange, 200, signed(form, SmsPaymentInfo.SIGNED_KEYS, secret));
                } else if (path.equals("/payments")) {
                    String secret = checked(form, STATUS_KEYS);
                    Map<String, String> payment = payments.get(form.get("transactionId"));
                    if (secret == null) {
                        reply(exchange, 401, error("40103", "Invalid signature."));
                    } else if (payment == null || !payment.get("referenceId").equals(form.get("referenceId"))) {
                        reply(exchange, 404, error("40401", "Payment not found."));
                    } else {
                        payment.put("paymentId", payment.get("transactionId"));
                        payment.put("paymentStatus", paid.contains(payment.get("referenceId")) ? "00" : "01");
                        payment.put("paymentStatusDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date()));
                        reply(exchange, 200, signed(payment, PaymentResult.SIGNED_KEYS, secret));
                    }
                } else {
                    reply(exchange, 404, error("40400", "Not found."));
                }
            }
        } catch (Exception e) {
            try {
                reply(exchange, 500, error("50000", e.toString()));
            } catch (Exception ignored) {
            }
        }
    }

    /** The merchant's secret key when the request's signature checks out with it, else null. */
    private static String checked(Map<String, String> form, String[] keys) {
        String secret = merchants.get(form.get("applicationCode"));
        Map<String, String> values = new LinkedHashMap<String, String>();
        for (String key : keys) {
            values.put(key, form.get(key));
        }
        return secret != null && Digest.verify(values, secret, form.get("signature")) ? secret : null;
    }

    private static String signed(Map<String, String> values, String[] keys, String secret) throws Exception {
        JSONObject json = new JSONObject();
        Map<String, String> signedValues = new LinkedHashMap<String, String>();
        for (String key : keys) {
            json.put(key, values.get(key));
            signedValues.put(key, values.get(key));
        }
        return json.put("signature", Digest.sign(signedValues, secret)).toString();
    }

    private static String error(String code, String message) throws Exception {
        return new JSONObject().put("code", code).put("message", message).toString();
    }

    private static Map<String, String> parse(String query) throws Exception {
        Map<String, String> form = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int at = pair.indexOf('=');
                if (at > 0) form.put(pair.substring(0, at), URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void reply(HttpExchange exchange, int status, String body) throws Exception {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
