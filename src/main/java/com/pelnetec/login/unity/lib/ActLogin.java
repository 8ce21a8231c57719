/*
 * Login screen entry point: it loads the login layout by resource name, attaches a LoginView built
 * on the application context, then runs the shared start-up.
 */
package com.pelnetec.login.unity.lib;

import android.os.Bundle;

import com.pelnetec.login.view.Login;

public class ActLogin extends Login {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("zepe_activity_login", "layout", getPackageName()));
        cLoginView = new LoginView(getApplicationContext());

        startActivity();
    }

}
