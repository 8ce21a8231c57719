package com.pelnetec.login.util;

import android.app.Activity;

import com.pelnetec.login.core.CoreUtil;

/**
 * Play Games helpers for the login screen.
 */
public class BaseGameUtils {

    /**
     * False when one of the given string resources (the game's ids) is left empty.
     */
    public static boolean verifySampleSetup(Activity pActivity, int... pResIds) {
        // Returns true when no ids are given, and stops at the first id whose string
        // CoreUtil.isNull rejects.
        for (int id : pResIds) {
            if (CoreUtil.isNull(pActivity.getString(id))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tells the user that the sign-in screen returned without success.
     */
    public static void showActivityResultError(Activity pActivity, int pRequestCode, int pResultCode, int pErrorDescription) {
        // The request and result codes are ignored; only the description resource is shown.
        CoreUtil.showMessageDialog(pActivity, pActivity.getString(pErrorDescription));
    }
}
