/*
 * Shows the outcome of a payment or cancellation passed in through intent extras, with shop, item
 * and price details read from stored preferences, and when the result code is "100" asks for a
 * receipt email before closing. StartTTPActivity reads the extras, fills the views, builds the
 * email spinner from device accounts plus saved receipt emails, picks the message by PayGubun and
 * result code, wires the listeners, and posts message 61 after a successful payment. Closing,
 * including the back button, goes through requestClose, which either calls finishWithResult
 * directly or validates and saves the receipt email and posts message 126. The fields resultCode,
 * orderNo, appParam, appInCrcyPrice and receiptEmail are set during setup or input and read by
 * these close methods, and every listener and the handler is given the activity itself.
 */
package com.ralbetor.ttp.view;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetor.ttp.core.ApiResponse;
import com.ralbetor.ttp.core.CoreUtil;
import com.ralbetor.ttp.core.PaymentTypeNames;

import java.util.ArrayList;

public class TTPActPaymentResult extends TTPActBase {
    private TextView closeText;
    private Button closeButton;
    private String appBilling;
    private CheckBox receiptTermCheck;
    private EditText newEmailEdit;
    /**
     * Candidate receipt addresses: valid device account names first, then the saved receipt
     * emails, with removeDuplicates run after each merge; requestClose appends the chosen address
     * and saves the whole list.
     */
    private ArrayList emailList = new ArrayList();
    /**
     * Spinner entries: every address of emailList followed by one extra entry for typing a new
     * email, so that entry's index equals the email count.
     */
    private String[] emailItems;
    /**
     * Receives the numeric messages this class posts: 61 after a successful payment, 126 once a
     * valid receipt email is stored, and 33 from finishWithResult.
     */
    final Handler handler = new PaymentResultHandler(this);
    String resultText, resultCode, orderNo, appParam, leftButtonAction, countryCode, appInCrcyPrice, receiptEmail, receiptTermAgreed;
    String loadingMessage, itemSeq, payMethod;

