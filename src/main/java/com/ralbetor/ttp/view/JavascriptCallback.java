/*
 * Empty public interface that declares no methods or callbacks.
 */
package com.ralbetor.ttp.view;

public interface JavascriptCallback
{

	
}
