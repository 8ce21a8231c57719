/*
 * Registers or checks in the app on its own thread, resolves the payment data, and runs one of
 * five store flows chosen by payKind. It shares the activity's fields and the static
 * TTPActDigitalMain.paymentData, which PayInfoLoadThread also sets and which is kept as is unless
 * paramValue starts with "90". Each kind copies its store parameters from paymentData into the
 * activity, decrypting them with ParamEncryptor, and sets retryCount to the kind number. It then
 * either posts a UI handler message or starts the purchase directly.
 */
package com.ralbetor.ttp.view;

import android.os.Looper;

import com.android.vending.billing.IabHelper;
import com.ralbetor.ttp.core.CoreUtil;
import com.ralbetor.ttp.core.ParamEncryptor;

final class ItemLoadThread extends Thread {

    private TTPActDigitalMain activity;

    public ItemLoadThread(TTPActDigitalMain activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The prepared looper is what the final Looper.loop() runs on; the early returns end the
        // thread without looping.
        Looper.prepare();
        try {
            // An existing app key leads to checkIn; without one, for example on a first run,
            // register is called instead.
            if (activity.coreLogic.hasAppKey()) {
                activity.coreLogic.checkIn();
            } else {
                activity.coreLogic.register();
            }
            // paramValue needs at least two characters, or substring throws into the catch below.
            // A value like "90A1" replaces paymentData with the mediation response. "92" posts 123
            // and stops. Any other prefix keeps the paymentData already stored.
            if (activity.paramValue.substring(0, 2).equals("90")) {
                TTPActDigitalMain.paymentData = activity.coreLogic.getMediation(activity.paramValue);
            } else if (activity.paramValue.substring(0, 2).equals("92")) {
                activity.uiHandler.sendEmptyMessage(123);
                return;
            }
            // When paymentData is null or its code is not "100", no message is posted and control
            // falls through to Looper.loop().
            if ((TTPActDigitalMain.paymentData != null) && TTPActDigitalMain.paymentData.code.equals("100")) {
                // cpSeq and itemSeq are mirrored on the activity because ConsumeResultListener and
                // OrderCheckTask read them from there.
                activity.coreLogic.savePref("PayItemSeq", TTPActDigitalMain.paymentData.otherMarketItemInfo.itemSeq);
                activity.coreLogic.savePref("PayCPSeq", TTPActDigitalMain.paymentData.otherMarketItemInfo.cpSeq);
                activity.coreLogic.savePref("CountryCode", activity.countryCode);
                activity.itemSeq = TTPActDigitalMain.paymentData.otherMarketItemInfo.itemSeq;
                activity.cpSeq = TTPActDigitalMain.paymentData.otherMarketItemInfo.cpSeq;

                // the pay type decides which market parameters are read and decrypted
                if ("1".equals(TTPActDigitalMain.paymentData.payKind)) {
                    // Values already on the activity are kept unless isNull flags either one. In
                    // that case both are reloaded from paymentData, and each is decrypted only if
                    // isNull does not flag the copied value.
                    if (CoreUtil.isNull(activity.googleBase64Key) || CoreUtil.isNull(activity.googleSku)) {
                        activity.googleBase64Key = TTPActDigitalMain.paymentData.otherMarketAppInfo.googleBase64Key;
                        if (!CoreUtil.isNull(activity.googleBase64Key)) {
                            activity.googleBase64Key = ParamEncryptor.decrypt("PARAM_KEY_PLACEHOLDER", activity.googleBase64Key);
                        }
                        activity.googleSku = TTPActDigitalMain.paymentData.otherMarketItemInfo.googleSku;
                        if (!CoreUtil.isNull(activity.googleSku)) {
                            activity.googleSku = ParamEncryptor.decrypt("PARAM_KEY_PLACEHOLDER", activity.googleSku);
                        }
                    }

                    // A key or sku still missing after the reload posts 123 and ends the thread.
                    if (CoreUtil.isNull(activity.googleBase64Key) || CoreUtil.isNull(activity.googleSku)) {
                        activity.uiHandler.sendEmptyMessage(123);
                        return;
                    }

                    activity.retryCount = 1;
                    // Without Play services no IabHelper is made. Either way, message 121 is
                    // posted after this block.
                    if (activity.playServicesAvailable) {
                        activity.billingHelper = new IabHelper(activity, activity.googleBase64Key);
                        activity.billingHelper.a(activity.setupFinishedListener);
                    }
                    activity.uiHandler.sendEmptyMessage(121);
                    return;
                } else if ("2".equals(TTPActDigitalMain.paymentData.payKind)) {
                    // This loads the key and sku the same way as kind 1.
                    if (CoreUtil.isNull(activity.googleBase64Key) || CoreUtil.isNull(activity.googleSku)) {
                        activity.googleBase64Key = TTPActDigitalMain.paymentData.otherMarketAppInfo.googleBase64Key;
                        if (!CoreUtil.isNull(activity.googleBase64Key)) {
                            activity.googleBase64Key = ParamEncryptor.decrypt("PARAM_KEY_PLACEHOLDER", activity.googleBase64Key);
                        }
                        activity.googleSku = TTPActDigitalMain.paymentData.otherMarketItemInfo.googleSku;
                        if (!CoreUtil.isNull(activity.googleSku)) {
                            activity.googleSku = ParamEncryptor.decrypt("PARAM_KEY_PLACEHOLDER", activity.googleSku);
                        }
                    }

                    if (CoreUtil.isNull(activity.googleBase64Key) || CoreUtil.isNull(activity.googleSku)) {
                        activity.uiHandler.sendEmptyMessage(123);
                        return;
                    }

                    activity.retryCount = 2;
                    // Unlike kind 1, this branch returns once a() is called, with no message. Only
                    // missing Play services lead to 122.
                    if (activity.playServicesAvailable) {
                        activity.billingHelper = new IabHelper(activity, activity.googleBase64Key);
                        activity.billingHelper.a(activity.setupFinishedListener);
                        return;
                    }
                    activity.uiHandler.sendEmptyMessage(122);
                    return;
                } else if ("3".equals(TTPActDigitalMain.paymentData.payKind)) {
                    // Aid and key are reloaded together when either is missing. A gap left after
                    // the reload posts message 90 with the no-parameter text. Decryption comes
                    // only after that check.
                    if (CoreUtil.isNull(activity.nhnAid) || CoreUtil.isNull(activity.nhnKey)) {
                        activity.nhnAid = TTPActDigitalMain.paymentData.otherMarketAppInfo.nhnAid;
                        activity.nhnKey = TTPActDigitalMain.paymentData.otherMarketAppInfo.nhnKey;
                        if (CoreUtil.isNull(activity.nhnAid) || CoreUtil.isNull(activity.nhnKey)) {
                            activity.statusMessage = activity.cTTPView.getStringResource("ttp_msg_error_market_no_parameter");
                            activity.uiHandler.sendEmptyMessage(90);
                            return;
                        }
                        activity.nhnAid = ParamEncryptor.decrypt("PARAM_KEY_PLACEHOLDER", activity.nhnAid);
                        activity.nhnKey = ParamEncryptor.decrypt("PARAM_KEY_PLACEHOLDER", activity.nhnKey);
                    }

                    // The price is held as an int, so the reloaded string is decrypted and then
                    // parsed. A decrypted value that is not a whole number throws
                    // NumberFormatException into the catch below.
                    if (CoreUtil.isNull(activity.nhnPid) || CoreUtil.isNull(String.valueOf(activity.nhnPrice))) {
                        activity.nhnPid = TTPActDigitalMain.paymentData.otherMarketItemInfo.nhnPid;
                        String nhnPriceStr = TTPActDigitalMain.paymentData.otherMarketItemInfo.nhnPrice;
                        if (CoreUtil.isNull(activity.nhnPid) || CoreUtil.isNull(nhnPriceStr)) {
                            activity.statusMessage = activity.cTTPView.getStringResource("ttp_msg_error_market_no_parameter");
                            activity.uiHandler.sendEmptyMessage(90);
                            return;
                        }
                        activity.nhnPid = ParamEncryptor.decrypt("PARAM_KEY_PLACEHOLDER", activity.nhnPid);
                        activity.nhnPrice = Integer.parseInt(ParamEncryptor.decrypt("PARAM_KEY_PLACEHOLDER", nhnPriceStr));
                    }

                    activity.retryCount = 3;

                    // Kinds 3 and 4 start the purchase directly with the kind number instead of
                    // posting a message.
                    activity.startStorePurchase(3);
                    return;
                } else if ("4".equals(TTPActDigitalMain.paymentData.payKind)) {
                    // Aid and pid are checked one at a time. A missing aid fails before pid is
                    // read, and each value is decrypted once it is found.
                    if (CoreUtil.isNull(activity.tstoreAid) || CoreUtil.isNull(activity.tstorePid)) {
                        activity.tstoreAid = TTPActDigitalMain.paymentData.otherMarketAppInfo.tstoreAid;
                        if (CoreUtil.isNull(activity.tstoreAid)) {
                            activity.statusMessage = activity.cTTPView.getStringResource("ttp_msg_error_market_no_parameter");
                            activity.uiHandler.sendEmptyMessage(90);
                            return;
                        }
                        activity.tstoreAid = ParamEncryptor.decrypt("PARAM_KEY_PLACEHOLDER", activity.tstoreAid);
                        activity.tstorePid = TTPActDigitalMain.paymentData.otherMarketItemInfo.tstorePid;
                        if (CoreUtil.isNull(activity.tstorePid)) {
                            activity.statusMessage = activity.cTTPView.getStringResource("ttp_msg_error_market_no_parameter");
                            activity.uiHandler.sendEmptyMessage(90);
                            return;
                        }
                        activity.tstorePid = ParamEncryptor.decrypt("PARAM_KEY_PLACEHOLDER", activity.tstorePid);
                    }

                    activity.retryCount = 4;

                    activity.startStorePurchase(4);
                    return;
                } else if ("5".equals(TTPActDigitalMain.paymentData.payKind)) {
                    // Kind 5 always reloads aid and key from paymentData, ignoring any values
                    // already on the activity.
                    activity.molstoreAid = TTPActDigitalMain.paymentData.otherMarketAppInfo.molstoreAid;
                    if (CoreUtil.isNull(activity.molstoreAid)) {
                        activity.statusMessage = activity.cTTPView.getStringResource("ttp_msg_error_market_no_parameter");
                        activity.uiHandler.sendEmptyMessage(90);
                        return;
                    }
                    activity.molstoreAid = ParamEncryptor.decrypt("PARAM_KEY_PLACEHOLDER", activity.molstoreAid);
                    activity.molstoreKey = TTPActDigitalMain.paymentData.otherMarketAppInfo.molstoreKey;
                    if (CoreUtil.isNull(activity.molstoreKey)) {
                        activity.statusMessage = activity.cTTPView.getStringResource("ttp_msg_error_market_no_parameter");
                        activity.uiHandler.sendEmptyMessage(90);
                        return;
                    }
                    activity.molstoreKey = ParamEncryptor.decrypt("PARAM_KEY_PLACEHOLDER", activity.molstoreKey);
                    // An amount of "0" counts as missing. For example, a previous "0" is replaced
                    // by the decrypted amount from paymentData.
                    if (CoreUtil.isNull(activity.molstoreAmount) || activity.molstoreAmount.equals("0")) {
                        activity.molstoreAmount = TTPActDigitalMain.paymentData.otherMarketItemInfo.molstoreAmount;
                        if (!CoreUtil.isNull(activity.molstoreAmount)) {
                            activity.molstoreAmount = ParamEncryptor.decrypt("PARAM_KEY_PLACEHOLDER", activity.molstoreAmount);
                        }
                    }
                    // The currency code is copied without decryption. The description and customer
                    // id are decrypted right after copying, with no isNull check on the copied
                    // value.
                    if (CoreUtil.isNull(activity.molstoreCurrencyCode) || activity.molstoreCurrencyCode.equals("")) {
                        activity.molstoreCurrencyCode = TTPActDigitalMain.paymentData.otherMarketItemInfo.molstoreCurrencyCode;
                    }
                    if (CoreUtil.isNull(activity.molstoreDescription) || activity.molstoreDescription.equals("")) {
                        activity.molstoreDescription = TTPActDigitalMain.paymentData.otherMarketItemInfo.molstoreDescription;
                        activity.molstoreDescription = ParamEncryptor.decrypt("PARAM_KEY_PLACEHOLDER", activity.molstoreDescription);
                    }
                    if (CoreUtil.isNull(activity.molstoreCustomerId) || activity.molstoreCustomerId.equals("")) {
                        activity.molstoreCustomerId = TTPActDigitalMain.paymentData.otherMarketItemInfo.molstoreCustomerId;
                        activity.molstoreCustomerId = ParamEncryptor.decrypt("PARAM_KEY_PLACEHOLDER", activity.molstoreCustomerId);
                    }

                    activity.retryCount = 5;

                    activity.uiHandler.sendEmptyMessage(128);
                    return;
                } else {
                    // An unknown payKind resets retryCount to 0 and posts 123.
                    activity.retryCount = 0;
                    activity.uiHandler.sendEmptyMessage(123);
                    return;
                }
            }
        } catch (final Exception e) {
            // Exceptions are only printed and no message is posted.
            e.printStackTrace();
        }

        // This is reached only when no branch above returned: no usable paymentData, or an
        // exception.
        Looper.loop();
    }
}
