// Stand-in for the payment server (XML over HTTPS, which can't be had here): a plain HTTP server on
// 127.0.0.1 that keeps the users it registered and the items, pay methods and prices that a run or
// a test sets up, and answers the paths the payment SDK calls in the XML shape XmlApiClient reads.
// start() sets the system property ttp.server, which XmlApiClient reads where it opens a
// connection. A payment stays unpaid unless a test's own call sets it paid (setPaid).
package com.ralbetor.ttp.stub;

import com.ralbetor.ttp.core.ParamEncryptor;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PaymentServer {
    /** The key the code encrypts Register's P and the A value with. */
    public static final String K0 = "REPLACE_WITH_KEY";

    /** One path's answer: the XML reply to a request. */
    public interface Route {
        String answer(Request r);
    }

    /** A registered device: its keys and what it registered with. */
    public static final class User {
        public String appKey, commKey, kids = "0";
        public final Map<String, String> info = new HashMap<String, String>();
    }

    /** A service code's item or app: root fields (ITEM_SEQ, ITEM_NM, CP_SEQ, PAY_KD, …) and its lists. */
    public static final class Item {
        public final Map<String, String> fields = new LinkedHashMap<String, String>();
        /** {PAY_MTHD, PAY_MTHD_GRP, PAY_MTHD_NM, CRCY…} */
        public final List<String[]> payMethods = new ArrayList<String[]>();
        /** {PAY_CRCY, PRC} */
        public final List<String[]> prices = new ArrayList<String[]>();
        /** {PAY_MTHD, PAY_CRCY, PRC} */
        public final List<String[]> appPayMethods = new ArrayList<String[]>();
        /** {APP_IN_CRCY_COUNT, APP_IN_CRCY_RT} */
        public final List<String[]> rewards = new ArrayList<String[]>();
        /** PAY_OTHER_MARKET_APP_INFOS / PAY_OTHER_MARKET_ITEM_INFOS children */
        public final Map<String, String> marketApp = new LinkedHashMap<String, String>();
        public final Map<String, String> marketItem = new LinkedHashMap<String, String>();

        public Item set(String name, String value) { fields.put(name, value); return this; }
        public Item payMethod(String... m) { payMethods.add(m); return this; }
        public Item price(String currency, String price) { prices.add(new String[] { currency, price }); return this; }
    }

    /** A request: query (or form body) values, the user named by A, and P/PP decrypted. */
    public static final class Request {
        public final String path;
        public final Map<String, String> query;
        public final User user;

        Request(String path, Map<String, String> query) {
            this.path = path;
            this.query = query;
            String a = query.get("A");
            this.user = a == null ? null : users.get(appKeyOf(a));
        }

        /** The app key an A value names, or null when it is no cipher of K0 (Do.aspx sends the CommKey as A). */
        static String appKeyOf(String a) {
            try { return ParamEncryptor.decrypt(K0, a); } catch (RuntimeException e) { return null; }
        }

        /** P's fields, decrypted with the user's CommKey (K0 before there is a user). */
        public Map<String, String> p() { return fields(query.get("P"), key()); }
        public Map<String, String> pp() { return fields(query.get("PP"), key()); }
        public String key() { return user == null ? K0 : user.commKey; }

        public static Map<String, String> fields(String cipher, String key) {
            return split(cipher == null ? "" : ParamEncryptor.decrypt(key, cipher));
        }
    }

    public static final Map<String, Route> routes = new HashMap<String, Route>();
    public static final Map<String, User> users = new HashMap<String, User>();
    public static final Map<String, Item> items = new HashMap<String, Item>();
    /** Coupon code → the service code of the item it gives; a consumed coupon is removed. */
    public static final Map<String, String> coupons = new HashMap<String, String>();
    /** Each SMS the phone check sent: {phone, code}, oldest first. */
    public static final List<String[]> sms = new ArrayList<String[]>();
    /** Each receipt e-mail asked for: {email, order number}, oldest first. */
    public static final List<String[]> receipts = new ArrayList<String[]>();
    /** The keys the code encrypts the phone check's P with (no user: no CommKey). */
    static final String[] SMS_KEYS = { "YOUR_APP_KEY", "YOUR_AUTH_API_KEY", "PAYMENT_AUTH_KEY_PLACEHOLDER" };
    /** Phone checks under way: ServerInfo → {phone, code, token once verified}. */
    private static final Map<String, String[]> smsChecks = new HashMap<String, String[]>();
    /** Each Step3 request's (and consumed coupon's) P and PP fields, oldest first, with the order number given (or none). */
    public static final List<Map<String, String>> orders = new ArrayList<Map<String, String>>();
    private static boolean paid;
    private static HttpServer server;

    static {
        routes.put("/User/Register.aspx", PaymentServer::register);
        routes.put("/User/CheckInBS.aspx", r -> r.user == null ? reply("Code", "900") : reply("Code", "100", "ReturnValue1", r.user.kids));
        routes.put("/DigitalItem/ItemPayment/Step0GetMediation.aspx", PaymentServer::itemInfo);
        routes.put("/DigitalItem/ItemPayment/Step1GetPayMthd.aspx", PaymentServer::payMethods);
        routes.put("/DigitalItem/AppPayment/Step1GetPayMthd.aspx", PaymentServer::payMethods);
        routes.put("/DigitalItem/ItemPayment/Step2GetItem.aspx", PaymentServer::itemInfo);
        routes.put("/DigitalItem/AppPayment/Step2GetApp.aspx", PaymentServer::itemInfo);
        routes.put("/DigitalItem/ItemPayment/Step3Payment.aspx", PaymentServer::payment);
        routes.put("/DigitalItem/AppPayment/Step3Payment.aspx", PaymentServer::payment);
        routes.put("/User/RegisterUser.aspx", PaymentServer::updateUser);
        routes.put("/User/UpdateUser.aspx", PaymentServer::updateUser);
        routes.put("/User/GetBirthday.aspx", r -> r.user == null ? reply("Code", "900", "Message", "unknown user")
                : r.user.info.get("Jumin") == null ? reply("Code", "200", "Message", "no user information")
                : reply("Code", "100", "ReturnValue1", r.user.info.get("Jumin")));
        routes.put("/User/UpdateKids.aspx", r -> {
            if (r.user == null) return reply("Code", "900", "Message", "unknown user");
            r.user.kids = r.p().get("Kids");
            return reply("Code", "100");
        });
        routes.put("/User/GetRecvList.aspx", PaymentServer::recvList);
        routes.put("/NewCoupon/ConsumeDigitalCoupon.aspx", PaymentServer::consumeCoupon);
        routes.put("/Payment/PhoneAuthSms.aspx", PaymentServer::phoneAuth);
        routes.put("/Payment/PhoneAuthSmsVerify.aspx", PaymentServer::phoneAuthVerify);
        routes.put("/Comm/Receipt.aspx", PaymentServer::receipt);
    }

    /** Starts on a free port of 127.0.0.1 and points the SDK at it; returns the base URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", PaymentServer::handle);
            server.start();
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("ttp.server", base);
        return base;
    }

    public static synchronized void stop() {
        System.clearProperty("ttp.server");
        if (server != null) server.stop(0);
        server = null;
    }

    /** Forgets users, items and orders; payments are unpaid again. */
    public static synchronized void reset() {
        users.clear();
        items.clear();
        orders.clear();
        coupons.clear();
        sms.clear();
        receipts.clear();
        smsChecks.clear();
        vouchers.clear();
        paid = false;
    }

    /** A test's own call: Step3 payments and coupons are approved from now on (or no longer). */
    public static void setPaid(boolean value) { paid = value; }

    /** The item or app of a service code, made on first use with ITEM_SEQ and PAY_KD 1. */
    public static synchronized Item item(String serviceCode) {
        Item item = items.get(serviceCode);
        if (item == null) {
            item = new Item().set("ITEM_SEQ", serviceCode).set("PAY_KD", "1");
            items.put(serviceCode, item);
        }
        return item;
    }

    /** What a run through the example (README) can buy: a Korean item, an overseas item and a coupon. */
    public static synchronized void sampleItems() {
        item("9000001").set("ITEM_NM", "다이아몬드 100개").set("CP_SEQ", "1001").set("CP_NM", "P2 Raiders").set("PAY_KD", "0")
                .set("CP_INFO", "고객센터 1588-0000").set("CP_INFO_GLOBAL", "help@p2raiders.example")
                .payMethod("1", "1", "휴대폰", "KRW").payMethod("3", "2", "문화상품권", "KRW").payMethod("21", "3", "신용카드", "KRW")
                .price("KRW", "1100");
        item("9000002").set("ITEM_NM", "Gem pack").set("CP_SEQ", "1001").set("CP_NM", "P2 Raiders").set("PAY_KD", "0")
                .set("CP_INFO_GLOBAL", "help@p2raiders.example")
                .payMethod("11", "11", "PayPal", "USD").payMethod("31", "31", "MOLPoints", "USD").price("USD", "0.99");
        coupons.put("TTPCOUPON0000001", "9000001");
    }

    private static void handle(HttpExchange ex) throws IOException {
        String q = ex.getRequestURI().getRawQuery();
        if ("POST".equals(ex.getRequestMethod())) q = read(ex.getRequestBody());
        Route route = routes.get(ex.getRequestURI().getPath());
        String xml;
        int status = 200;
        synchronized (PaymentServer.class) {
            if (route == null) {
                status = 404;
                xml = reply("Code", "404", "Message", "no such path");
            } else {
                xml = route.answer(new Request(ex.getRequestURI().getPath(), split(q == null ? "" : q)));
            }
        }
        byte[] body = xml.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String register(Request r) {
        Map<String, String> p = r.p();
        if (p.get("AppCP") == null) return reply("Code", "400", "Message", "no AppCP");
        // A device registers once per CP: registering again gives back its account.
        User user = null;
        for (User known : users.values()) {
            if (p.get("AppCP").equals(known.info.get("AppCP")) && String.valueOf(p.get("DeviceID")).equals(known.info.get("DeviceID"))) user = known;
        }
        if (user == null) {
            user = new User();
            user.appKey = "AK" + (users.size() + 1) + Long.toHexString(System.nanoTime());
            user.commKey = Long.toHexString(Double.doubleToLongBits(Math.random()));
            users.put(user.appKey, user);
        }
        user.info.putAll(p);
        return reply("Code", "100", "ReturnValue1", user.appKey, "ReturnValue2", user.commKey,
                "ReturnValue3", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
    }

    private static String itemInfo(Request r) {
        if (r.user == null) return reply("RCode", "900", "RMsgKO", "unknown user");
        Item item = items.get(r.query.get("I"));
        if (item == null) return reply("RCode", "101", "RMsgKO", "no such item");
        StringBuilder sb = new StringBuilder("<RCode>100</RCode>");
        for (Map.Entry<String, String> e : item.fields.entrySet()) sb.append(element(e.getKey(), e.getValue()));
        sb.append(payMethodList(item));
        sb.append(list("ITEM_CRCY_PRC_LIST", item.prices, "PAY_CRCY", "PRC"));
        sb.append(list("APP_PAY_MTHD_LIST", item.appPayMethods, "PAY_MTHD", "PAY_CRCY", "PRC"));
        sb.append(list("APP_REWARD_LIST", item.rewards, "APP_IN_CRCY_COUNT", "APP_IN_CRCY_RT"));
        Map<String, String> marketItem = new LinkedHashMap<String, String>();
        marketItem.put("ITEM_SEQ", item.fields.get("ITEM_SEQ"));
        marketItem.put("CP_SEQ", item.fields.get("CP_SEQ"));
        marketItem.putAll(item.marketItem);
        sb.append(group("PAY_OTHER_MARKET_APP_INFOS", withAll(item.marketApp, "GOOGLE_BASE64KEY", "NHN_AID", "NHN_KEY",
                "TSTORE_AID", "MOLSTORE_AID", "MOLSTORE_KEY")));
        sb.append(group("PAY_OTHER_MARKET_ITEM_INFOS", withAll(marketItem, "GOOGLE_SKU", "NHN_PID", "NHN_PRICE", "TSTORE_PID",
                "MOLSTORE_AMOUNT", "MOLSTORE_CURRENCYCODE", "MOLSTORE_DESCRIPTION", "MOLSTORE_CUSTOMERID")));
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><Result>" + sb + "</Result>";
    }

    private static String payMethods(Request r) {
        if (r.user == null) return reply("RCode", "900", "RMsgKO", "unknown user");
        Item item = items.get(r.query.get("I"));
        if (item == null) return reply("RCode", "101", "RMsgKO", "no such item");
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><Result><RCode>100</RCode>" + payMethodList(item) + "</Result>";
    }

    private static String payment(Request r) {
        if (r.user == null) return reply("Code", "900", "Message", "unknown user");
        Map<String, String> p = r.p();
        p.putAll(r.pp());
        orders.add(p);
        if (!paid) return reply("Code", "902", "Message", "payment not approved");
        String orderNo = "T" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + orders.size();
        p.put("ORDER_NO", orderNo);
        if ("N".equals(p.get("DIRECT_URL_YN"))) {
            // The method's own page (PayPal, MOL coupon): the same request with DIRECT_URL_YN=Y,
            // in ReturnValue2 of an item payment and ReturnValue1 of an app payment.
            String page = System.getProperty("ttp.server") + r.path + "?A=" + r.query.get("A") + "&P=" + r.query.get("P")
                    + "&PP=" + ParamEncryptor.encrypt(r.key(), "DIRECT_URL_YN=Y");
            return r.path.startsWith("/DigitalItem/App") ? reply("Code", "100", "ReturnValue1", page)
                    : reply("Code", "100", "ReturnValue1", orderNo, "ReturnValue2", page);
        }
        return reply("Code", "100", "ReturnValue1", orderNo, "ReturnValue2", p.get("PAY_PRC"), "ReturnValueParam", p.get("APP_PARAM"));
    }

    /** The market group as the server sends it: every field, empty when the item has none. */
    private static Map<String, String> withAll(Map<String, String> values, String... names) {
        Map<String, String> all = new LinkedHashMap<String, String>(values);
        for (String name : names) all.putIfAbsent(name, "");
        return all;
    }

    /** RegisterUser and UpdateUser: keeps name, birthday (Jumin's 6 digits) and receivers. */
    private static String updateUser(Request r) {
        if (r.user == null) return reply("Code", "900", "Message", "unknown user");
        Map<String, String> p = r.p();
        if (r.path.endsWith("RegisterUser.aspx") && !p.getOrDefault("Jumin", "").matches("\\d{6}"))
            return reply("Code", "400", "Message", "wrong Jumin");
        for (String name : new String[] { "Name", "Jumin", "Email", "Recv" }) {
            String value = p.get(name);
            if (value != null && !value.isEmpty()) r.user.info.put(name, value);
        }
        return reply("Code", "100", "ReturnValue1", r.user.info.getOrDefault("Recv", ""));
    }

    /** The CP's receiver fields (none are set up here) and the values the user saved (+p+seq+f+value…). */
    private static String recvList(Request r) {
        if (r.user == null) return reply("RCode", "900", "RMsg", "unknown user");
        StringBuilder sb = new StringBuilder("<RCode>100</RCode><RMsg></RMsg><Recvs></Recvs><Values>");
        for (String entry : r.user.info.getOrDefault("Recv", "").split("\\+p\\+")) {
            String[] kv = entry.split("\\+f\\+", 2);
            if (kv.length == 2) sb.append("<Value>").append(element("RecvSeq", kv[0])).append(element("RecvValue", kv[1])).append("</Value>");
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><Result>" + sb + "</Values></Result>";
    }

    /** Gives a coupon's item once; unpaid (refused) unless a test's own call set payments paid. */
    private static String consumeCoupon(Request r) {
        if (r.user == null) return reply("Code", "900", "Message", "unknown user");
        Map<String, String> p = r.p();
        String serviceCode = coupons.get(p.get("cpnCode"));
        if (serviceCode == null) return reply("Code", "301", "Message", "no such coupon");
        if (!paid) return reply("Code", "902", "Message", "coupon not approved");
        coupons.remove(p.get("cpnCode"));
        Item item = item(serviceCode);
        p.put("ORDER_NO", "C" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + (orders.size() + 1));
        orders.add(p);
        return reply("Code", "100", "ReturnValue1", p.get("ORDER_NO"), "ReturnValue2", "CPN" + orders.size(),
                "ReturnValue3", ParamEncryptor.encrypt("PARAM_KEY_PLACEHOLDER", item.fields.get("ITEM_SEQ")),
                "ReturnValue4", item.fields.get("ITEM_NM"));
    }

    /** The phone check's P, under whichever of the code's SMS keys it was encrypted with. */
    private static Map<String, String> smsFields(Request r, String field) {
        for (String key : SMS_KEYS) {
            try {
                Map<String, String> p = Request.fields(r.query.get("P"), key);
                if (p.containsKey(field)) return p;
            } catch (IllegalArgumentException e) {
                // another key
            }
        }
        return new HashMap<String, String>();
    }

    /** Sends a 6-digit code to the phone (kept in sms) for a 13-digit Jumin; ServerInfo names the check. */
    private static String phoneAuth(Request r) {
        Map<String, String> p = smsFields(r, "Phone");
        if (p.getOrDefault("Phone", "").isEmpty() || !p.getOrDefault("Jumin", "").matches("\\d{13}")
                || p.getOrDefault("Provider", "null").equals("null"))
            return reply("Code", "400", "Message", "wrong phone, Jumin or carrier");
        String code = String.format("%06d", (int) (Math.random() * 1000000));
        String serverInfo = "SMS" + (smsChecks.size() + 1) + Long.toHexString(System.nanoTime());
        smsChecks.put(serverInfo, new String[] { p.get("Phone"), code, null });
        sms.add(new String[] { p.get("Phone"), code });
        return reply("Code", "100", "ReturnValue1", serverInfo);
    }

    private static String phoneAuthVerify(Request r) {
        Map<String, String> p = smsFields(r, "ServerInfo");
        String[] check = smsChecks.get(p.get("ServerInfo"));
        if (check == null || !check[1].equals(p.get("OTP"))) return reply("Code", "300", "Message", "wrong code");
        check[2] = Long.toHexString(Double.doubleToLongBits(Math.random()));
        return reply("Code", "100", "ReturnValue2", check[2]);
    }

    /** Sends the receipt of one of the user's paid orders. */
    private static String receipt(Request r) {
        if (r.user == null) return reply("Code", "900", "Message", "unknown user");
        Map<String, String> p = r.p();
        for (Map<String, String> order : orders) {
            if (p.get("orderNum") != null && p.get("orderNum").equals(order.get("ORDER_NO"))) {
                receipts.add(new String[] { p.get("email"), p.get("orderNum") });
                return reply("Code", "100");
            }
        }
        return reply("Code", "400", "Message", "no such order");
    }

    // The Korean payment methods: phone billing and the vouchers' logins and inquiries.
    /** Voucher balances by login/inquiry path: "UserID/UserPW" or a gift number → balance. */
    public static final Map<String, Map<String, String>> vouchers = new HashMap<String, Map<String, String>>();

    static {
        routes.put("/Payment/Do.aspx", PaymentServer::phonePayment);
        for (String path : new String[] { "CultureLogin", "HappyLogin", "BookLogin", "TeencashInquiry", "OncashInquiry", "GameInquiry", "EggmoneyInquiry" })
            routes.put("/Payment/" + path + ".aspx", PaymentServer::voucherBalance);
    }

    /** A voucher account ("id/password") or gift number with its balance, on a login/inquiry path such as /Payment/CultureLogin.aspx. */
    public static synchronized void voucher(String path, String key, String balance) {
        vouchers.computeIfAbsent(path, p -> new HashMap<String, String>()).put(key, balance);
    }

    /** Phone billing: A is the user's CommKey and P the phone number encrypted with the A value the app keeps. */
    private static String phonePayment(Request r) {
        User user = null;
        for (User u : users.values()) if (u.commKey.equals(r.query.get("A"))) user = u;
        if (user == null) return reply("Code", "900", "Message", "unknown user");
        Map<String, String> p = new LinkedHashMap<String, String>(r.query);
        p.put("USER_PHONNUM", ParamEncryptor.decrypt(ParamEncryptor.encrypt(K0, user.appKey), r.query.get("P")));
        orders.add(p);
        if (!paid) return reply("Code", "902", "Message", "payment not approved");
        String orderNo = "T" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + orders.size();
        p.put("ORDER_NO", orderNo);
        return reply("Code", "100", "ReturnValue1", orderNo);
    }

    /** A voucher login or inquiry: the balance of the account or gift number given (RV2, RV3: the account's customer and certificate numbers). */
    private static String voucherBalance(Request r) {
        if (r.user == null) return reply("Code", "900", "Message", "unknown user");
        Map<String, String> p = r.p();
        String gift = p.get("CardNo") != null ? p.get("CardNo") : p.get("CouponNo");
        String key = gift == null || gift.isEmpty() ? p.get("UserID") + "/" + p.get("UserPW") : gift;
        Map<String, String> balances = vouchers.get(r.path);
        String balance = balances == null ? null : balances.get(key);
        if (balance == null) return reply("Code", "301", "Message", "조회된 상품권 정보가 없습니다.");
        return reply("Code", "100", "ReturnValue1", balance, "ReturnValue2", "C" + Integer.toHexString(key.hashCode()),
                "ReturnValue3", Long.toHexString(System.nanoTime()));
    }

    private static String payMethodList(Item item) {
        StringBuilder sb = new StringBuilder("<PayMthds>");
        for (String[] m : item.payMethods) {
            sb.append("<PayMthd>").append(element("PAY_MTHD", m[0])).append(element("PAY_MTHD_GRP", m[1]))
                    .append(element("PAY_MTHD_NM", m[2])).append("<PAY_CRCY_LIST>");
            for (int i = 3; i < m.length; i++) sb.append("<Item>").append(element("CRCY", m[i])).append("</Item>");
            sb.append("</PAY_CRCY_LIST></PayMthd>");
        }
        return sb.append("</PayMthds>").toString();
    }

    private static String list(String name, List<String[]> rows, String... columns) {
        StringBuilder sb = new StringBuilder("<" + name + ">");
        for (String[] row : rows) {
            sb.append("<Item>");
            for (int i = 0; i < columns.length; i++) sb.append(element(columns[i], row[i]));
            sb.append("</Item>");
        }
        return sb.append("</" + name + ">").toString();
    }

    private static String group(String name, Map<String, String> values) {
        if (values.isEmpty()) return "";
        StringBuilder sb = new StringBuilder("<" + name + ">");
        for (Map.Entry<String, String> e : values.entrySet()) sb.append(element(e.getKey(), e.getValue()));
        return sb.append("</" + name + ">").toString();
    }

    // The store purchases' paths (OuterBillCode 2 Google, 3 NHN, 4 T store, 5 MOL store).
    /** The store purchases checked once (Google token, NHN payment, T store txid): a second check is refused. */
    private static final Set<String> storeChecks = new HashSet<String>();
    /** Google orders opened by DigitalOrderHistory with Status 1: payload → their fields. */
    private static final Map<String, Map<String, String>> googleOrders = new HashMap<String, Map<String, String>>();

    static {
        routes.put("/OuterBill/DigitalOrderHistory.aspx", PaymentServer::orderHistory);
        routes.put("/OuterBill/OuterBillPaymentCheck.aspx", PaymentServer::outerBillCheck);
        routes.put("/OuterBill/DigitalOrderAdd.aspx", PaymentServer::orderAdd);
        routes.put("/DigitalItem/ItemPayment/ReturnPage/MolpointsPayout.aspx", PaymentServer::molPayout);
    }

    /** What a run through the example (README) can buy in the stores: PAY_KD 1 to 5 (Google twice, NHN, T store, MOL store). */
    public static synchronized void storeItems() {
        String[][] stores = { { "9000011", "1" }, { "9000012", "2" }, { "9000013", "3" }, { "9000014", "4" }, { "9000015", "5" } };
        for (String[] store : stores) {
            item(store[0]).set("ITEM_NM", "Gem pack").set("CP_SEQ", "1001").set("CP_NM", "P2 Raiders").set("PAY_KD", store[1])
                    .set("ITEM_QTY", "100").payMethod("1", "1", "휴대폰", "KRW").price("KRW", "1100");
        }
        item("9200015").set("APP_SEQ", "2001").set("APP_IN_CRCY_NM", "Gem").set("CP_SEQ", "1001").set("CP_NM", "P2 Raiders")
                .payMethod("85", "85", "MOL PIN", "MYR");
        Item mol = item("9000015");
        mol.marketApp.put("MOLSTORE_AID", ParamEncryptor.encrypt("PARAM_KEY_PLACEHOLDER", "MOLAPP0001"));
        mol.marketApp.put("MOLSTORE_KEY", ParamEncryptor.encrypt("PARAM_KEY_PLACEHOLDER", "MOLSECRET0001"));
        mol.marketItem.put("MOLSTORE_AMOUNT", ParamEncryptor.encrypt("PARAM_KEY_PLACEHOLDER", "500"));
        mol.marketItem.put("MOLSTORE_CURRENCYCODE", "MYR");
        mol.marketItem.put("MOLSTORE_DESCRIPTION", ParamEncryptor.encrypt("PARAM_KEY_PLACEHOLDER", "Gem pack"));
        mol.marketItem.put("MOLSTORE_CUSTOMERID", ParamEncryptor.encrypt("PARAM_KEY_PLACEHOLDER", "player1"));
    }

    /** Status 1 opens a Google order (RV1: its payload, encrypted); Status 0 closes it as paid (OuterBillOrderNo: the payload). */
    private static String orderHistory(Request r) {
        if (r.user == null) return reply("Code", "900", "Message", "unknown user");
        Map<String, String> p = r.p();
        p.putAll(r.pp());
        if ("1".equals(p.get("Status"))) {
            String payload = "GP" + (googleOrders.size() + 1) + Long.toHexString(System.nanoTime());
            googleOrders.put(payload, p);
            return reply("Code", "100", "ReturnValue1", ParamEncryptor.encrypt("PAYLOAD_KEY_HERE", payload));
        }
        Map<String, String> order = googleOrders.remove(p.get("OuterBillOrderNo"));
        if (order == null) return reply("Code", "300", "Message", "no such order");
        return storeOrder(order, p);
    }

    /** Checks a store purchase once; T store's signed check (POST, SIGNDATA) answers the receipt's verification (RV1, JSON). */
    private static String outerBillCheck(Request r) {
        if (r.user == null) return reply("Code", "900", "Message", "unknown user");
        Map<String, String> pp = r.pp();
        String id = pp.containsKey("TOKEN") ? pp.get("TOKEN") : pp.containsKey("TXID") ? pp.get("TXID") : pp.get("PAYMENT_SEQ");
        if (id == null || id.isEmpty() || storeChecks.contains(id)) return reply("Code", "300", "Message", "no such purchase or checked before");
        if (!pp.containsKey("SIGNDATA")) {
            storeChecks.add(id);
            return reply("Code", "100");
        }
        try {
            JSONObject receipt = new JSONObject(new String(Base64.getDecoder().decode(ParamEncryptor.decrypt(r.key(), pp.get("SIGNDATA"))), StandardCharsets.UTF_8));
            if (!receipt.optString("appid").equalsIgnoreCase(pp.get("APPID")) || !id.equals(receipt.optString("txid")))
                return reply("Code", "300", "Message", "receipt of another purchase");
            storeChecks.add(id);
            JSONObject product = new JSONObject().put("product_id", receipt.optString("product_id")).put("appid", receipt.optString("appid")).put("txid", id);
            return reply("Code", "100", "ReturnValue1", new JSONObject().put("status", 0).put("detail", "0000").put("message", "정상")
                    .put("count", 1).put("product", new JSONArray().put(product)).toString());
        } catch (Exception e) {
            return reply("Code", "300", "Message", "receipt not readable");
        }
    }

    /** Adds a paid store order (an NHN payment must have been checked); RV1: its number. */
    private static String orderAdd(Request r) {
        if (r.user == null) return reply("Code", "900", "Message", "unknown user");
        Map<String, String> p = r.p();
        p.putAll(r.pp());
        if ("3".equals(p.get("OuterBillCode")) && !storeChecks.contains(p.get("PGID"))) return reply("Code", "300", "Message", "payment not checked");
        return storeOrder(p, p);
    }

    private static String storeOrder(Map<String, String> order, Map<String, String> fields) {
        if (!fields.getOrDefault("TotalPrice", "").matches("[1-9][0-9]*(\\.[0-9]+)?")) return reply("Code", "400", "Message", "wrong price");
        order.putAll(fields);
        order.put("ORDER_NO", "S" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + (orders.size() + 1));
        orders.add(order);
        return reply("Code", "100", "ReturnValue1", order.get("ORDER_NO"));
    }

    /** Pays a MOL store order out once, for its amount and currency; RV2: the quantity (the item's ITEM_QTY, else 1). */
    private static String molPayout(Request r) {
        if (r.user == null) return reply("Code", "900", "Message", "unknown user");
        Map<String, String> p = r.p();
        for (Map<String, String> order : orders) {
            if ("5".equals(order.get("OuterBillCode")) && order.get("ORDER_NO").equals(p.get("ORDER_NO")) && order.get("TotalPrice").equals(p.get("AMOUNT"))
                    && order.get("PAY_CRCY").equals(p.get("CURRENCY_CODE")) && order.put("PAYOUT", "Y") == null) {
                String quantity = "1";
                for (Item item : items.values()) {
                    if (order.get("ITEM_SEQ").equals(item.fields.get("ITEM_SEQ"))) quantity = item.fields.getOrDefault("ITEM_QTY", quantity);
                }
                return reply("Code", "100", "ReturnValue1", order.get("ORDER_NO"), "ReturnValue2", quantity);
            }
        }
        return reply("Code", "300", "Message", "no such MOL store order or paid out before");
    }

    /** A reply of root fields given as name, value, name, value… */
    public static String reply(String... nameValues) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><Result>");
        for (int i = 0; i < nameValues.length; i += 2) sb.append(element(nameValues[i], nameValues[i + 1]));
        return sb.append("</Result>").toString();
    }

    public static String element(String name, String value) {
        if (value == null) value = "";
        return "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + name + ">";
    }

    /** "k=v&k=v" as a map; a value is everything after the first '=', form-decoded (%XX, '+') as a real server does. */
    static Map<String, String> split(String s) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (String part : s.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) map.put(part.substring(0, eq), URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }
}
