/*
 * Holds the app code, app key, security key and develop-mode flag, and maps resource names to
 * resource ids for views, layouts, drawables, menus, strings and colours. The maps start empty.
 * Filling them is left to code that can reach the protected fields, and each lookup reads from
 * them by name.
 */
package com.pelnetec.login.view;

import android.content.Context;
import android.content.Intent;

import com.pelnetec.login.core.CoreView;

import java.util.HashMap;

public class LoginViews implements CoreView {

    protected Context cContext;

    String sAppCode;
    String sAppKey;
    String sSecurityKey;
    boolean bDevelopMode;

    protected HashMap<String, Integer> hmRID;
    protected HashMap<String, Integer> hmRLayout;
    protected HashMap<String, Integer> hmRDrawable;
    protected HashMap<String, Integer> hmRMenu;
    protected HashMap<String, Integer> hmRString;
    protected HashMap<String, Integer> hmRColor;

    /**
     * 기본 생성자
     */
    public LoginViews( Context pContext  ) {
        cContext = pContext;

        hmRID = new HashMap<String, Integer>();
        hmRLayout = new HashMap<String, Integer>();
        hmRDrawable = new HashMap<String, Integer>();
        hmRMenu = new HashMap<String, Integer>();
        hmRString = new HashMap<String, Integer>();
        hmRColor = new HashMap<String, Integer>();
    }

    @Override
    public void setAppCode(String appCode) {
        sAppCode = appCode;
    }

    @Override
    public String getAppCode() {
        return sAppCode;
    }

    @Override
    public void setAppKey(String appKey) {
        sAppKey = appKey;
    }

    @Override
    public String getAppKey() {
        return sAppKey;
    }

    @Override
    public void setSecurityKey(String securityKey) {
        sSecurityKey = securityKey;
    }

    @Override
    public String getSecurityKey() {
        return sSecurityKey;
    }

    @Override
    public void setDevelopMode( boolean developMode ) { bDevelopMode = developMode; }

    @Override
    public boolean isDevelopMode() {
        return bDevelopMode;
    }

    @Override
    public int getRID( String pName ) {
        // The map value is unboxed to int, so a name that was never registered throws
        // NullPointerException rather than returning 0.
        return hmRID.get( pName );
    }

    @Override
    public int getRLayout( String pName ) {
        return hmRLayout.get( pName );
    }

    @Override
    public int getRDrawable( String pName ) {
        return hmRDrawable.get( pName );
    }

    @Override
    public int getRString(String pName) {
        return hmRString.get( pName );
    }

    @Override
    public String getRStringValue(String pName) {
        // Resolves the name to a string resource id, then to text through the stored Context; an
        // unknown name fails the same way as in getRString.
        return cContext.getString( hmRString.get( pName ) );
    }

    @Override
    public int getRColor( String pName ) { return hmRColor.get( pName ); }

    /**
     * Returns null for every activity id in this class.
     */
    @Override
    public Intent getIntent ( int pActivity ) { return null; }
}
