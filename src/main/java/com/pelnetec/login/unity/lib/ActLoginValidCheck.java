/*
 * Starts the LoginValidCheck screen: optional app code, app key and security key from the
 * launching intent go to LoginView's static setters, develop mode is set, and then the LoginView
 * is built and the shared start-up runs.
 */
package com.pelnetec.login.unity.lib;

import android.content.Intent;
import android.os.Bundle;

import com.pelnetec.login.core.CoreUtil;
import com.pelnetec.login.view.LoginValidCheck;

public class ActLoginValidCheck extends LoginValidCheck {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent cIntent = getIntent();
        if (cIntent != null) {
            String sDefaultAppCode = cIntent.getStringExtra("PARAM_APP_CODE");
            String sDefaultAppKey = cIntent.getStringExtra("PARAM_APP_KEY");
            String sDefaultSecurityKey = cIntent.getStringExtra("PARAM_SECURITY_KEY");
            boolean bDevelopMode = cIntent.getBooleanExtra("PARAM_DEVELOP_MODE", false);

            // A string is applied only when CoreUtil.isNull does not flag it; otherwise the prior
            // value is kept.
            if (!CoreUtil.isNull(sDefaultAppCode)) {
                LoginView.setAPPCODE(sDefaultAppCode);
            }
            if (!CoreUtil.isNull(sDefaultAppKey)) {
                LoginView.setAPPKEY(sDefaultAppKey);
            }
            if (!CoreUtil.isNull(sDefaultSecurityKey)) {
                LoginView.setSECURITYKEY(sDefaultSecurityKey);
            }
            // Always set, even when the extra is missing, in which case it becomes false.
            LoginView.setDEVELOPMODE(bDevelopMode);
        }
        cLoginView = new LoginView(getApplicationContext());

        startActivity();
    }

}
