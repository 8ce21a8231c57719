package com.ralbetor.ttp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import com.ralbetor.ttp.api.XmlApiClient;
import com.ralbetor.ttp.data.CartEntry;
import com.ralbetor.ttp.data.DigitalData;
import com.ralbetor.ttp.stub.PaymentServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class CoreLogicServerTest {
    @After
    public void tearDown() {
        // PaymentServer keeps its state in static fields, so each test stops and wipes it to keep
        // the next one independent.
        PaymentServer.stop();
        PaymentServer.reset();
    }

    @Test
    public void registersThenLoadsItemThroughEncryptedParams() throws Exception {
        PaymentServer.start();
        PaymentServer.item("9012").set("ITEM_NM", "Gold").set("CP_SEQ", "7").set("PAY_KD", "2")
                .payMethod("1", "1", "Phone", "KRW").price("KRW", "1100");
        // The key stored in the item's market app info comes back as
        // otherMarketAppInfo.googleBase64Key.
        PaymentServer.item("9012").marketApp.put("GOOGLE_BASE64KEY", "gkey");

        CoreLogic logic = new CoreLogic(RuntimeEnvironment.getApplication());
        // The CP set here is what register sends; the server keeps it as the user's AppCP.
        logic.SetCp("7");
        assertEquals("100", logic.register().code);
        assertTrue(logic.hasAppKey());
        assertEquals("7", PaymentServer.users.values().iterator().next().info.get("AppCP"));

        DigitalData data = logic.getMediation("9012");
        assertEquals("100", data.code);
        assertEquals("Gold", data.itemName);
        assertEquals("2", data.payKind);
        assertEquals("1", ((CartEntry) data.payMethods.get(0)).payMethod);
        assertEquals("1100", data.itemCrcyPrcList.get(0).price);
        assertEquals("gkey", data.otherMarketAppInfo.googleBase64Key);
    }

    @Test
    public void passwordIsKeptUnderTheDeviceIdPaddedToSixteen() throws Exception {
        PaymentServer.start();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId("35824005");
        CoreLogic logic = new CoreLogic(RuntimeEnvironment.getApplication());
        logic.SetCp("7");
        logic.register();
        assertEquals("100", logic.registerUser("Kim", "9001011234568", "", "pw1234").code);
        // The key is the device id right-padded with zeros to sixteen characters: "35824005"
        // becomes "3582400500000000".
        assertEquals("pw1234", ParamEncryptor.decrypt("3582400500000000", logic.readPref("TTPPWD")));
    }

    @Test
    public void aFailedFetchClosesItsConnection() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("ttp.server", "http://127.0.0.1:" + server.getLocalPort());
            // The fetch runs on another thread because this one has to accept and answer the
            // connection.
            Future<Document> doc = Executors.newSingleThreadExecutor().submit(() -> XmlApiClient.fetchXml("https://x/Comm/Receipt.aspx"));
            try (Socket s = server.accept()) {
                s.setSoTimeout(3000);
                InputStream in = s.getInputStream();
                // Reads the request until four line-end characters come in a row, the blank line
                // ending the headers; any other character resets the count.
                for (int n = 0, c; n < 4; n = c == '\r' || c == '\n' ? n + 1 : 0) c = in.read();
                // Content-Length 11 is the length of "<a>busy</a>".
                s.getOutputStream().write("HTTP/1.1 500 Busy\r\nContent-Length: 11\r\n\r\n<a>busy</a>".getBytes());
                assertNull(doc.get());
                // End of stream means the client closed its side; the three-second timeout makes a
                // connection left open fail instead of hang.
                assertEquals(-1, in.read());
            }
        }
    }

    @Test
    public void aPostLeavesRedirectsOnForOtherRequests() throws Exception {
        PaymentServer.start();
        // Turning the global default on first lets the assertion catch a post that leaves it off.
        HttpURLConnection.setFollowRedirects(true);
        XmlApiClient.postXml("https://x/OuterBill/OuterBillPaymentCheck.aspx", "A=1");
        assertTrue(HttpURLConnection.getFollowRedirects());
    }
}
