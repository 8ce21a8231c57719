/*
 * Drives the loading view from page progress: at 100 it sends web handler message 2; below that it
 * sends message 1 only while loadingLayout is INVISIBLE, so repeated updates do not resend it.
 */
package com.ralbetor.ttp.view;

import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressWebChromeClient extends WebChromeClient {
	
	private TTPActWeb web = null;
	
	ProgressWebChromeClient(TTPActWeb web) {		
		this.web = web;
	}	
	
	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
	   if(newProgress == 100) {
	        // hide the progress bar
	    	web.webHandler.sendEmptyMessage(2);
	    } else {
	        // show the progress bar
	    	if (web.loadingLayout.getVisibility() == View.INVISIBLE) {
	    		web.webHandler.sendEmptyMessage(1);
	    	}
	        
	    }
	}
	
	/*
	 * Console 
	 */
	@Override
	public final void onConsoleMessage(String message, int lineNumber, String sourceID) {
	       // Page console messages go to logcat at debug level with their source and line.
	       Log.d("MyApplication", message + " -- From line "
	                            + lineNumber + " of "
	                            + sourceID);
	}
}
