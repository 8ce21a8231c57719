package com.ralbetor.ttp.view;

import android.os.Looper;

import com.ralbetor.ttp.api.XmlApiClient;
import com.ralbetor.ttp.core.ApiResponse;
import com.ralbetor.ttp.core.CoreUtil;
import com.ralbetor.ttp.data.CartEntry;

import org.w3c.dom.Document;

/**
 * Background thread that asks the billing server which payment methods apply to the current item,
 * sets the activity's "Y"/"N" flags, then hands the result to the UI through uiHandler.
 */
final class PaymentMethodThread extends Thread {

    @Override
    public final void run() {
        // The thread has its own Looper; it is quit before Looper.loop(), so the loop ends once
        // what is due has run and the thread finishes after posting to the UI handler.
        Looper.prepare();
        if (activity.exitRequested) {
            return;
        }
        // The first two characters of paramValue choose the endpoint: "90" for item payments, "92"
        // for app payments. substring throws if paramValue is shorter than two characters.
        if (activity.paramValue.substring(0, 2).equals("90")) {
            if (activity.coreLogic.hasAppKey()) activity.coreLogic.checkIn(); else activity.coreLogic.register();
            Document xmlDoc = XmlApiClient.fetchXml((new StringBuilder(
                    "https://api.billing.example:7443/DigitalItem/ItemPayment/Step1GetPayMthd.aspx?A=")).append(activity.coreLogic.getAppKey())
                    .append("&I=").append(activity.paramValue).append("&C=").append(activity.countryCode).toString());
            // A null document leaves paymentData null, so the check below reports "no item".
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
        // Checked again after the network call, since exit may be requested while the request is
        // in flight.
        if (activity.exitRequested) {
            return;
        }
        // Only result code "100" counts as success. Anything else, a missing code or missing data
        // sends message 90 with the no-item text.
        if (TTPActDigitalMain.paymentData == null || TTPActDigitalMain.paymentData.code == null
                || !TTPActDigitalMain.paymentData.code.equals("100")) {
            activity.statusMessage = activity.cTTPView.getStringResource("ttp_msg_error_no_item");
            activity.uiHandler.sendEmptyMessage(90);
            Looper.myLooper().quitSafely();
            Looper.loop();
            return;
        }
        // Each entry's title is a numeric method id. Integer.parseInt throws on a non-numeric
        // title, and unknown ids are ignored.
        for (Object entry : TTPActDigitalMain.paymentData.payMethods) {
            CartEntry paymentItem = (CartEntry) entry;
            switch (Integer.parseInt(paymentItem.title)) {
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
                    activity.spareP = "Y";
                    continue;
                case 4:
                    // Id 4 sets spareR as well as spareU.
                    activity.spareU = "Y";
                    activity.spareR = "Y";
                    continue;
                case 5:
                    activity.spareR = "Y";
                    continue;
                case 6:
                    activity.spareQ = "Y";
                    continue;
                case 7:
                    activity.spareS = "Y";
                    continue;
                case 8:
                    activity.spareT = "Y";
                    continue;
                case 9:
                    activity.spareV = "Y";
                    continue;
                case 15:
                    activity.pendingAuthToken = "Y";
                    continue;
            }
        }
        // The gift option is turned on when any of the spare flags was set above.
        if (CoreUtil.isNull(activity.spareP) == false || CoreUtil.isNull(activity.spareU) == false || CoreUtil.isNull(activity.spareR) == false
                || CoreUtil.isNull(activity.spareQ) == false|| CoreUtil.isNull(activity.spareS) == false|| CoreUtil.isNull(activity.spareT) == false
                || CoreUtil.isNull(activity.spareV) == false) {
            activity.usePayGift = "Y";
        }
        // Saved "N" flags override what the server offered, so they must be applied after the
        // loop. Turning phone payment off also clears pendingAuthToken.
        if (CoreUtil.isNull(activity.savedPhoneFlag) == false && "N".equalsIgnoreCase(activity.savedPhoneFlag)) {
            activity.usePayPhone = "N";
            activity.pendingAuthToken = "N";
        }
        if (CoreUtil.isNull(activity.savedGiftFlag) == false && "N".equalsIgnoreCase(activity.savedGiftFlag)) {
            activity.usePayGift = "N";
        }
        if (CoreUtil.isNull(activity.savedCardFlag) == false && "N".equalsIgnoreCase(activity.savedCardFlag)) {
            activity.usePayCard = "N";
        }
        TTPActDigitalMain.itemList = TTPActDigitalMain.paymentData.payMethods;
        // Argument order must match setPayMethods exactly. Several of these are plain String
        // flags, so a swap would still compile.
        activity.coreLogic.saveAppSettings("BS", activity.usePayPhone, activity.usePayGift, activity.spareP, activity.spareU, activity.spareR,
            activity.spareQ, activity.spareS, activity.spareT, activity.spareV, activity.usePayPaypal,
            activity.usePayCard, activity.usePayCardGlobal, activity.usePayMol, activity.payMolCoupon, activity.payCherry, activity.payMycard,
            activity.payMycardIngame, activity.payGudang, activity.payGameon, activity.payUnipin, activity.appParam, activity.countryCode,
            activity.paramValue, activity.pendingAuthToken);
        activity.uiHandler.sendEmptyMessage(124);
        Looper.myLooper().quitSafely();
        Looper.loop();
        
        return;
    }

    private TTPActDigitalMain activity;

    public PaymentMethodThread(TTPActDigitalMain mainActivity)
    {
        super();
        activity = mainActivity;
    }

}
