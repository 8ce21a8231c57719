/*
 * Settings screen that shows the stored name and the kids and auto-login flags, checks the user's
 * edits and per-item receiver fields, and hands the accepted values to SettingHandler through
 * numbered messages. StartTTPActivity binds and fills the views and posts message 10 after 50 ms;
 * displayUserInfo masks and shows jumin and swaps the loading layout for the content. saveUserInfo
 * is static, takes the activity, and collects newName, newJumin, newKids and userInfoBatch,
 * posting 72 only when no check failed. onActivityResult for request code 4 writes a returned
 * zipcode and address into the address row tagged "ON".
 */
package com.ralbetor.ttp.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetor.ttp.core.CoreUtil;

public class TTPActSetting extends TTPActBase {
    /**
     * The new* fields start as "" and are set only by saveUserInfo, for a value that changed and
     * passed its checks.
     */
    String jumin,kidsSetting,newName,userName,newJumin,newKids;
    final Handler handler = new SettingHandler(this);
    private TextView phoneText;
    EditText nameEdit,juminEdit;
    CheckBox autoLoginCheck,kidsCheck;
    ProgressDialog progressDialog;
    LinearLayout userInfoLayout;
    com.ralbetor.ttp.data.PaymentBatch userInfoBatch;
    com.ralbetor.ttp.data.ExtendedRecord extendedRecord;
    String extraInfo;
    String resultMessage;

    @Override
    protected void StartTTPActivity() {
        super.StartTTPActivity();

        userName = coreLogic.readSecurePref("Name");

        boolean isKids;
        // Only an exact "Y" preference counts as kids mode; anything else becomes "N".
        kidsSetting = coreLogic.readPref("Kids").equals("Y") ? "Y" : "N";
        if (kidsSetting.equals("Y"))
            isKids = true;
        else
            isKids = false;

        jumin = newJumin = newName = newKids = "";

        // If any view lookup or setup step throws, an error toast is shown and the activity
        // finishes before message 10 is posted.
        try {
            kidsCheck = (CheckBox) findViewById(cTTPView.getIdentifier("ttp_cb_kids"));
            nameEdit = (EditText) findViewById(cTTPView.getIdentifier("ttp_et_name"));
            juminEdit = (EditText) findViewById(cTTPView.getIdentifier("ttp_et_jumin"));
            phoneText = (TextView) findViewById(cTTPView.getIdentifier("ttp_tv_phone"));
            autoLoginCheck = (CheckBox) findViewById(cTTPView.getIdentifier("ttp_cb_autologin"));
            userInfoLayout = (LinearLayout) findViewById(cTTPView.getIdentifier("ttp_ll_user_info"));
            Button setting_save = (Button) findViewById(cTTPView.getIdentifier("ttp_btn_save"));

            if (isKids)
                kidsCheck.setChecked(true);

            nameEdit.setText(userName);
            juminEdit.setText(jumin);
            phoneText.setText("");

            String autoLogin = coreLogic.readPref("AutoLogin");
            if (autoLogin.equals("Y"))
                autoLoginCheck.setChecked(true);

            setting_save.setOnClickListener(new SettingButtonListener(this));

        }catch(Exception e){
            e.printStackTrace();

            Toast.makeText(getApplicationContext(), cTTPView.getStringResId("ttp_msg_error_set_data"),
                    Toast.LENGTH_SHORT).show();
            finish();
            return;

        }

        // Message 10 is reached only when setup succeeded.
        handler.sendEmptyMessageDelayed(10, 50L);
    }

    /**
     * A non-empty jumin gets seven asterisks appended before display, so "900101" shows as
     * "900101*******"; an empty value is shown as is.
     */
    static void displayUserInfo(TTPActSetting setting) {
        try {
            // show the stored number followed by asterisks
            if (setting.jumin != null && !setting.jumin.equals("")) {
                setting.jumin = setting.jumin + "*******";
            }
            setting.juminEdit.setText(setting.jumin);
            setting.loadingLayout.setVisibility(View.INVISIBLE);
            setting.contentsLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            // A display failure is passed to the handler as message 91.
            setting.handler.sendEmptyMessage(91);
        }
    }

