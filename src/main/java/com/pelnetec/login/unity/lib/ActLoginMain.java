/*
 * Entry activity for the main login flow: it initialises the Facebook SDK, takes optional app
 * code, app key, security key and develop mode from the launching intent, and passes them to
 * LoginView's static setters. Only then does it build a fresh LoginView and run LoginMain's
 * start-up.
 */
package com.pelnetec.login.unity.lib;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.pelnetec.login.core.CoreUtil;
import com.pelnetec.login.view.LoginMain;

public class ActLoginMain extends LoginMain {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before startActivity, because LoginMain.startActivity may refresh and read the
        // Facebook access token.
        FacebookSdk.sdkInitialize(getApplicationContext());

        Intent cIntent = getIntent();
        if (cIntent != null) {
            String sDefaultAppCode = cIntent.getStringExtra("PARAM_APP_CODE");
            String sDefaultAppKey = cIntent.getStringExtra("PARAM_APP_KEY");
            String sDefaultSecurityKey = cIntent.getStringExtra("PARAM_SECURITY_KEY");
            boolean bDevelopMode = cIntent.getBooleanExtra("PARAM_DEVELOP_MODE", false);

            if (!CoreUtil.isNull(sDefaultAppCode)) {
                LoginView.setAPPCODE(sDefaultAppCode);
            }
            if (!CoreUtil.isNull(sDefaultAppKey)) {
                LoginView.setAPPKEY(sDefaultAppKey);
            }
            if (!CoreUtil.isNull(sDefaultSecurityKey)) {
                LoginView.setSECURITYKEY(sDefaultSecurityKey);
            }
            // Always applied: a launch without this extra switches develop mode off.
            LoginView.setDEVELOPMODE(bDevelopMode);
        }
        setContentView(getResources().getIdentifier("zepe_activity_login_main", "layout", getPackageName()));
        cLoginView = new LoginView(getApplicationContext());

        startActivity();
    }

}
