package com.jalbenex.payment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.jalbenex.payment.device.DeviceInfo;
import com.jalbenex.payment.server.CarrierBillingServer;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MOLPaymentTest {
    /**
     * Set by the callback. carrierBilling polls it, so null means no answer yet.
     */
    private Bundle result;

    /** Carrier billing through MOLPayment against the stand-in server; OK on each dialog, time driven by the looper. */
    private Bundle carrierBilling(String secretKey, String referenceId) throws Exception {
        CarrierBillingServer.start();
        CarrierBillingServer.addMerchant("MOLAPP", "secret");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle request = new Bundle();
        request.putString("referenceId", referenceId);
        request.putLong("amount", 1000);
        request.putString("currencyCode", "MYR");
        request.putString("description", "Gems");
        request.putString("customerId", "user1");
        result = null;
        new MOLPayment(activity, secretKey, "MOLAPP").carrierBilling(activity, request, (code, data) -> result = data);
        // Waits up to a minute of real time. If no answer comes, null is returned and the caller's
        // getString then throws.
        long end = System.currentTimeMillis() + 60000;
        while (result == null && System.currentTimeMillis() < end) {
            // Advancing the looper clock five seconds per round lets timed work run without
            // waiting for it in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Confirms every dialog except progress ones, as a user pressing OK would.
            if (dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog)) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
            Thread.sleep(10);
        }
        return result;
    }

    @Test
    public void carrierBillingWaitsForThePaymentThenReturnsIt() throws Exception {
        // An unpaid reference ends with "A10005". After setPaid, the same flow returns "A10000"
        // with the request's values.
        assertEquals("A10005", carrierBilling("secret", "R1").getString("result"));

        CarrierBillingServer.setPaid("R2");
        Bundle paid = carrierBilling("secret", "R2");
        assertEquals("A10000", paid.getString("result"));
        assertEquals("R2", paid.getString("referenceId"));
        assertEquals(1000, paid.getLong("amount"));
        assertEquals("MYR", paid.getString("currencyCode"));
    }

    @Test
    public void carrierBillingWithAWrongKeyIsRefused() throws Exception {
        assertEquals("40103", carrierBilling("wrong", "R3").getString("result"));
    }

    @Test
    public void carrierBillingSendsItsSmsWhenTheAppTargetsACurrentAndroid() throws Exception {
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 35;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSubscriberId("502161234567890");
        // Clearing DeviceInfo's initialized flag makes it read the device again, here with the
        // subscriber id set above. The finally block clears it too, so the next test also starts
        // fresh.
        Field initialized = DeviceInfo.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        // Makes Robolectric check the export flag of receivers registered during the flow.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        try {
            CarrierBillingServer.setPaid("R4");
            assertEquals("A10000", carrierBilling("secret", "R4").getString("result"));
            assertEquals("36888", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
            initialized.set(null, false);
        }
    }
}
