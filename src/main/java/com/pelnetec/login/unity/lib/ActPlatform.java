/*
 * Platform screen entry: it applies optional app code, app key and security key from the launching
 * intent, sets develop mode, loads the platform layout by name and then runs the shared start-up.
 */
package com.pelnetec.login.unity.lib;

import android.content.Intent;
import android.os.Bundle;

import com.pelnetec.login.core.CoreUtil;
import com.pelnetec.login.view.Platform;

public class ActPlatform extends Platform {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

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
            // Always set; false when the extra is absent.
            LoginView.setDEVELOPMODE(bDevelopMode);
        }
        // The layout has to be in place before startActivity, which looks up the loading view by
        // id; getIdentifier returns 0 for an unknown name.
        setContentView(getResources().getIdentifier("zepe_activity_platform", "layout", getPackageName()));
        cLoginView = new LoginView(getApplicationContext());

        startActivity();
    }

}
