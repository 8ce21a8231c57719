/*
 * Social utility screen entry: it initialises the Facebook SDK, applies optional app code, app
 * key, security key and develop mode from the launching intent, then builds the LoginView and runs
 * the shared start-up.
 */
package com.pelnetec.login.unity.lib;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.pelnetec.login.core.CoreUtil;
import com.pelnetec.login.view.SocialUtil;

public class ActSocialUtil extends SocialUtil {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialised before startActivity runs, so later Facebook calls find the SDK ready.
        FacebookSdk.sdkInitialize(getApplicationContext());

        Intent cIntent = getIntent();
        if (cIntent != null) {
            String sDefaultAppCode = cIntent.getStringExtra("PARAM_APP_CODE");
            String sDefaultAppKey = cIntent.getStringExtra("PARAM_APP_KEY");
            String sDefaultSecurityKey = cIntent.getStringExtra("PARAM_SECURITY_KEY");
            boolean bDevelopMode = cIntent.getBooleanExtra("PARAM_DEVELOP_MODE", false);

            // A string extra is applied only when CoreUtil.isNull does not flag it; otherwise the
            // prior value stays.
            if (!CoreUtil.isNull(sDefaultAppCode)) {
                LoginView.setAPPCODE(sDefaultAppCode);
            }
            if (!CoreUtil.isNull(sDefaultAppKey)) {
                LoginView.setAPPKEY(sDefaultAppKey);
            }
            if (!CoreUtil.isNull(sDefaultSecurityKey)) {
                LoginView.setSECURITYKEY(sDefaultSecurityKey);
            }
            LoginView.setDEVELOPMODE(bDevelopMode);
        }
        cLoginView = new LoginView(getApplicationContext());

        startActivity();
    }


}
