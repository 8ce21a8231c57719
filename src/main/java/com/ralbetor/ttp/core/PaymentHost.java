/*
 * Callbacks a host supplies to the payment code: resource and view lookups by name, dialog views,
 * intents by tag, the CP and app values, and PayProcess, which receives the order data.
 */
package com.ralbetor.ttp.core;

import android.content.Intent;
import android.view.View;

public interface PaymentHost {
    int getStringResId(String name);
    String getStringResource(String name);
    int getLayoutResId(String name);
    int getIdentifier(String name);
    String GetCp();
    String GetApp();
    View getMolstoreDialogView();
    View getCalculatorDialogView();
    View getCouponCompleteDialogView();
    View getCouponDialogView();
    View getPayDualDialogView();
    View getKidsDialogView();
    View getPayConfirmDialogView();
    void PayProcess(String appParam, String orderNo, String itemSeq, String payMethod);
    Intent GetIntent(int tag);
}
