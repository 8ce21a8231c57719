/*
 * Keeps app state in the private "TTP" SharedPreferences file and calls the billing server's user
 * endpoints. Each request builds a parameter string, encrypts it with ParamEncryptor, sends it
 * through XmlApiClient.fetchXml and parses the reply into an ApiResponse; on code "100" some reply
 * values are saved. register has to succeed first, because it stores the CommKey and AppKey that
 * getCommKey, getAppKey and the secure-preference methods read for later requests. cp should be
 * set beforehand, since most parameter strings include it. Secure preferences are encrypted with
 * the decrypted CommKey, plain ones are stored as given.
 */
package com.ralbetor.ttp.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ralbetor.ttp.api.XmlApiClient;
import com.ralbetor.ttp.data.DigitalData;
import com.ralbetor.ttp.data.PaymentBatch;
import com.ralbetor.ttp.data.StringPair;

import java.util.ArrayList;

import org.w3c.dom.Document;

public class CoreLogic
{
    /**
     * cp goes into most request parameter strings; app is only read back through getApp.
     */
    private String cp, app;
    private Context context;
    /**
     * Every key lives in this one file, so save methods that write the same key, such as PayCPSeq,
     * overwrite one another.
     */
    private SharedPreferences preferences;

    public CoreLogic(Context context)
    {
        this.context = context;
        this.preferences = this.context.getSharedPreferences("TTP", Context.MODE_PRIVATE);
    }

    public void SetCp(String cp)
    {
        this.cp = cp;
    }

    public void SetApp(String app)
    {
        this.app = app;
    }

    public final String getCp()
    {
        return this.cp;
    }

    public final String getApp()
    {
        return this.app;
    }

    /**
     * Only checks that something is stored, not that it decrypts; readPref gives "" for a missing
     * key.
     */
    public final boolean hasAppKey()
    {
        return !readPref("AppKey").equals("");
    }

    public final boolean hasJumin()
    {
        return !readPref("Jumin2").equals("");
    }

