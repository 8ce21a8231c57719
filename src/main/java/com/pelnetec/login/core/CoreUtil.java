package com.pelnetec.login.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.InputFilter;
import android.text.Spanned;

/**
 * Small helpers shared by the login screens.
 */
public class CoreUtil {

    /**
     * Blank strings count as null: "  " gives true.
     */
    public static boolean isNull(String pValue) {
        return pValue == null || pValue.trim().length() == 0;
    }

    public static String getLanguageCode(Context pContext) {
        return pContext.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * The device's country, e.g. "KR"; "" when the locale has none.
     */
    public static String getCountryCode(Context pContext) {
        return pContext.getResources().getConfiguration().locale.getCountry();
    }

    public static String getDevice() {
        return Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPackageVersion(Context pContext) {
        try {
            // Any failure, including an unknown package, gives "".
            return pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Shows the message with an OK button; may be called from a worker thread.
     */
    public static void showMessageDialog(Activity pActivity, String pMessage) {
        // Back can close this dialog, since OK has no action to lose.
        showDialog(pActivity, pMessage, null);
    }

    /**
     * Shows the message; OK closes the screen.
     */
    public static void showMessageDialogAndFinish(final Activity pActivity, String pMessage) {
        // Not cancellable, so back cannot close the dialog and leave the screen open.
        showDialog(pActivity, pMessage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pActivity.finish();
            }
        });
    }

    private static void showDialog(final Activity pActivity, final String pMessage, final DialogInterface.OnClickListener pOk) {
        // Posts to the main thread, which makes it callable from any thread. The dialog shows
        // later, not before this returns.
        pActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With a null listener, OK still closes the dialog.
                new AlertDialog.Builder(pActivity).setMessage(pMessage).setCancelable(pOk == null)
                        .setPositiveButton(android.R.string.ok, pOk).show();
            }
        });
    }

    /**
     * Lets only letters a-z, A-Z and digits through.
     */
    public static final InputFilter filterAlphaNum = new InputFilter() {
        // Returning null keeps the input unchanged when every character passed; otherwise the
        // filtered text replaces it. Example: "ab-1é" becomes "ab1".
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder sb = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                    sb.append(c);
                }
            }
            return sb.length() == end - start ? null : sb;
        }
    };
}
