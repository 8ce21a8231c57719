/*
 * Builds the global payment chooser from per-method on/off settings read through coreLogic. Each
 * setting is paired by array position with an image button. Buttons whose setting is "Y" are
 * packed two per row into six horizontal rows, with each row's original spacer view between them.
 * Every button except the temp one gets a click listener that receives this activity. The payment
 * data taken from TTPActDigitalMain is later written out by requestCardPayment or
 * requestAltPayment, which also pass reference and key fields that must be filled before either is
 * called. Any exception during setup shows an error toast and closes the screen.
 */
package com.ralbetor.ttp.view;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralbetor.ttp.data.DigitalData;

/**
 * TTPActPayGlobal: Displays available global payment options and launches the selected flow.
 * Payment option availability is controlled by dynamic configuration values.
 */
public class TTPActPayGlobal extends TTPActBase {

    /**
     * One setting string per payment method, read in StartTTPActivity; only the exact value "Y"
     * shows a method.
     */
    private String cardUsFlag, paypalFlag, molFlag, cherryFlag, myCardWalletFlag,
            myCardInGameFlag, molCouponFlag, gudangFlag, gameOnFlag, uniPinFlag;

    String paramValue, appParam;
    /**
     * paymentRef is passed by requestCardPayment and paymentRefAlt by requestAltPayment; neither
     * is assigned in StartTTPActivity.
     */
    String paymentRef, paymentRefAlt;
    /**
     * Passed as they stand by both save methods, so they must hold the chosen method's values
     * before either runs.
     */
    String paymentSubKey, paymentKey, appParamSuffix;
    /**
     * Snapshot of TTPActDigitalMain.paymentData taken during setup; it stays null if setup fails
     * before that point, and both save methods dereference it.
     */
    DigitalData digitalMainData;

