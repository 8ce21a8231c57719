/*
 * Starts the LoginUtil screen after copying app code, app key, security key and develop mode from
 * the launching intent into LoginView's static setters; only then is the LoginView built and the
 * shared start-up run.
 */
package com.pelnetec.login.unity.lib;

import android.content.Intent;
import android.os.Bundle;

import com.pelnetec.login.core.CoreUtil;
import com.pelnetec.login.view.LoginUtil;

public class ActLoginUtil extends LoginUtil {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent cIntent = getIntent();
        if (cIntent != null) {
            String sDefaultAppCode = cIntent.getStringExtra("PARAM_APP_CODE");
            String sDefaultAppKey = cIntent.getStringExtra("PARAM_APP_KEY");
            String sDefaultSecurityKey = cIntent.getStringExtra("PARAM_SECURITY_KEY");
            boolean bDevelopMode = cIntent.getBooleanExtra("PARAM_DEVELOP_MODE", false);

            // Values that CoreUtil.isNull flags are skipped, so an earlier setting stays in place.
            if (!CoreUtil.isNull(sDefaultAppCode)) {
                LoginView.setAPPCODE(sDefaultAppCode);
            }
            if (!CoreUtil.isNull(sDefaultAppKey)) {
                LoginView.setAPPKEY(sDefaultAppKey);
            }
            if (!CoreUtil.isNull(sDefaultSecurityKey)) {
                LoginView.setSECURITYKEY(sDefaultSecurityKey);
            }
            // Unlike the strings, develop mode is always overwritten, defaulting to false.
            LoginView.setDEVELOPMODE(bDevelopMode);
        }
        cLoginView = new LoginView(getApplicationContext());

        startActivity();

    }

}