    /**
     * CommKey is stored encrypted under the fixed key (see register); if decrypt throws, the
     * stored text is returned unchanged.
     */
    public final String getCommKey()
    {
        String key = readPref("CommKey");

        try
        {
            key = ParamEncryptor.decrypt("REPLACE_WITH_KEY", key);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return key;
    }

    /**
     * The AppKey is read decrypted with CommKey and re-encrypted under the fixed key, which is the
     * form sent as the A parameter; an empty AppKey is returned without encryption.
     */
    public final String getAppKey()
    {
        String key = readSecurePref("AppKey");

        try
        {
            if (!key.equals(""))
            {
                key = ParamEncryptor.encrypt("REPLACE_WITH_KEY", key);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return key;
    }

    public final String readPref(final String key)
    {
        return preferences.getString(key, "");
    }

    /**
     * Decrypts only when both CommKey and the stored value are non-empty; otherwise, or if decrypt
     * throws, the stored text comes back unchanged.
     */
    public final String readSecurePref(final String key)
    {
        String commKey = getCommKey();
        String value = readPref(key);

        if (!commKey.equals("") && !value.equals(""))
        {
            try
            {
                value = ParamEncryptor.decrypt(commKey, value);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return value;
    }

    /**
     * commit writes synchronously, blocking the calling thread until the file is saved.
     */
    public final void savePref(final String key, final String value)
    {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * clearPaymentResult later blanks Action, PayResult, PayOrderNo and AppParam, but not
     * PayAppInCrcyPrc.
     */
    public final void savePaymentResult(final String payResult, final String orderNo,
                                        final String appParam, final String payPrice)
    {
        SharedPreferences.Editor editor = preferences.edit();

        final String action = "Payment";
        editor.putString("Action", action);
        editor.putString("PayResult", payResult);
        editor.putString("PayOrderNo", orderNo);
        editor.putString("AppParam", appParam);
        editor.putString("PayAppInCrcyPrc", payPrice);

        editor.commit();
    }

    /**
     * Writes the same keys as savePaymentResult plus CouponSeq, ItemSeqEnc and ItemName, none of
     * which clearPaymentResult blanks.
     */
    public final void savePaymentDetail(String payResult, String orderNo, String appParam,
                                        String couponSeq, String itemSeqEnc, String itemName)
    {
        SharedPreferences.Editor editor = preferences.edit();

        final String action = "Payment";
        editor.putString("Action", action);
        editor.putString("PayResult", payResult);
        editor.putString("PayOrderNo", orderNo);
        editor.putString("AppParam", appParam);
        editor.putString("CouponSeq", couponSeq);
        editor.putString("ItemSeqEnc", itemSeqEnc);
        editor.putString("ItemName", itemName);

        editor.commit();
    }

    public final void saveItemGuideService(String itemGuideService)
    {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("ItemGuideService", itemGuideService);
        editor.commit();
    }

    /**
     * Joins with commas, e.g. ["a", "b"] gives "a,b"; an entry containing a comma comes back from
     * getEmailReceipt as two, and a non-String element throws ClassCastException.
     */
    public final void saveEmailReceipt(ArrayList emails)
    {
        SharedPreferences.Editor editor = preferences.edit();

        String value = "";
        for (int i = 0; i < emails.size(); i++)
        {
            value += (String) emails.get(i);
            if (i < emails.size() - 1) value += ",";
        }
        editor.putString("EmailReceipt", value);
        editor.commit();
    }

    /**
     * Splitting "" gives one empty piece, which isNull removes, so nothing saved yields an empty
     * list; whitespace or "null" pieces are dropped too.
     */
    public final ArrayList getEmailReceipt()
    {
        String savedEmails = preferences.getString("EmailReceipt", "");
        ArrayList list = new ArrayList();
        String[] ret = savedEmails.split(",");

        for (int i = 0; i < ret.length; i++)
        {
            if (CoreUtil.isNull(ret[i])) continue;
            list.add(ret[i]);
        }

        return list;
    }

    /**
     * Each value is stored as given under a key matching its parameter name, with no parsing or
     * checks.
     */
    public final void saveAppSettings(String appMode, String appUsePayPhone,
                                      String appUsePayGift, String appUsePayCulture,
                                      String appUsePayGame, String appUsePayBook,
                                      String appUsePayHappy, String appUsePayTeenCash,
                                      String appUsePayOnCash, String appUsePayEggMoney,
                                      String appUsePayPaypal, String appUsePayCard,
                                      String appUsePayCardUS, String appUsePayMol,
                                      String appUsePayMolCoupon, String appUsePayCherry,
                                      String appUsePayMyCardEWallet, String appUsePayMyCardInGame,
                                      String appUsePayGudang, String appUsePayGameOn,
                                      String appUsePayUniPin, String appParam, String countryCode,
                                      String paramValue, String appUsePayPayletterPhone)
    {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("AppMode", appMode);
        editor.putString("AppUsePayPhone", appUsePayPhone);
        editor.putString("AppUsePayGift", appUsePayGift);
        editor.putString("AppUsePayCulture", appUsePayCulture);
        editor.putString("AppUsePayGame", appUsePayGame);
        editor.putString("AppUsePayBook", appUsePayBook);
        editor.putString("AppUsePayHappy", appUsePayHappy);

        editor.putString("AppUsePayTeenCash", appUsePayTeenCash);
        editor.putString("AppUsePayOnCash", appUsePayOnCash);
        editor.putString("AppUsePayEggMoney", appUsePayEggMoney);
        editor.putString("AppUsePayCard", appUsePayCard);
        editor.putString("AppUsePayCardUS", appUsePayCardUS);
        editor.putString("AppUsePayPaypal", appUsePayPaypal);

        editor.putString("AppUsePayMol", appUsePayMol);
        editor.putString("AppUsePayMolCoupon", appUsePayMolCoupon);

        editor.putString("AppUsePayCherry", appUsePayCherry);

        editor.putString("AppUsePayMyCardEWallet", appUsePayMyCardEWallet);
        editor.putString("AppUsePayMyCardInGame", appUsePayMyCardInGame);
        editor.putString("AppUsePayGudang", appUsePayGudang);
        editor.putString("AppUsePayGameOn", appUsePayGameOn);
        editor.putString("AppUsePayUniPin", appUsePayUniPin);

        editor.putString("AppParam", appParam);
        editor.putString("CountryCode", countryCode);
        editor.putString("ParamValue", paramValue);

        editor.putString("AppUsePayPayletterPhone", appUsePayPayletterPhone);

        editor.commit();
    }

    public final void savePayItem(String payItemSeq, String payItemNm, String payCPSeq,
                                  String payCPName, String payPrice, String payCurrency)
    {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("PayItemSeq", payItemSeq);
        editor.putString("PayItemNm", payItemNm);
        editor.putString("PayCPSeq", payCPSeq);
        editor.putString("PayCPName", payCPName);
        editor.putString("PayPrice", payPrice);
        editor.putString("PayCurrency", payCurrency);
        editor.commit();
    }

    public final void savePayItemMethod(String payItemSeq, String payItemNm, String payCPSeq,
                                        String payCPName, String payPrice, String payCurrency,
                                        String payMthd, String payMthdGrp)
    {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("PayItemSeq", payItemSeq);
        editor.putString("PayItemNm", payItemNm);
        editor.putString("PayCPSeq", payCPSeq);
        editor.putString("PayCPName", payCPName);
        editor.putString("PayPrice", payPrice);
        editor.putString("PayCurrency", payCurrency);
        editor.putString("PayMthd", payMthd);
        editor.putString("PayMthdGrp", payMthdGrp);
        editor.commit();
    }

    /**
     * The price goes under PayAppPrc rather than PayPrice, so clearPayParam leaves it in place.
     */
    public final void savePayApp(String payAppSeq, String payAppInCrcyNm, String payCPSeq,
                                 String payCPName, String payAppPrice, String payCurrency,
                                 String payMthd, String payMthdGrp)
    {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("PayAppSeq", payAppSeq);
        editor.putString("PayAppInCrcyNm", payAppInCrcyNm);
        editor.putString("PayCPSeq", payCPSeq);
        editor.putString("PayCPName", payCPName);
        editor.putString("PayAppPrc", payAppPrice);
        editor.putString("PayCurrency", payCurrency);
        editor.putString("PayMthd", payMthd);
        editor.putString("PayMthdGrp", payMthdGrp);
        editor.commit();
    }

    public final void clearPaymentResult()
    {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Action", "");
        editor.putString("PayResult", "");
        editor.putString("PayOrderNo", "");
        editor.putString("AppParam", "");
        editor.commit();
    }

    /**
     * Only these four keys are blanked; PayItemSeq, PayCurrency, PayMthd and the other Pay keys
     * keep their values.
     */
    public final void clearPayParam()
    {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("PayParam", "");
        editor.putString("PayCPSeq", "");
        editor.putString("PayCPName", "");
        editor.putString("PayPrice", "");
        editor.commit();
    }

    /**
     * Nothing is written when CommKey or value is empty or when encryption throws, so the old
     * stored value stays; passing "" does not clear a secure key.
     */
    public final void saveSecurePref(final String key, final String value)
    {
        final String commKey = getCommKey();
        String encValue = "";

        if (commKey.equals("") || value == null || value.equals("")) encValue = "";
        else
        {
            try
            {
                encValue = ParamEncryptor.encrypt(commKey, value);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        if (encValue != "")
        {
            savePref(key, encValue);
        }
    }

    /**
     * The device ID is right-padded with '0' to at least 16 characters, e.g. a 15-character ID
     * gets one '0'; longer IDs are used whole. The encrypted password is stored under TTPPWD.
     */
    private void savePassword(String password)
    {
        String key = readDeviceId();

        if (key.length() < 16)
        {
            for (int i = key.length(); i < 16; i++)
            {
                key += "0";
            }
        }
        if (key.equals("0000000000000000")) key = "1234123412341234";

        String passwordEnc = "";
        try
        {
            passwordEnc = ParamEncryptor.encrypt(key, password);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (passwordEnc != "")
        {
            savePref("TTPPWD", passwordEnc);
        }
    }

    public final String getRecentPhoneNumber()
    {
        return readPref("RecentlyPhoneNumber");
    }

    /**
     * getDeviceId needs the phone-state permission; the ID is sent by register and keys
     * savePassword.
     */
    private String readDeviceId()
    {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /**
     * No CommKey exists yet, so the parameters are encrypted under the fixed key. On code "100"
     * returnValue2 becomes the CommKey, returnValue1 the AppKey, and the stored phone and
     * TTPRegister values follow.
     */
    public final ApiResponse register()
    {
        final String phone = readPref("RecentlyPhoneNumber");
        final String deviceId = readDeviceId();
        final String manufacturer = Build.MANUFACTURER;
        String provider = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
        final String model = Build.MODEL;
        final String os = "Android" + Build.VERSION.SDK;

        // Applies only when the carrier name is blank after trimming and the manufacturer is lge
        // in any letter case.
        if (provider.trim().equals("") && manufacturer.toLowerCase().equals("lge"))
        {
            provider = "LG U+";
        }

        // notify is constant, so the request always carries Notify=0.
        final boolean notify = false;
        // Values are joined unescaped before encryption, so an & or = inside one would read as
        // extra fields in the plain text; the Package value is fixed.
        String url = "https://api.billing.example:7443/User/Register.aspx?P="
                + ParamEncryptor.encrypt("REPLACE_WITH_KEY",
                "AppCP=" + getCp() + "&Notify=" + Integer.toString(notify ? 1 : 0) + "&Phone="
                        + phone + "&DeviceID=" + deviceId + "&Provider=" + provider + "&Manufacture="
                        + manufacturer + "&Model=" + model + "&OS=" + os + "&Package=1.4.5");
        Document document = XmlApiClient.fetchXml(url);
        // A null document skips parsing, so any network or XML failure gives a null response and
        // nothing is saved.
        ApiResponse response = (document == null) ? null : ApiResponse.parseResponse(document);

        if (response != null)
        {
            if (response.code.equals("100"))
            {
                // CommKey must be saved before the saveSecurePref calls below, since they read it
                // back to encrypt Phone and AppKey.
                savePref("CommKey", ParamEncryptor.encrypt("REPLACE_WITH_KEY", response.returnValue2));
                saveSecurePref("Phone", phone);
                saveSecurePref("AppKey", response.returnValue1);
                savePref("TTPRegister", response.returnValue3);
            }
        }

        return response;
    }

    /**
     * jumin needs at least 13 characters or substring throws before any request. Only the first 6
     * are sent; the last 7 are kept locally as Jumin2 on success, e.g. "1234567890123" sends
     * "123456" and stores "7890123".
     */
    public final ApiResponse registerUser(final String name, final String jumin,
                                          final String email, final String password)
    {
        final String strRRen1 = jumin.substring(0, 6);
        final String strRRen2 = jumin.substring(6, 13);

        String commKey = getCommKey();

        String url = "https://api.billing.example:7443/User/RegisterUser.aspx?A=" + getAppKey() + "&P="
                + (ParamEncryptor.encrypt(commKey, "AppCP=" + getCp() + "&Name=" + name + "&Jumin=" + strRRen1
                + "&Email=" + email));
        Document document = XmlApiClient.fetchXml(url);
        ApiResponse response = (document == null) ? null : ApiResponse.parseResponse(document);

        if (response != null)
        {
            if (response.code.equals("100"))
            {
                saveSecurePref("Name", name);
                saveSecurePref("Jumin2", strRRen2);
                // Adds the email to UserInfo as a "2" entry unless that exact pair is already
                // stored.
                addUserInfo("2", email);
                savePref("LastRecv", response.returnValue1);

                // An empty password skips savePassword, leaving any earlier TTPPWD value.
                if (!password.equals("")) savePassword(password);
            }
        }

        return response;
    }

    /**
     * Nothing is returned; on code "100" Kids becomes "Y" when returnValue1 is "1", otherwise "N",
     * and a null reply changes nothing.
     */
    public final void checkIn()
    {
        final String os = "Android" + Build.VERSION.SDK;
        String commKey = getCommKey();

        String url = "https://api.billing.example:7443/User/CheckInBS.aspx?A=" + getAppKey() + "&P="
                + ParamEncryptor.encrypt(commKey, "AppCP=" + getCp() + "&OS=" + os + "&Package=1.4.5");
        Document document = XmlApiClient.fetchXml(url);
        ApiResponse response = (document == null) ? null : ApiResponse.parseResponse(document);

        if (response != null)
        {
            if (response.code.equals("100"))
            {
                savePref("Kids", response.returnValue1.equals("1") ? "Y" : "N");
            }
        }
    }

    /**
     * The item sequence goes into the query without encryption, and the reply is parsed by
     * parsePaymentInfo rather than parseResponse.
     */
    public final DigitalData getMediation(String itemSeq)
    {
        String commKey = getCommKey();

        String url = "https://api.billing.example:7443/DigitalItem/ItemPayment/Step0GetMediation.aspx?A="
                + getAppKey() + "&I=" + itemSeq;
        Document document = XmlApiClient.fetchXml(url);

        DigitalData response = (document == null) ? null : ApiResponse.parsePaymentInfo(document);
        return response;
    }

    /**
     * Returns the parsed reply without saving anything.
     */
    public final ApiResponse getBirthday()
    {
        String commKey = getCommKey();
        String url = "https://api.billing.example:7443/User/GetBirthday.aspx?A=" + this.getAppKey() + "&P="
                + ParamEncryptor.encrypt(commKey, "AppCP=" + this.getCp());
        Document document = XmlApiClient.fetchXml(url);
        ApiResponse response = (document == null) ? null : ApiResponse.parseResponse(document);
        return response;
    }

    public final ApiResponse consumeCoupon(String coupon, String appSeq, String cpSeq,
                                           String appParam)
    {
        String commKey = getCommKey();

        // Field names here start in lower case (appCP, appSeq), unlike the AppCP used by the other
        // requests.
        String param = "appCP=" + this.getCp() + "&appSeq=" + appSeq + "&cpSeq=" + cpSeq
                + "&cpnCode=" + coupon + "&appParam=" + appParam;

        Document document = XmlApiClient.fetchXml("https://api.billing.example:7443/NewCoupon/ConsumeDigitalCoupon.aspx?A="
                + getAppKey() + "&P=" + ParamEncryptor.encrypt(commKey, param));

        ApiResponse response = (document == null) ? null : ApiResponse.parseResponse(document);
        return response;
    }

    /**
     * Sends the first 6 characters only when jumin has exactly 13, otherwise an empty Jumin field.
     * On code "100" it saves the name and last 7 characters when present, LastRecv from
     * returnValue1, UserInfo from recv, and AutoLogin as "Y" or "".
     */
    public final ApiResponse updateUser(final String name, final String jumin,
                                        final boolean autoLogin, final String recv)
    {
        String birth = "";
        if (jumin.length() == 13) birth = jumin.substring(0, 6);

        String commKey = getCommKey();

        String url = "https://api.billing.example:7443/User/UpdateUser.aspx?A=" + getAppKey() + "&P="
                + (ParamEncryptor.encrypt(commKey, "AppCP=" + getCp() + "&Name=" + name + "&Jumin=" + birth
                + "&Recv=" + recv));
        Document document = XmlApiClient.fetchXml(url);
        ApiResponse response = (document == null) ? null : ApiResponse.parseResponse(document);

        if (response != null)
        {
            if (response.code.equals("100"))
            {
                if (name != "") saveSecurePref("Name", name);
                if (jumin != "" && jumin.length() == 13) saveSecurePref("Jumin2", jumin.substring(6, 13));
                savePref("LastRecv", response.returnValue1);
                // An empty recv leaves the old UserInfo, since saveSecurePref skips empty values.
                saveSecurePref("UserInfo", recv);

                if (autoLogin) savePref("AutoLogin", "Y");
                else savePref("AutoLogin", "");
            }
        }
        return response;
    }

    /**
     * True only on code "100"; a null reply or any exception gives false, and the kids value is
     * not saved locally.
     */
    public final boolean updateKids(String kids)
    {
        try
        {
            String commKey = getCommKey();

            String url = "https://api.billing.example:7443/User/UpdateKids.aspx?A=" + getAppKey() + "&P="
                    + (ParamEncryptor.encrypt(commKey, "Kids=" + kids));
            Document document = XmlApiClient.fetchXml(url);

            ApiResponse response = (document == null) ? null : ApiResponse.parseResponse(document);
            if (response != null)
            {
                if (response.code.equals("100")) return true;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Parses UserInfo, e.g. "+p+1+f+abc+p+2+f+xyz" gives pairs (1, abc) and (2, xyz), then appends
     * the new pair and writes the list back unless the same key and value are already present.
     */
    private void addUserInfo(String key, String value)
    {
        PaymentBatch info = new PaymentBatch();

        ArrayList entries = new ArrayList();
        String userInfo = readSecurePref("UserInfo");

        // Stored as a sequence of "+p+<key>+f+<value>" entries
        if (!userInfo.equals(""))
        {
            // The plus signs are escaped because split takes a regular expression; the leading
            // empty piece is skipped just below.
            String[] fields = userInfo.split("\\+p\\+");
            for (String field : fields)
            {
                if (field.equals("")) continue;

                String[] pair = field.split("\\+f\\+");
                // A piece without exactly one "+f+" separator is dropped here and is gone from
                // UserInfo after the next write.
                if (pair.length == 2)
                {
                    StringPair item = new StringPair(pair[0], pair[1]);
                    entries.add(item);
                }
            }

            info.entries = entries;
        }

        boolean isDup = false;

        for (int i = 0; i < info.entries.size(); i++)
        {
            if (((StringPair) info.entries.get(i)).first.equals(key)
                    && ((StringPair) info.entries.get(i)).second.equals(value))
                isDup = true;
        }

        if (!isDup)
        {
            info.entries.add(new StringPair(key, value));
            serializeUserInfo(info);
        }
    }

    /**
     * Writes the inverse of the parsing in addUserInfo; a key or value containing "+p+" or "+f+"
     * would split differently on the next read.
     */
    private void serializeUserInfo(PaymentBatch info)
    {
        String builder = "";
        for (int i = 0; i < info.entries.size(); i++)
        {
            StringPair entry = (StringPair) info.entries.get(i);

            builder += "+p+" + entry.first;
            builder += "+f+" + entry.second;
        }

        saveSecurePref("UserInfo", builder);
    }

    /**
     * Reads FLAG_DEBUGGABLE from this package's own ApplicationInfo.
     */
    public final boolean isDebuggable()
    {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai = null;
        try
        {
            ai = pm.getApplicationInfo(context.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return (0 != (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }
}
