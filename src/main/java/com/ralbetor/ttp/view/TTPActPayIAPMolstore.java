/*
 * Starts a Molstore in-app purchase order. Setup copies the IAP reference ID, pay method, app
 * parameter and output bundle from the launching intent's extras. It then reads the CP, item,
 * country and Expr1 preferences and hands this activity to MolstoreOrderRunnable on a new thread.
 * Unlike the other payment screens, a failure while starting the thread shows the exception's
 * message but leaves the activity open.
 */
package com.ralbetor.ttp.view;

import android.os.Bundle;
import android.widget.Toast;

import com.ralbetor.ttp.core.ApiResponse;
import com.ralbetor.ttp.core.CoreLogic;

/**
 * TTPActPayIAPMolstore: Handles the Molstore IAP flow, running the order processing on a background thread.
 */
public class TTPActPayIAPMolstore extends TTPActBase {
    String expr1;
    String payMethod;
    ApiResponse molstoreDataA;
    ApiResponse molstoreDataB;
    CoreLogic cTTPLogic;
    /**
     * Stays empty only when the intent carries no extras at all.
     */
    String appParam = "";
    Bundle outputBundle;
    String referenceId;
    String cpSeq;
    String itemSeq;
    String countryCode;
    String extraParam;

    @Override
    protected void StartTTPActivity() {
        super.StartTTPActivity();

        // This activity uses its own CoreLogic instance, created here, for its preference reads.
        cTTPLogic = new CoreLogic(this);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            appParam = bundle.getString("APP_PARAM");
            String iapProductId = bundle.getString("IAP_MOLSTORE_AID");
            String iapKeyValue = bundle.getString("IAP_MOLSTORE_KEY");
            referenceId = bundle.getString("IAP_MOLSTORE_REFERENCEID");
            String amount = bundle.getString("IAP_MOLSTORE_AMOUNT");
            String currencyCode = bundle.getString("IAP_MOLSTORE_CURRENCYCODE");
            String description = bundle.getString("IAP_MOLSTORE_DESCRIPTION");
            String customerId = bundle.getString("IAP_MOLSTORE_CUSTOMERID");
            payMethod = bundle.getString("IAP_MOLSTORE_PAYMETHOD");
            Bundle extraInfo = bundle.getBundle("IAP_MOLSTORE_OUTPUT");
            outputBundle = extraInfo;
        }

        // Read whether or not extras were present, so these are set before the thread starts.
        cpSeq = cTTPLogic.readPref("PayCPSeq");
        itemSeq = cTTPLogic.readPref("PayItemSeq");
        countryCode = cTTPLogic.readPref("CountryCode");
        expr1 = cTTPLogic.readPref("Expr1");

        try {
            // 화면 처리 쓰레드 생성 및 실행
            Thread thread = new Thread(new MolstoreOrderRunnable(this));
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
