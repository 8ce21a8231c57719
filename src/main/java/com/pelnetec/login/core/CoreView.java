/*
 * Declares what a host must supply: app credentials, a develop-mode flag, intents built from a
 * numeric code, and resource ids or string values looked up by name.
 */
package com.pelnetec.login.core;

import android.content.Intent;

public interface CoreView {
	
	public String getAppCode();
	public String getAppKey();
	public String getSecurityKey();
	public Intent getIntent(final int pWhat);
	/**
	 * Resource lookups take a name string and return an int id rather than using compile-time
	 * constants.
	 */
	public int getRString(final String pKey);
	public String getRStringValue(final String pKey);
	public int getRColor(final String pKey);
	public int getRID(final String pKey);
	public int getRDrawable(final String pKey);
	public int getRLayout(final String pKey);
	public boolean isDevelopMode();
	public void setDevelopMode(final boolean bDevelopMode);
	public void setAppCode(final String pAppCode);
	public void setAppKey(final String pAppKey);
	public void setSecurityKey(final String pSecurityKey);
}
