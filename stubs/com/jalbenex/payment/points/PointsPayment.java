// Stand-in for MOL's PIN (MOL points card) and wallet payments (MOL's payment pages can't be had
// here). Nothing is paid: the listener gets A10002 (the user left MOL's page unpaid) unless a
// test's own call to setPaid(amount, currencyCode) made payments paid; then it gets A10000 with a
// new paymentId, the amount asked (a PIN payment asks none: the card's value set by the test) and
// the request's referenceId and customerId. The answer comes on the main thread.
package com.jalbenex.payment.points;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.jalbenex.payment.PaymentListener;
import com.jalbenex.payment.model.PaymentConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class PointsPayment {
    private static final AtomicInteger payments = new AtomicInteger();
    private static Long paidAmount;
    private static String paidCurrency;

    /** A test's own call: payments from now on are paid (a PIN card of this value); null amount: unpaid. */
    public static synchronized void setPaid(Long amount, String currencyCode) {
        paidAmount = amount;
        paidCurrency = currencyCode;
    }

    public static void pinPay(Activity activity, PaymentConfig config, Bundle request, PaymentListener listener) {
        pay(1, request, listener);
    }

    public static void walletPay(Activity activity, PaymentConfig config, Bundle request, PaymentListener listener) {
        pay(2, request, listener);
    }

    private static synchronized void pay(final int code, Bundle request, final PaymentListener listener) {
        final Bundle result = new Bundle();
        result.putString("referenceId", request.getString("referenceId"));
        result.putString("customerId", request.getString("customerId"));
        if (paidAmount == null) {
            result.putString("result", "A10002");
            result.putString("resultInfo", "User cancel the payment.");
        } else {
            result.putString("result", "A10000");
            result.putString("resultInfo", "Congratulation! You have successful paid ");
            result.putString("paymentId", "MP" + payments.incrementAndGet());
            result.putLong("amount", request.containsKey("amount") ? request.getLong("amount") : paidAmount);
            result.putString("currencyCode", request.containsKey("currencyCode") ? request.getString("currencyCode") : paidCurrency);
            result.putString("paymentStatusDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date()));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onBack(code, result);
            }
        });
    }
}
