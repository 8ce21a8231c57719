/*
 * Platform join screen: it loads its layout by name, then builds its LoginView on the activity
 * itself rather than the application context before start-up.
 */
package com.pelnetec.login.unity.lib;

import android.os.Bundle;

import com.pelnetec.login.view.PlatFormJoin;

public class ActPlatFormJoin extends PlatFormJoin {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("zepe_activity_platform_join", "layout", getPackageName()));
        cLoginView = new LoginView(this);

        startActivity();
    }

}
