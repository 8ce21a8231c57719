/*
 * Web screen entry point: it loads its layout by name, builds LoginView on the activity itself,
 * then runs the shared start-up.
 */
package com.pelnetec.login.unity.lib;

import android.os.Bundle;

import com.pelnetec.login.view.Web;

public class ActWeb extends Web {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("zepe_activity_web", "layout", getPackageName()));
        cLoginView = new LoginView(this);
        startActivity();

    }

}
