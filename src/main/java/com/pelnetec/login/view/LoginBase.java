/*
 * Base Activity for the login screens: a subclass sets cLoginView and then calls startActivity.
 * That call builds a CoreLogic from the view's app code, keys and develop mode and finds the
 * loading layout.
 */
package com.pelnetec.login.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.pelnetec.login.core.CoreLogic;
import com.pelnetec.login.core.CoreView;

public class LoginBase extends Activity {

    protected LinearLayout llLoading;
    protected CoreLogic coreLogic;
    protected CoreView cLoginView;
    protected ProgressDialog pdLoading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        coreLogic = null;
        cLoginView = null;

        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Dismissing here keeps a shown progress dialog from outliving the visible screen.
        if(pdLoading != null)
        {
            pdLoading.dismiss();
        }
        super.onStop();
    }

    /**
     * cLoginView must be assigned before this call; llLoading stays null when the current layout
     * has no such view.
     */
    protected void startActivity() {
        coreLogic = new CoreLogic(this);
        coreLogic.setsAppCode(cLoginView.getAppCode());
        coreLogic.setsAppKey(cLoginView.getAppKey());
        coreLogic.setsSecurityKey(cLoginView.getSecurityKey());
        coreLogic.setbDevelopMode(cLoginView.isDevelopMode());

        llLoading = (LinearLayout) findViewById(cLoginView.getRID("zepe_ll_loading"));
   }
}
