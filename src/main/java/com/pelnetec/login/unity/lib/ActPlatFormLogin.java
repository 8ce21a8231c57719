/*
 * Platform login screen: the layout is set before startActivity, which looks up the loading view
 * inside it, and the LoginView uses the application context.
 */
package com.pelnetec.login.unity.lib;

import android.os.Bundle;

import com.pelnetec.login.view.PlatFormLogin;

public class ActPlatFormLogin extends PlatFormLogin {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("zepe_activity_platform_login", "layout", getPackageName()));
        cLoginView = new LoginView(getApplicationContext());

        startActivity();
    }

}
