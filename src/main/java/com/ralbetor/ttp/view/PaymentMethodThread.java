/*
 * Fetches the payment methods for one item on a background thread and turns them into "Y"/"N"
 * flags on the activity. The first two characters of paramValue choose between the item and app
 * payment-method endpoints. The app is checked in or registered first, then its app key is sent
 * with the request, and the parsed reply is kept in the static TTPActDigitalMain.paymentData.
 * Flags are set from the method ids, overridden by saved settings, persisted with saveAppSettings
 * and reported to the UI with message 124. Message 90, with an error text, is sent instead if the
 * reply is missing or its code is not "100".
 */
package com.ralbetor.ttp.view;

import android.os.Looper;

import com.ralbetor.ttp.api.XmlApiClient;
import com.ralbetor.ttp.core.ApiResponse;
import com.ralbetor.ttp.core.CoreUtil;
import com.ralbetor.ttp.data.CartEntry;

import org.w3c.dom.Document;

final class PaymentMethodThread extends Thread {

    @Override
    public final void run() {
        // The thread has its own Looper; it is quit before Looper.loop(), so the loop ends once
        // what is due has run and the thread finishes after posting to the UI handler.
        Looper.prepare();
        // exitRequested is checked before and after the network work, so an activity that is
        // closing gets no further UI message.
        if (activity.exitRequested) {
            return;
        }
        // paramValue must have at least two characters, or substring throws; a prefix other than
        // 90 or 92 skips the request and leaves paymentData holding whatever the static field
        // already held.
        if (activity.paramValue.substring(0, 2).equals("90")) {
            if (activity.coreLogic.hasAppKey()) activity.coreLogic.checkIn(); else activity.coreLogic.register();
            Document xmlDoc = XmlApiClient.fetchXml((new StringBuilder(
                    "https://api.billing.example:7443/DigitalItem/ItemPayment/Step1GetPayMthd.aspx?A=")).append(activity.coreLogic.getAppKey())
                    .append("&I=").append(activity.paramValue).append("&C=").append(activity.countryCode).toString());
            // A null document stores null, which the check below reports as no item.
            TTPActDigitalMain.paymentData = xmlDoc == null ? null : 
                ApiResponse.parsePaymentInfo(xmlDoc);
        } else if (activity.paramValue.substring(0, 2).equals("92")) {
            if (activity.coreLogic.hasAppKey()) activity.coreLogic.checkIn(); else activity.coreLogic.register();
            Document xmlDoc = XmlApiClient.fetchXml((new StringBuilder(
                    "https://api.billing.example:7443/DigitalItem/AppPayment/Step1GetPayMthd.aspx?A=")).append(activity.coreLogic.getAppKey())
                    .append("&I=").append(activity.paramValue).append("&C=").append(activity.countryCode).toString());
            TTPActDigitalMain.paymentData = xmlDoc == null ? null :
                ApiResponse.parsePaymentInfo(xmlDoc);
        }
        if (activity.exitRequested) {
            return;
        }
        if (TTPActDigitalMain.paymentData == null || TTPActDigitalMain.paymentData.code == null
                || !TTPActDigitalMain.paymentData.code.equals("100")) {
            // The error text travels in statusMessage for the handler of message 90, and the
            // method flags are left untouched.
            activity.statusMessage = activity.cTTPView.getStringResource("ttp_msg_error_no_item");
            activity.uiHandler.sendEmptyMessage(90);
            Looper.myLooper().quitSafely();
            Looper.loop();
            return;
        }
        // Each method id must be a decimal integer string, because parseInt throws on anything
        // else, and ids with no case change nothing. Flags are only set to "Y" here, so a flag
        // left from an earlier run is not cleared.
        for (Object entry : TTPActDigitalMain.paymentData.payMethods) {
            CartEntry paymentItem = (CartEntry) entry;
            switch (Integer.parseInt(paymentItem.payMethod)) {
                case 1:
                    activity.usePayPhone = "Y";
                    continue;
                case 11:
                    activity.usePayPaypal = "Y";
                    continue;
                case 21:
                    activity.usePayCard = "Y";
                    continue;
                case 22:
                    activity.usePayCardGlobal = "Y";
                    continue;
                case 31:
                    activity.usePayMol = "Y";
                    continue;
                case 32:
                    activity.payMolCoupon = "Y";
                    continue;
                case 34:
                    activity.payCherry = "Y";
                    continue;
                case 36:
                    activity.payMycardIngame = "Y";
                    continue;
                case 37:
                    activity.payMycard = "Y";
                    continue;
                case 38:
                    activity.payGudang = "Y";
                    continue;
                case 39:
                    activity.payGameon = "Y";
                    continue;
                case 40:
                    activity.payUnipin = "Y";
                    continue;
                case 3:
                    activity.payCulture = "Y";
                    continue;
                case 4:
                    // Id 4 sets payBook as well as payGame.
                    activity.payGame = "Y";
                    activity.payBook = "Y";
                    continue;
                case 5:
                    activity.payBook = "Y";
                    continue;
                case 6:
                    activity.payHappy = "Y";
                    continue;
                case 7:
                    activity.payTeencash = "Y";
                    continue;
                case 8:
                    activity.payOncash = "Y";
                    continue;
                case 9:
                    activity.payEggmoney = "Y";
                    continue;
                case 15:
                    activity.payPayletterPhone = "Y";
                    continue;
            }
        }
        // The gift option is turned on when any of the gift flags was set above.
        if (CoreUtil.isNull(activity.payCulture) == false || CoreUtil.isNull(activity.payGame) == false || CoreUtil.isNull(activity.payBook) == false
                || CoreUtil.isNull(activity.payHappy) == false|| CoreUtil.isNull(activity.payTeencash) == false|| CoreUtil.isNull(activity.payOncash) == false
                || CoreUtil.isNull(activity.payEggmoney) == false) {
            activity.usePayGift = "Y";
        }
        // Saved "N" flags override what the server offered, so they must be applied after the
        // loop. Turning phone payment off also clears payPayletterPhone.
        if (CoreUtil.isNull(activity.savedPhoneFlag) == false && "N".equalsIgnoreCase(activity.savedPhoneFlag)) {
            activity.usePayPhone = "N";
            activity.payPayletterPhone = "N";
        }
        if (CoreUtil.isNull(activity.savedGiftFlag) == false && "N".equalsIgnoreCase(activity.savedGiftFlag)) {
            activity.usePayGift = "N";
        }
        if (CoreUtil.isNull(activity.savedCardFlag) == false && "N".equalsIgnoreCase(activity.savedCardFlag)) {
            activity.usePayCard = "N";
        }
        // itemList refers to the same list object as paymentData.payMethods.
        TTPActDigitalMain.itemList = TTPActDigitalMain.paymentData.payMethods;
        // Persists the final flags, after the saved overrides, together with appParam, countryCode
        // and paramValue, so the stored settings match what the UI is about to show.
        activity.coreLogic.saveAppSettings("BS", activity.usePayPhone, activity.usePayGift, activity.payCulture, activity.payGame, activity.payBook,
            activity.payHappy, activity.payTeencash, activity.payOncash, activity.payEggmoney, activity.usePayPaypal,
            activity.usePayCard, activity.usePayCardGlobal, activity.usePayMol, activity.payMolCoupon, activity.payCherry, activity.payMycard,
            activity.payMycardIngame, activity.payGudang, activity.payGameon, activity.payUnipin, activity.appParam, activity.countryCode,
            activity.paramValue, activity.payPayletterPhone);
        // Message 124 tells the UI that the flags and itemList are ready.
        activity.uiHandler.sendEmptyMessage(124);
        Looper.myLooper().quitSafely();
        Looper.loop();
        
        return;
    }

    /**
     * Set once in the constructor; run reads and writes all of its state through this activity,
     * whose fields the UI handler also reads.
     */
    private TTPActDigitalMain activity;

    public PaymentMethodThread(TTPActDigitalMain mainActivity)
    {
        super();
        activity = mainActivity;
    }

}