    static void saveUserInfo(TTPActSetting setting) {
        // A fresh batch is made on each save, so entries from an earlier attempt are discarded.
        setting.userInfoBatch = new com.ralbetor.ttp.data.PaymentBatch();
        try {
            // The kids flag is always recorded, whatever the outcome of the other checks.
            setting.newKids = setting.kidsCheck.isChecked() ? "Y" : "N";
            String name = setting.nameEdit.getText().toString().trim();
            String juminText = setting.juminEdit.getText().toString().trim();
            int wrongMsg;
            // The name is checked first, and a changed name skips the jumin checks entirely: a new
            // name with jumin text "123" passes with no jumin error.
            if (!setting.userName.equals(name)) {
                if (name.length() == 0) {
                    wrongMsg = setting.cTTPView.getStringResId("ttp_msg_valid_empty_name");
                } else {
                    setting.newName = name;
                    wrongMsg = 0;
                }
            } else if (juminText.length() > 0) {
                // A non-empty jumin must be 13 characters, all numeric and accepted by
                // isValidResidentNumber; each failure sets the same message, and empty text is
                // accepted and left unchanged.
                if (juminText.length() != 13) {
                    wrongMsg = setting.cTTPView.getStringResId("ttp_msg_valid_wrong_jumin");
                } else if (!CoreUtil.isNumeric(juminText)) {
                    wrongMsg = setting.cTTPView.getStringResId("ttp_msg_valid_wrong_jumin");
                } else if (!CoreUtil.isValidResidentNumber(juminText)) {
                    wrongMsg = setting.cTTPView.getStringResId("ttp_msg_valid_wrong_jumin");
                } else {
                    setting.newJumin = juminText;
                    wrongMsg = 0;
                }
            } else {
                wrongMsg = 0;
            }

            // Only child layouts tagged with a CartItem are examined; every child is cast to
            // LinearLayout, so userInfoLayout must hold only LinearLayouts.
            for (int i1 = 0; i1 < setting.userInfoLayout.getChildCount(); i1++) {
                LinearLayout cdi = (LinearLayout) setting.userInfoLayout.getChildAt(i1);
                if (cdi.getTag() != null) {
                    com.ralbetor.ttp.data.CartItem pInfo = (com.ralbetor.ttp.data.CartItem) cdi.getTag();
                    // In AppMode "BS", an item with quantity 2 falls through to the quantity 1
                    // check, which does not match, so nothing is collected for it.
                    if (pInfo.quantity == 2 && !setting.coreLogic.readPref("AppMode").equals("BS")) {
                        LinearLayout locAddr = (LinearLayout) cdi.findViewById(setting.cTTPView.getIdentifier("ttp_ll_recv_addr_list"));
                        for (int i2 = 0; i2 < locAddr.getChildCount(); i2++) {
                            LinearLayout dLoc = (LinearLayout) locAddr.getChildAt(i2);
                            // Only visible rows are read.
                            if (dLoc.getVisibility() == View.VISIBLE) {
                                String shipName = ((EditText) dLoc.findViewById(setting.cTTPView.getIdentifier("ttp_et_ship_name")))
                                        .getText().toString().trim();
                                String shipTel = ((EditText) dLoc.findViewById(setting.cTTPView.getIdentifier("ttp_et_ship_tel")))
                                        .getText().toString().trim();
                                String shipZipcode = ((EditText) dLoc.findViewById(setting.cTTPView.getIdentifier("ttp_et_ship_zipcode")))
                                        .getText().toString().trim();
                                String shipAddr1 = ((EditText) dLoc.findViewById(setting.cTTPView.getIdentifier("ttp_et_ship_addr1")))
                                        .getText().toString().trim();
                                String shipAddr2 = ((EditText) dLoc.findViewById(setting.cTTPView.getIdentifier("ttp_et_ship_addr2")))
                                        .getText().toString().trim();
                                // A row counts as filled when the name, zipcode or addr2 is
                                // non-empty; a row with only tel or addr1 typed is skipped. Filled
                                // rows then require name, tel, zipcode and addr2 in that order,
                                // and addr1 may stay empty.
                                if (shipName.length() > 0 || shipZipcode.length() > 0 || shipAddr2.length() > 0) {
                                    if (shipName.length() == 0) {
                                        wrongMsg = setting.cTTPView.getStringResId("ttp_msg_valid_empty_ship_name");
                                    } else if (shipTel.length() == 0) {
                                        wrongMsg = setting.cTTPView.getStringResId("ttp_msg_valid_empty_ship_tel");
                                    } else if (shipZipcode.length() == 0) {
                                        wrongMsg = setting.cTTPView.getStringResId("ttp_msg_valid_empty_ship_zipcode");
                                    } else if (shipAddr2.length() == 0) {
                                        wrongMsg = setting.cTTPView.getStringResId("ttp_msg_valid_empty_ship_addr2");
                                    } else if (CoreUtil.hasNoSpecialChars(shipName) && CoreUtil.hasNoSpecialChars(shipTel)
                                            && CoreUtil.hasNoSpecialChars(shipZipcode) && CoreUtil.hasNoSpecialChars(shipAddr2)) {
                                        // fields are joined with '$'
                                        String shipInfo = shipName + "$" + shipTel + "$" + shipZipcode + "$"
                                                + shipAddr1 + "$" + shipAddr2;
                                        // Each accepted row adds an entry keyed by the item's
                                        // name, so an item with several visible rows yields
                                        // several entries.
                                        setting.userInfoBatch.entries.add(new com.ralbetor.ttp.data.StringPair(pInfo.name, shipInfo));
                                    } else {
                                        wrongMsg = setting.cTTPView.getStringResId("ttp_msg_valid_special_char");
                                    }
                                }
                            }
                        }
                        // Skips the quantity 1 branch for items already handled as address groups.
                        continue;
                    }
                    if (pInfo.quantity == 1) {
                        LinearLayout locSingle = (LinearLayout) cdi.findViewById(setting.cTTPView.getIdentifier("ttp_ll_recv_single_list"));
                        for (int i2 = 0; i2 < locSingle.getChildCount(); i2++) {
                            LinearLayout dLoc = (LinearLayout) locSingle.getChildAt(i2);
                            if (dLoc.getVisibility() == View.VISIBLE) {
                                String recvValue = ((EditText) dLoc.findViewById(setting.cTTPView.getIdentifier("ttp_et_recv_value")))
                                        .getText().toString().trim();
                                // A value that fails hasNoSpecialChars sets an error; otherwise
                                // only non-empty values are added.
                                if (!CoreUtil.hasNoSpecialChars(recvValue)) {
                                    wrongMsg = setting.cTTPView.getStringResId("ttp_msg_valid_special_char");
                                } else if (!recvValue.equals("")) {
                                    setting.userInfoBatch.entries.add(new com.ralbetor.ttp.data.StringPair(pInfo.name, recvValue));
                                }
                            }
                        }
                    }
                }
            }

            // A valid later row never resets wrongMsg, so any failed check blocks message 72 and
            // the toast shows the last error found; entries already added stay in the batch.
            if (wrongMsg == 0) {
                setting.handler.sendEmptyMessage(72);
                return;
            }
            Toast.makeText(setting.getApplicationContext(), wrongMsg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // Any exception during the checks ends the save with a generic error toast and no
            // message.
            e.printStackTrace();
            Toast.makeText(setting.getApplicationContext(), setting.cTTPView.getStringResId("ttp_msg_error_save"),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int reqcode, int rescode, Intent data) {
        switch(reqcode)
        {
            case 4:
                for (int i1 = 0; i1 < userInfoLayout.getChildCount(); i1++) {
                    LinearLayout cdi = (LinearLayout) userInfoLayout.getChildAt(i1);
                    if (cdi.getTag() != null) {
                        com.ralbetor.ttp.data.CartItem pInfo = (com.ralbetor.ttp.data.CartItem) cdi.getTag();
                        if (pInfo.quantity == 2) {
                            LinearLayout locAddr = (LinearLayout) cdi.findViewById(cTTPView.getIdentifier("ttp_ll_recv_addr_list"));
                            for (int i2 = 0; i2 < locAddr.getChildCount(); i2++) {
                                LinearLayout dLoc = (LinearLayout) locAddr.getChildAt(i2);
                                if (dLoc.getTag() != null) {
                                    if (dLoc.getTag().toString().equals("ON")) {
                                        dLoc.setTag(null);
                                        if (rescode == RESULT_OK) {
                                            String zipcode = data.getStringExtra("Zipcode");
                                            String addr1 = data.getStringExtra("Addr");
                                            ((EditText) dLoc.findViewById(cTTPView.getIdentifier("ttp_et_ship_zipcode"))).setText(zipcode);
                                            ((EditText) dLoc.findViewById(cTTPView.getIdentifier("ttp_et_ship_addr1"))).setText(addr1);
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
                break;

        }
    }
}
