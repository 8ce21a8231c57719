/*
 * Routes each link the payment WebView tries to follow. Known payment pages and gateway hosts are
 * loaded again inside this WebView. Market links, app schemes and intent URIs are handed to other
 * apps through ACTION_VIEW intents when the activity reports a handler. Some security-app APK
 * links start an ApkDownloadThread. Load errors only hide the loading view.
 */
package com.ralbetor.ttp.view;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.net.URISyntaxException;

final class PaymentWebViewClient extends WebViewClient {
	
	private TTPActWeb web = null;

	PaymentWebViewClient(TTPActWeb web) {		
		this.web = web;
	}
	
	/**
	 * Only message 2 is sent; nothing is retried or redirected here.
	 */
	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// hide the loading indicator
		web.webHandler.sendEmptyMessage(2);
		
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Recorded before routing, so currentUrl also holds links later handed to another app or
		// dropped.
		web.currentUrl = url;
    	if(web.coreLogic.isDebuggable()) System.out.println(url);
		
    	// Matching uses indexOf over the whole URL, so a path or host found anywhere counts, even
    	// inside a query string, and the first matching branch wins. Each branch loads the URL
    	// itself and returns true, keeping the page in this WebView.
    	if (url.indexOf("/Payment/MolPointsReturn.aspx") >= 0) {
			web.webView.loadUrl(url);
			return true; 
		} else if (url.indexOf("/payment/CherryPayReturn.aspx") >= 0) {
			web.webView.loadUrl(url);
			return true; 
		} else if (url.indexOf("/Payment/MyCardEWalletReturn.aspx") >= 0) {
			web.webView.loadUrl(url);
			return true; 
		} else if (url.indexOf("https://global.jalbenex.com") >= 0 ||
			       url.indexOf("http://global.jalbenex.com") >= 0) {
			web.webView.loadUrl(url);
			return true; 
		} else if (url.indexOf("https://exchange.cherrycredits.com") >= 0) {
			web.webView.loadUrl(url);
			return true; 
		} else if (url.indexOf("http://member.mycard520.com.tw") >= 0 ||
			       url.indexOf("https://member.mycard520.com.tw") >= 0) {
			web.webView.loadUrl(url);
			return true; 
		} else if (url.indexOf("/Payment/PayPalECDoPay.aspx") >= 0 ||
			       url.indexOf("/Payment/PayPalCancel.aspx") >= 0 ||
			       url.indexOf("/Payment/PayPalOK.aspx") >= 0) {
			web.webView.loadUrl(url);
			return true;	
		} else if (url.indexOf("www.paypal.com") >= 0) {
			web.webView.loadUrl(url);
			return true; 
		} else if (url.indexOf("/DigitalItem/ItemPayment/PaymentPage/PaygateCreditcardPaymentPage.aspx") >= 0) {
			web.webView.loadUrl(url);	
			return true; 
		} else if (url.indexOf("/DigitalItem/ItemPayment/PaymentPage/PaygateCreditcardPaymentPageKR.aspx") >= 0) {
			web.webView.loadUrl(url);
			return true; 
		} else if (url.indexOf("/DigitalItem/ItemPayment/PaymentPage/PayletterPhonePayment.aspx") >= 0) {
			web.webView.loadUrl(url);
			return true; 
		} else if (url.indexOf("/DigitalItem/ItemPayment/ReturnPage/PayletterPhoneReturn.aspx") >= 0) {
			web.webView.loadUrl(url);
			return true; 
		} else if (url.indexOf("https://pg1.payletter.com/PGSVC") >= 0) {
			web.webView.loadUrl(url);
			return true; 
		} else if (url.indexOf("http://molv3.molsolutions.com/") >= 0) {
			web.webView.loadUrl(url);
			return true; 
		} else if (url.indexOf("http://molv4.molsolutions.com/") >= 0) {
			web.webView.loadUrl(url);
			return true; 
		} else if (url.indexOf("/DigitalItem/ItemPayment/ReturnPage/MolpointsPayoutReturn.aspx") >= 0) {
			web.webView.loadUrl(url);
			return true; 
		} else if (url.indexOf("http://dev-id.gudangvoucher.com") >= 0  ||
				   url.indexOf("https://www.gudangvoucher.com") >= 0 ) {
			web.webView.loadUrl(url);
			return true; 
		} else if (url.indexOf("/DigitalItem/ItemPayment/ReturnPage/GudangVoucherRedirect.aspx") >= 0) {
			web.webView.loadUrl(url);
			return true; 
		} else if (url.indexOf("https://payment.unipin.co.id") >= 0) {
			web.webView.loadUrl(url);
			return true; 
		} else if (url.indexOf("/DigitalItem/AppPayment/ReturnPage/UniPinReturn.aspx") >= 0) {
			web.webView.loadUrl(url);
			return true; 
		}
		

