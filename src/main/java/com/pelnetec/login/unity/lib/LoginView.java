package com.pelnetec.login.unity.lib;

import android.content.Context;
import android.content.Intent;

import com.pelnetec.login.view.LoginViews;
import com.renvetec.p2_raiders.R;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * The login screens' view settings for the Unity plug-in: the app settings set once through the
 * static setters, the resource ids of the generated R by name, and the intents of the screens.
 */
public class LoginView extends LoginViews {

    /**
     * Only the constructor reads these, so the setters must run before a LoginView is made.
     */
    static String APPCODE;
    static String APPKEY;
    static String SECURITYKEY;
    static boolean DEVELOPMODE;

    public static void setAPPCODE(String pAppCode) { APPCODE = pAppCode; }

    public static void setAPPKEY(String pAppKey) { APPKEY = pAppKey; }

    public static void setSECURITYKEY(String pSecurityKey) { SECURITYKEY = pSecurityKey; }

    public static void setDEVELOPMODE(boolean pDevelopMode) { DEVELOPMODE = pDevelopMode; }

    public LoginView(Context pContext) {
        super(pContext);
        setAppCode(APPCODE);
        setAppKey(APPKEY);
        setSecurityKey(SECURITYKEY);
        setDevelopMode(DEVELOPMODE);

        // Fills the name-to-id maps from the app's generated R classes, so resources can be found
        // by name.
        put(hmRID, R.id.class);
        put(hmRLayout, R.layout.class);
        put(hmRDrawable, R.drawable.class);
        put(hmRString, R.string.class);
        put(hmRColor, R.color.class);
    }

    private static void put(HashMap<String, Integer> pMap, Class<?> pR) {
        for (Field f : pR.getFields()) {
            try {
                // R fields are public static ints, read with a null instance. A name seen twice
                // keeps the last id.
                pMap.put(f.getName(), f.getInt(null));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Screen numbers 1 to 7 open this plug-in's activities; any other number is left to
     * LoginViews.
     */
    @Override
    public Intent getIntent(int pActivity) {
        Class<?> cls;
        switch (pActivity) {
            case 1: cls = ActLogin.class; break;
            case 2: cls = ActLoginMain.class; break;
            case 3: cls = ActLogout.class; break;
            case 4: cls = ActPlatform.class; break;
            case 5: cls = ActPlatFormJoin.class; break;
            case 6: cls = ActPlatFormLogin.class; break;
            case 7: cls = ActWeb.class; break;
            default: return super.getIntent(pActivity);
        }
        return new Intent(cContext, cls);
    }
}