    @Override
    protected void StartTTPActivity() {
        super.StartTTPActivity();

        // Reset so the left button only gets an action when the gift condition below sets "GIFT".
        leftButtonAction = "";

        Bundle extras = getIntent().getExtras();
        // PayGubun is not defaulted like the other extras, and it is compared with equals below,
        // so the launching intent must carry it.
        String payGubun = extras.getString("PayGubun");
        String payType = extras.getString("PayType");
        String str_resultMsg = extras.getString("RESULT_MSG");
        String str_reason = extras.getString("Reason");
        this.resultCode = extras.getString("RESULT_CODE");
        orderNo = extras.getString("ORDER_NO");
        appParam = extras.getString("APP_PARAM");

        appBilling = extras.getString("APP_BILLING");
        appInCrcyPrice = extras.getString("APP_IN_CRCY_PRC");

        // Missing extras become "" so the later equals and contains calls on them need no null
        // checks.
        if (str_resultMsg == null)
            str_resultMsg = "";
        if (str_reason == null)
            str_reason = "";
        if (this.resultCode == null)
            this.resultCode = "";
        if (orderNo == null)
            orderNo = "";
        if (appParam == null)
            appParam = "";

        String cpName = coreLogic.readPref("PayCPName");
        String payPrice = coreLogic.readPref("PayPrice");
        String payCashGubun = coreLogic.readPref("PayPriceType");
        String payCurrency = coreLogic.readPref("PayCurrency");
        String payItemNm = coreLogic.readPref("PayItemNm");
        String payAppInCrcyNm = coreLogic.readPref("PayAppInCrcyNm");

        countryCode = coreLogic.readPref("CountryCode");

        CoreUtil.isNull(payCashGubun);

        TextView tv_title_center = (TextView) findViewById(cTTPView.getIdentifier("ttp_tv_title_center"));
        Button btn_title_left = (Button) findViewById(cTTPView.getIdentifier("ttp_btn_title_left"));
        Button btn_title_right = (Button) findViewById(cTTPView.getIdentifier("ttp_btn_title_right"));
        TextView tv_cp_name = (TextView) findViewById(cTTPView.getIdentifier("ttp_tv_cp_name"));
        TextView tv_item_name     = (TextView) findViewById(cTTPView.getIdentifier("ttp_tv_item_name"));
        TextView tv_price         = (TextView) findViewById(cTTPView.getIdentifier("ttp_tv_price"));
        TextView tv_result_msg    = (TextView) findViewById(cTTPView.getIdentifier("ttp_tv_result_msg"));
        TextView tv_reason        = (TextView) findViewById(cTTPView.getIdentifier("ttp_tv_reason"));
        TextView tv_guide_service = (TextView) findViewById(cTTPView.getIdentifier("ttp_tv_guide_service"));
        TextView tv_msg           = (TextView) findViewById(cTTPView.getIdentifier("ttp_tv_msg"));
        LinearLayout ll_reason = (LinearLayout) findViewById(cTTPView.getIdentifier("ttp_ll_reason"));

        closeButton      = (Button) findViewById(cTTPView.getIdentifier("ttp_btn_close"));
        closeText = (TextView) findViewById(cTTPView.getIdentifier("ttp_tv_close"));
        Button btn_pay_gift_link  = (Button) findViewById(cTTPView.getIdentifier("ttp_btn_pay_gift_link"));

        LinearLayout ll_item_name = (LinearLayout) findViewById(cTTPView.getIdentifier("ttp_ll_item_name"));
        LinearLayout ll_price = (LinearLayout) findViewById(cTTPView.getIdentifier("ttp_ll_price"));
        LinearLayout ll_app_pay = (LinearLayout) findViewById(cTTPView.getIdentifier("ttp_ll_app_pay"));
        TextView tv_app_pay_crcy_name = (TextView) findViewById(cTTPView.getIdentifier("ttp_tv_app_pay_crcy_name"));
        TextView tv_app_pay_crcy_price = (TextView) findViewById(cTTPView.getIdentifier("ttp_tv_app_pay_crcy_price"));
        
        LinearLayout ll_receipt = (LinearLayout) findViewById(cTTPView.getIdentifier("ttp_ll_receipt"));
        receiptTermCheck = (CheckBox) findViewById(cTTPView.getIdentifier("ttp_cb_term_receipt"));
        // The receipt section is shown only for result code "100", the same code requestClose() uses to
        // decide whether a receipt email is needed.
        if (this.resultCode.equals("100"))
            ll_receipt.setVisibility(View.VISIBLE);

        LinearLayout ll_new_email = (LinearLayout) findViewById(cTTPView.getIdentifier("ttp_ll_new_email"));
        LinearLayout ll_use_email = (LinearLayout) findViewById(cTTPView.getIdentifier("ttp_ll_use_email"));
        newEmailEdit = (EditText) findViewById(cTTPView.getIdentifier("ttp_et_new_email"));
        Spinner sp_email = (Spinner) findViewById(cTTPView.getIdentifier("ttp_sp_email"));

        // Only account names that pass isValidEmail become receipt candidates.
        Account[] m_accounts = AccountManager.get(this).getAccounts();
        emailList = new ArrayList();
        for (int i1 = 0; i1 < m_accounts.length; ++i1)
        {
            String accountName = m_accounts[i1].name;
            if (ApiResponse.isValidEmail(accountName))
                emailList.add(accountName);
        }
        emailList = ApiResponse.removeDuplicates(emailList);

        // Saved receipt addresses are merged after the account names, and duplicates are removed
        // again so an address found in both sources is listed once.
        ArrayList savedEmails = coreLogic.getEmailReceipt();
        emailList.addAll(savedEmails);
        emailList = ApiResponse.removeDuplicates(emailList);

        int emailCount = emailList.size();
        // The array is one longer than the list: with two addresses, indexes 0 and 1 hold them and
        // index 2 holds the new-email label.
        emailItems = new String[emailCount + 1];
        for (int i2 = 0; i2 < emailList.size(); ++i2)
            emailItems[i2] = (String)emailList.get(i2);
        emailItems[emailCount] = cTTPView.getStringResource("ttp_field_use_new_email");

        // With no known address the spinner row is hidden and the new-email field is shown
        // directly.
        if (emailCount == 0) {
            ll_use_email.setVisibility(View.GONE);
            ll_new_email.setVisibility(View.VISIBLE);
        }

        // Preselects the last used receipt address; if it is null or not among the entries,
        // sel_pos stays 0, which is the new-email label when the list is empty.
        String UseEmailReceipt = coreLogic.readPref("UseEmailReceipt");
        int sel_pos = 0;
        if (UseEmailReceipt != null)
        {
            for (int i = 0; i < emailItems.length; ++i)
            {
                if (!emailItems[i].equals(UseEmailReceipt))
                    continue;
                sel_pos = i;
                break;
            }
        }

        ArrayAdapter ca = new ArrayAdapter(this,
                cTTPView.getLayoutResId("ttp_control_spinner_text"), emailItems);
        ca.setDropDownViewResource(cTTPView.getLayoutResId("ttp_control_spinner_item"));
        sp_email.setAdapter(ca);
        sp_email.setSelection(sel_pos);
        // The listener is given emailCount, which is the index of the new-email entry, and both
        // layouts it may switch between.
        sp_email.setOnItemSelectedListener(new PaymentResultSpinnerListener(this, emailCount,
                ll_use_email, ll_new_email, ca));

        tv_title_center.setText(cTTPView.getStringResId("ttp_title_payment"));
        tv_cp_name.setText(cpName);


        // Without app billing, the normal item row is shown and the in-app currency row is hidden;
        // with it, the item and price rows are hidden and the currency row is shown only when an
        // in-app currency price was passed.
        if (CoreUtil.isNull(appBilling)) {
            ll_app_pay.setVisibility(View.GONE);
            tv_item_name.setText(payItemNm);

        }
        else {
            ll_item_name.setVisibility(View.GONE);
            ll_price.setVisibility(View.GONE);

            if (CoreUtil.isNull(appInCrcyPrice))
                ll_app_pay.setVisibility(View.GONE);
            else {
                tv_app_pay_crcy_name.setText(payAppInCrcyNm);
                tv_app_pay_crcy_price.setText(appInCrcyPrice);
            }
        }

        // The price is formatted even when its row is hidden.
        tv_price.setText(CoreUtil.formatCurrencyAmount(payPrice,
                payCurrency));

        tv_result_msg.setText(str_resultMsg);
        tv_reason.setText(str_reason);
        tv_guide_service.setText(coreLogic.readPref("ItemGuideService"));

        // The gift option applies only when a pay type was passed, the result is not "100" and the
        // AppUsePayGift preference is exactly "Y".
        if (payType != null && this.resultCode.equals("100") == false
                && coreLogic.readPref("AppUsePayGift").equals("Y"))
        {
            btn_title_left.setText(cTTPView.getStringResId("ttp_btn_use_gift"));
            leftButtonAction = "GIFT";
        }
        else
            btn_title_left.setVisibility(View.INVISIBLE);

        btn_title_left.setVisibility(View.GONE);

        // Outside country code "kr" (any case), both title buttons and the gift link are hidden.
        if (countryCode.equalsIgnoreCase("kr") == false) {
            btn_title_left.setVisibility(View.GONE);
            btn_title_right.setVisibility(View.GONE);
            btn_pay_gift_link.setVisibility(View.GONE);
        }


        // Only PayGubun values "Pay" and "Cancel" set a message; any other value leaves tv_msg as
        // the layout defines it.
        if (payGubun.equals("Pay"))
            if (this.resultCode.equals("100")) {
                tv_msg.setText(cTTPView.getStringResId("ttp_msg_pay_success"));
                payType.equals("1");
                btn_pay_gift_link.setVisibility(View.GONE);
                // On success the stored payment parameters are cleared and the result is saved
                // with code "100", the order number, the app parameter and the in-app currency
                // price.
                coreLogic.clearPayParam();
                coreLogic.savePaymentResult("100", orderNo, appParam, appInCrcyPrice);
            } else if (this.resultCode.equals("405")
                    || this.resultCode.equals("406")
                    || this.resultCode.equals("450")
                    || this.resultCode.equals("609")
                    || (!this.resultCode.equals("902") && !this.resultCode.equals("905")
                            && str_reason.contains("\uc8fc\ubbfc\ub4f1\ub85d"))
                    || (str_reason.contains("\ud1b5\uc2e0\uc0ac \uad6c\ubd84"))) {
                // For the listed codes, or when the reason text contains either fixed phrase
                // checked above, only the reason row is shown and tv_msg keeps its layout text.
                ll_reason.setVisibility(View.VISIBLE);

                coreLogic.readPref("AppUsePayPhone").equals("Y");
            } else {
                // Any other failed payment shows the failure message together with the reason row.
                tv_msg.setText(cTTPView.getStringResId("ttp_msg_pay_failure"));
                ll_reason.setVisibility(View.VISIBLE);

                coreLogic.readPref("AppUsePayGift").equals("Y");
            }
        else if (payGubun.equals("Cancel"))
            if (this.resultCode.equals("100"))
                tv_msg.setText(cTTPView
                        .getStringResId("ttp_msg_pay_cancel_success"));
            else {
                // A failed cancellation shows its failure message and the reason row.
                tv_msg.setText(cTTPView
                        .getStringResId("ttp_msg_pay_cancel_failure"));
                ll_reason.setVisibility(View.VISIBLE);
            }
        btn_title_left.setOnClickListener(new PaymentResultGiftListener(this));
        btn_title_right.setOnClickListener(new PaymentResultIntentListener(this));
        closeButton.setOnClickListener(new PaymentResultButtonListener(this));
        btn_pay_gift_link.setOnClickListener(new PaymentResultGiftLinkListener(this));
        // Only a successful payment schedules message 61, 50 ms after setup.
        if ((payGubun.equals("Pay"))
                && (this.resultCode.equals("100")))
            handler.sendEmptyMessageDelayed(61, 50L);
    }

