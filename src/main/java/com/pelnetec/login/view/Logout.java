package com.pelnetec.login.view;

import com.facebook.login.LoginManager;

/**
 * Logs the user out: clears the stored login and the Facebook session, then returns RESULT_OK.
 */
public class Logout extends LoginBase {

    @Override
    protected void startActivity() {
        super.startActivity();

        coreLogic.setPrefLogout();
        LoginManager.getInstance().logOut();

        // Nothing is shown; the caller gets RESULT_OK once both logouts have been called.
        setResult(RESULT_OK);
        finish();
    }
}