    @Override
    protected void StartTTPActivity() {
        super.StartTTPActivity();

        // Any exception in this block lands in the catch, for example a view that findViewById
        // cannot find and that is then used, or a failed cast.
        try {
            paramValue = coreLogic.readPref("ParamValue");

            // quả cờ cho các dạng thanh toán khu vực US - PAYPAL - Mol
            cardUsFlag = coreLogic.readPref("AppUsePayCardUS");
            paypalFlag = coreLogic.readPref("AppUsePayPaypal");
            molFlag = coreLogic.readPref("AppUsePayMol");

            //체리
            cherryFlag = coreLogic.readPref("AppUsePayCherry");

            //마이카드
            myCardWalletFlag = coreLogic.readPref("AppUsePayMyCardEWallet");
            myCardInGameFlag = coreLogic.readPref("AppUsePayMyCardInGame");

            //몰쿠폰
            molCouponFlag = coreLogic.readPref("AppUsePayMolCoupon");

            //구당
            gudangFlag = coreLogic.readPref("AppUsePayGudang");
            //게임온
            gameOnFlag = coreLogic.readPref("AppUsePayGameOn");
            //유니핀
            uniPinFlag = coreLogic.readPref("AppUsePayUniPin");

            // app param
            appParam = coreLogic.readPref("AppParam");

            if (myCardInGameFlag.equals("Y") && molCouponFlag.equals("Y")) {
                gameOnFlag.equals("Y");
            }

            // Must match buttonList index by index: ten setting values, then a fixed "N" so the
            // return button is never placed and a fixed "Y" so the temp button is always placed.
            String[] payButtonFlag = {cardUsFlag, paypalFlag, molFlag, cherryFlag, myCardWalletFlag,
                    myCardInGameFlag, molCouponFlag, gudangFlag, gameOnFlag, uniPinFlag, "N", "Y"};

            digitalMainData = TTPActDigitalMain.paymentData;

            ImageButton buttonPayOptionUS = (ImageButton) findViewById(cTTPView.getIdentifier("ttp_global_button_creditcard"));
            ImageButton buttonPayOptionPaypal = (ImageButton) findViewById(cTTPView.getIdentifier("ttp_global_button_paypal"));
            ImageButton buttonPayOptionMol = (ImageButton) findViewById(cTTPView.getIdentifier("ttp_global_button_molpoint"));
            ImageButton buttonPayOptionCherry = (ImageButton) findViewById(cTTPView.getIdentifier("ttp_global_button_cherrycredit"));
            ImageButton buttonPayOptionMyCardWallet = (ImageButton) findViewById(cTTPView.getIdentifier("ttp_global_button_mycard"));
            ImageButton buttonPayOptionMyCardInGame = (ImageButton) findViewById(cTTPView.getIdentifier("ttp_global_button_mycard_ingame"));
            ImageButton buttonPayOptionMolCoupon = (ImageButton) findViewById(cTTPView.getIdentifier("ttp_global_button_molpoint_coupon"));
            ImageButton buttonPayReturn = (ImageButton) findViewById(cTTPView.getIdentifier("ttp_global_button_korea"));
            ImageButton buttonPayOptionTemp = (ImageButton) findViewById(cTTPView.getIdentifier("ttp_global_button_temp"));
            ImageButton buttonPayOptionGudang = (ImageButton) findViewById(cTTPView.getIdentifier("ttp_global_button_gudang"));
            ImageButton buttonPayOptionGameOn = (ImageButton) findViewById(cTTPView.getIdentifier("ttp_global_button_gameon"));
            ImageButton buttonPayOptionUniPin = (ImageButton) findViewById(cTTPView.getIdentifier("ttp_global_button_unipin"));

            // Parallel to payButtonFlag; reordering one array without the other would place the
            // wrong buttons.
            ImageButton[] buttonList = {buttonPayOptionUS, buttonPayOptionPaypal, buttonPayOptionMol,
                    buttonPayOptionCherry, buttonPayOptionMyCardWallet, buttonPayOptionMyCardInGame,
                    buttonPayOptionMolCoupon, buttonPayOptionGudang, buttonPayOptionGameOn, buttonPayOptionUniPin, buttonPayReturn, buttonPayOptionTemp};

            LinearLayout layoutLineOne = (LinearLayout) findViewById(cTTPView.getIdentifier("ttp_global_layout_one"));
            LinearLayout layoutLineTwo = (LinearLayout) findViewById(cTTPView.getIdentifier("ttp_global_layout_two"));
            LinearLayout layoutLineThree = (LinearLayout) findViewById(cTTPView.getIdentifier("ttp_global_layout_three"));
            LinearLayout layoutLineFour = (LinearLayout) findViewById(cTTPView.getIdentifier("ttp_global_layout_four"));
            LinearLayout layoutLineFive = (LinearLayout) findViewById(cTTPView.getIdentifier("ttp_global_layout_five"));
            LinearLayout layoutLineSix = (LinearLayout) findViewById(cTTPView.getIdentifier("ttp_global_layout_six"));

            // Each row's second child is saved as its spacer before removeAllViews empties the
            // rows, so it can be re-added between that row's buttons.
            LinearLayout layoutSpace = (LinearLayout) layoutLineOne.getChildAt(1);
            LinearLayout layoutSpace2 = (LinearLayout) layoutLineTwo.getChildAt(1);
            LinearLayout layoutSpace3 = (LinearLayout) layoutLineThree.getChildAt(1);
            LinearLayout layoutSpace4 = (LinearLayout) layoutLineFour.getChildAt(1);
            LinearLayout layoutSpace5 = (LinearLayout) layoutLineFive.getChildAt(1);
            LinearLayout layoutSpace6 = (LinearLayout) layoutLineSix.getChildAt(1);

            // remove all
            layoutLineOne.removeAllViews();
            layoutLineTwo.removeAllViews();
            layoutLineThree.removeAllViews();
            layoutLineFour.removeAllViews();
            layoutLineFive.removeAllViews();
            layoutLineSix.removeAllViews();

            // Example with US, Mol and Cherry enabled: US goes into row one (1 child) and its
            // spacer follows (2). Mol fills row one (3), so no spacer is added. Cherry finds row
            // one full and starts row two with a spacer, and the always-on temp button completes
            // row two. Six rows of two hold twelve buttons, more than the eleven entries that can
            // be "Y".
            for (int i = 0; i < payButtonFlag.length; i++) {
                // place each enabled button in the first row that has fewer than three children
                if (payButtonFlag[i].equals("Y")) {
                    if (layoutLineOne.getChildCount() != 3) {
                        layoutLineOne.addView(buttonList[i]);
                        // A spacer is added only after a row's first button, so a row ends as
                        // button, spacer, button, or as a lone button plus spacer.
                        if (layoutLineOne.getChildCount() != 3)
                            layoutLineOne.addView(layoutSpace);
                    } else if (layoutLineTwo.getChildCount() != 3) {
                        layoutLineTwo.addView(buttonList[i]);

                        if (layoutLineTwo.getChildCount() != 3)
                            layoutLineTwo.addView(layoutSpace2);
                    } else if (layoutLineThree.getChildCount() != 3) {
                        layoutLineThree.addView(buttonList[i]);

                        if (layoutLineThree.getChildCount() != 3)
                            layoutLineThree.addView(layoutSpace3);
                    } else if (layoutLineFour.getChildCount() != 3) {
                        layoutLineFour.addView(buttonList[i]);

                        if (layoutLineFour.getChildCount() != 3)
                            layoutLineFour.addView(layoutSpace4);
                    } else if (layoutLineFive.getChildCount() != 3) {
                        layoutLineFive.addView(buttonList[i]);

                        if (layoutLineFive.getChildCount() != 3)
                            layoutLineFive.addView(layoutSpace5);
                    } else if (layoutLineSix.getChildCount() != 3) {
                        layoutLineSix.addView(buttonList[i]);

                        if (layoutLineSix.getChildCount() != 3)
                            layoutLineSix.addView(layoutSpace6);
                    }
                }
            }

            // set onclick listeners
            buttonPayOptionUS.setOnClickListener(new GlobalProduct22ClickListener(this));
            // Listeners are attached whether or not the button was placed above; each listener
            // gets this activity to act on.
            buttonPayOptionPaypal.setOnClickListener(new GlobalProduct11ClickListener(this));
            buttonPayOptionMol.setOnClickListener(new GlobalProduct31ClickListener(this));
            buttonPayOptionCherry.setOnClickListener(new GlobalPayOption34ClickListener(this));
            buttonPayOptionMyCardWallet.setOnClickListener(new GlobalPayOption37ClickListener(this));
            buttonPayOptionMyCardInGame.setOnClickListener(new GlobalPayOption36ClickListener(this));
            buttonPayOptionMolCoupon.setOnClickListener(new GlobalPayOption32ClickListener(this));
            buttonPayReturn.setOnClickListener(new GlobalPayReturnClickListener(this));
            buttonPayOptionGudang.setOnClickListener(new GlobalPayOption38ClickListener(this));
            buttonPayOptionGameOn.setOnClickListener(new GlobalProduct39ClickListener(this));
            buttonPayOptionUniPin.setOnClickListener(new GlobalProduct40ClickListener(this));
        } catch (Exception e) {
            // Setup failures are logged and reported only with a generic error toast, and the
            // activity closes instead of showing a partial chooser.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), cTTPView.getStringResId("ttp_msg_error_set_data"), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Saves the selected payment item method.
     */
    public final void requestCardPayment() {
        // 결제수단 정보 저장
        coreLogic.savePayItemMethod(digitalMainData.itemSeq, digitalMainData.itemName, digitalMainData.cpSeq, digitalMainData.cpName, paymentRef, appParamSuffix, paymentKey, paymentSubKey);
    }

    /**
     * Saves the selected payment app.
     */
    public final void requestAltPayment() {
        // Unlike requestCardPayment, this saves the app sequence and in-currency name instead of
        // the item sequence and name, with paymentRefAlt as the reference.
        coreLogic.savePayApp(digitalMainData.appSeq, digitalMainData.appInCrcyName, digitalMainData.cpSeq, digitalMainData.cpName, paymentRefAlt, appParamSuffix, paymentKey, paymentSubKey);
    }

}