    @Override
    public void onBackPressed() {
        // Back is routed through requestClose, so after a successful payment it also requires a
        // valid receipt email before the screen can close.
        requestClose();
    }

    final void requestClose() {
        // Non-success results close immediately, without asking for an email.
        if (resultCode.equals("100") == false) {
            finishWithResult();
            return;
        }

        int wrongMsg = 0;

        // A non-empty typed address replaces receiptEmail; otherwise receiptEmail keeps the value
        // it already holds.
        if (CoreUtil.isNull(newEmailEdit.getText().toString()) == false)
            receiptEmail = newEmailEdit.getText().toString();

        if (receiptTermCheck.isChecked() == true)
            receiptTermAgreed = "1";
        else
            receiptTermAgreed = "0";

        // A valid address is appended to emailList even if it is already there, since duplicates
        // are removed when the list is next loaded; the list is saved and the address stored as
        // UseEmailReceipt so it is preselected next time.
        if (!ApiResponse.isValidEmail(receiptEmail))
            wrongMsg = cTTPView.getStringResId("ttp_msg_valid_wrong_email");
        else {
            emailList.add(receiptEmail);
            coreLogic.saveEmailReceipt(emailList);
            coreLogic.savePref("UseEmailReceipt", receiptEmail);
        }

        // Message 126 is posted only for a valid address; otherwise a toast is shown and the
        // screen stays open.
        if (wrongMsg == 0)
            handler.sendEmptyMessage(126);
        else
            Toast.makeText(getApplicationContext(), wrongMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The activity result carries RESULT_CODE "100" only on success. The order fields are added
     * only when an order number exists, and the result is RESULT_OK. Message 33 is posted 50 ms
     * later in every case.
     */
    final void finishWithResult() {
        // The close button is swapped for the closing text before the delayed finish message is
        // posted.
        closeButton.setVisibility(View.GONE);
        closeText.setVisibility(View.VISIBLE);

        if ((resultCode != null) && (resultCode.equals("100"))) {
            Intent intent = new Intent(getIntent().getAction());
            intent.putExtra("RESULT_CODE", "100");
            if ((orderNo != null) && (!orderNo.equals(""))) {
                intent.putExtra("ORDER_NO", orderNo);
                intent.putExtra("APP_PARAM", appParam);
                intent.putExtra("APP_IN_CRCY_PRC", appInCrcyPrice);
            }

            setResult(RESULT_OK, intent);
        }
        handler.sendEmptyMessageDelayed(33, 50L);
    }

    /**
     * Each entry of PaymentTypeNames.names becomes one choice in the gift dialog, handled by
     * PaymentResultDialogListener.
     */
    static void showPayGiftDialog(TTPActPaymentResult result) {
        new AlertDialog.Builder(new ContextThemeWrapper(result, 2130968591))
                .setTitle(result.cTTPView.getStringResId("ttp_title_pay_gift"))
                .setItems(PaymentTypeNames.names, new PaymentResultDialogListener(result))
                .show();
    }
}
