// Stand-in for the Facebook SDK's login button (the SDK can't be had here): a click logs in
// through LoginManager with the button's permissions and callback.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.List;

public class LoginButton extends Button {
    private List<String> permissions;
    private CallbackManager callbackManager;
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        super(context);
    }

    public void setReadPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        this.callback = callback;
    }

    @Override
    public boolean performClick() {
        LoginManager.getInstance().registerCallback(callbackManager, callback);
        // Always logs in; the SDK's button offers log-out when someone is logged in.
        LoginManager.getInstance().logInWithReadPermissions((Activity) getContext(), permissions);
        return true;
    }
}
