/*
 * Logout screen entry point: it initialises the Facebook SDK, then builds a LoginView on the
 * application context and runs the shared start-up.
 */
package com.pelnetec.login.unity.lib;

import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.pelnetec.login.view.Logout;

public class ActLogout extends Logout {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FacebookSdk.sdkInitialize(getApplicationContext());

		cLoginView = new LoginView(getApplicationContext());

		startActivity();
	}

}