		/* market */
		if (url.startsWith("market:")) {
			// No handler check here: if nothing can open a market link, startActivity throws
			// ActivityNotFoundException.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			web.startActivity(intent);
			return true;
		}
		/* ISP */
		else if (url.startsWith("ispmobile:")) {
			// canHandleUrl picks the branch; without a handler a toast says the mobile ISP app is
			// not installed and its download page opens externally. True is returned either way.
			boolean ispInstalled = web.canHandleUrl(url);
			if (ispInstalled) {
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
				web.startActivity(intent);
			} else {
				Toast.makeText(web.getApplicationContext(),"모바일ISP 어플이 설치되어 있지 않습니다.",Toast.LENGTH_SHORT).show();
				web.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://mobile.vpay.co.kr/jsp/MISP/andown.jsp")));
			}
			return true;
		} 
		else if (url.indexOf("http://mobile.vpay.co.kr/jsp/MISP/andown.jsp") >= 0) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			web.startActivity(intent);
			return true;
		}
		/* 안심클릭 */
		else if (url.startsWith("vguardstart:") || url.startsWith("vguardend:") || url.startsWith("vguardcheck:")) {
			// For these schemes a missing handler returns false, handing the URL back to the
			// WebView to load itself.
			boolean isAppSchemeInstalled = web.canHandleUrl(url);
			if (isAppSchemeInstalled){
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				web.startActivity(intent);
				return true;
			}else{
				return false; 
			}
	} else if (url.startsWith("mpocketansimclick:")) {
		
			boolean isAppSchemeInstalled = web.canHandleUrl(url);
			if (isAppSchemeInstalled){
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				web.startActivity(intent);
				return true;
			}else{
				return false; 
			}
	} else if (url.indexOf("https://ansimclick.hyundaicard.com/droidx/DroidXAntivirus.apk") >= 0) {
					
		// The download runs on its own thread so this callback returns at once; the thread offers
		// the file to the package installer when done.
		new ApkDownloadThread(web, url).start();
		return true;
		
	} else if (url.startsWith("droidxantivirus:")) {
		
			boolean isAppSchemeInstalled = web.canHandleUrl(url);
			if (isAppSchemeInstalled){
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				web.startActivity(intent);
				return true;
			}else{
				return false; 
			}
	} else if (url.startsWith("ahnlabv3mobileplus:")) {
			boolean isAppSchemeInstalled = web.canHandleUrl(url);
				
			if (isAppSchemeInstalled){
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				web.startActivity(intent);
				return true;
			}else{
				return false; 
			}
	} else if (url.startsWith("ilkansimmobilevaccine:")) {
			boolean isAppSchemeInstalled = web.canHandleUrl(url);
			
			if (isAppSchemeInstalled){
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				web.startActivity(intent);
				return true;
			}else{
				return false; 
			}
	} else if (url.indexOf("https://www.isaackorea.net/ansim/ilkSafe.apk") >= 0) {
		new ApkDownloadThread(web, url).start();
		return true;
	} else if (url.startsWith("shinhan-sr-ansimclick:")) {
			boolean isAppSchemeInstalled = web.canHandleUrl(url);
			
			if (isAppSchemeInstalled){
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				web.startActivity(intent);
				return true;
			}else{
				return false; 
			}
	} else if (url.startsWith("visasktsecurity:")) {
			boolean isAppSchemeInstalled = web.canHandleUrl(url);
				
			if (isAppSchemeInstalled){
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				web.startActivity(intent);
				return true;
			}else{
				// Unlike the other schemes, a missing handler here starts downloading a fixed APK
				// and still returns true.
				new ApkDownloadThread(web, "http://cert.hanaskcard.com/Ansim/HanaAnsim.apk").start();
				return true;
			}
	} else if (url.indexOf("http://cert.hanaskcard.com/Ansim/HanaAnsim.apk") >= 0) {
		new ApkDownloadThread(web, url).start();
		return true;
	} 
	else if (url.startsWith("intent://") || url.startsWith("intent:") ){
		
		// canHandleIntentUri decides whether to launch; a parse failure is only printed and the
		// link is still consumed.
		if( web.canHandleIntentUri( url )){

			 try {
				  Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				  // Adding BROWSABLE and clearing component and selector limit the launch to
				  // activities that accept browser links, so the URI cannot name a component
				  // directly.
				  intent.addCategory(Intent.CATEGORY_BROWSABLE);
				  intent.setComponent(null);
				  intent.setSelector(null);
				  web.startActivity(intent);
			
			 } catch (URISyntaxException e) {
			     
				 e.printStackTrace();
			 }
		} else {
				 
			// no handler installed: open the package's market page, if the link names one
			int start = url.indexOf(";package=") + 9, end = url.indexOf(';', start);
			if (start >= 9 && end > start) {
				String marketUrl = url.substring(start, end);
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+marketUrl));
				web.startActivity(intent);
			}
		}
	} else {
			// Any other URL opens externally only if a handler exists; otherwise it is dropped,
			// because true is still returned and the WebView does not load it.
			boolean isAppSchemeInstalled = web.canHandleUrl(url);
				
			if (isAppSchemeInstalled){
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				web.startActivity(intent);
			}
		
	}
		
	// Reached by the intent and fallback branches; true stops the WebView from loading these URLs
	// itself.
	return true;
   }
}
