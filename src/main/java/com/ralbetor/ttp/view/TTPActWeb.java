/*
 * Shows a payment or terms page in a WebView and collects the payment result the page reports
 * through JavaScript. StartTTPActivity reads the title and address from the launching intent, sets
 * up the WebView with its client, chrome client and the TTPEvent bridge, then loads the page. Each
 * bridge callback stores an ApiResponse in payResult and sends message 51 to webHandler.
 * canHandleUrl and canHandleIntentUri check whether an installed activity could open a link, and
 * onBackPressed blocks back on some payment pages.
 */
package com.ralbetor.ttp.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetor.ttp.core.ApiResponse;

import java.io.StringReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class TTPActWeb extends TTPActBase
{
	/**
	 * JavaScript bridge methods run on a WebView background thread, so they post 51 here instead
	 * of touching the UI themselves.
	 */
	final Handler webHandler = new WebHandler(this);

	private String webTitle;
	private String webUrl;
	private TextView titleView;
	WebView webView;

	/**
	 * The page address that onBackPressed checks; when it is null or empty, back is always
	 * allowed.
	 */
	String currentUrl;
	String appBilling;
	String appParam;
	ApiResponse payResult;

	@Override
	protected void StartTTPActivity()
	{
		super.StartTTPActivity();

		try
		{
			// A missing extras bundle or view throws inside this try, and the catch shows the
			// message and finishes the activity.
			Bundle bundle = getIntent().getExtras();
			webTitle = bundle.getString("WebTitle");
			webUrl = bundle.getString("WebUrl");
			appBilling = bundle.getString("APP_BILLING");
			// appParam comes from the saved AppParam preference, not from the intent.
			appParam = coreLogic.readPref("AppParam");

			titleView = (TextView) findViewById(cTTPView.getIdentifier("ttp_tv_title_center"));
			webView = (WebView) findViewById(cTTPView.getIdentifier("ttp_wv_contents"));

			titleView.setText(webTitle);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setBuiltInZoomControls(true);
			// History and cache are cleared so that each launch loads the page fresh.
			webView.clearHistory();
			webView.clearCache(true);

			// From API 21 a WebView can refuse third-party cookies; this call allows them, and the
			// version check skips it on older releases that lack the method.
			if(Build.VERSION.SDK_INT >= 21)
				CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

			webView.setWebViewClient(new PaymentWebViewClient(this));
			webView.setWebChromeClient(new ProgressWebChromeClient(this));
			webView.loadUrl(webUrl);
			// The page calls the bridge's methods under the name TTPEvent.
			webView.addJavascriptInterface(new WebAppInterface(this), "TTPEvent");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Wraps the address in an ACTION_VIEW intent and returns true if at least one activity matches
	 * with MATCH_DEFAULT_ONLY; nothing is launched.
	 */
	public final boolean canHandleUrl(String url)
	{
		Uri uri = Uri.parse(url);

		Intent urlIntent = new Intent(Intent.ACTION_VIEW, uri);
		return !getPackageManager().queryIntentActivities(urlIntent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	/**
	 * Parses an intent-scheme URI; on a syntax error the exception is logged and the list stays
	 * empty, so the result is false.
	 */
	public final boolean canHandleIntentUri(String intentUri)
	{
		List<ResolveInfo> activitiesCanHandle = new ArrayList<ResolveInfo>();

		try
		{
			Intent intent = Intent.parseUri(intentUri, Intent.URI_INTENT_SCHEME);
			activitiesCanHandle = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		}
		catch(URISyntaxException exception)
		{
			exception.printStackTrace();
		}

		return !activitiesCanHandle.isEmpty();
	}

	/**
	 * Returns the last path segment as name plus extension, splitting on / or \\. For
	 * /a/b/pay.v2.html the segment splits into pay, v2 and html; the loop joins all but the last
	 * part with dots to give pay.v2, so the result is pay.v2.html. A segment with no dot, or a
	 * path made only of slashes, yields an empty string.
	 */
	public static String getFileName(URL extUrl)
	{
		String filename = "";

		String path = extUrl.getPath();
		String[] pathContents = path.split("[\\\\/]");

		if (pathContents != null && pathContents.length > 0)
		{
			int pathContentsLength = pathContents.length;
			String[] lastPart = pathContents[pathContentsLength - 1].split("\\.");

			if (lastPart != null && lastPart.length > 1)
			{
				int lastPartLength = lastPart.length;

				String name = "";

				for (int i = 0; i < lastPartLength; i++)
				{
					if (i < lastPart.length - 1)
					{
						name += lastPart[i];
						if (i < lastPartLength - 2)
							name += ".";
					}
				}

				String extension = lastPart[lastPartLength - 1];
				filename = name + "." + extension;
			}
		}

		return filename;
	}

	@Override
	public void onBackPressed()
	{
		// The first test exempts one gateway page, where back works normally; for any other
		// non-empty address, the host checks below decide whether back is blocked.
		if((currentUrl == "" || currentUrl == null) || (currentUrl.indexOf("https://exchange.cherrycredits.com/TagGateway/Mobile/gateway.aspx") < 0))
		{
			if(	(currentUrl != "" && currentUrl != null) &&
				(currentUrl.indexOf("https://global.jalbenex.com") >= 0 ||
				 currentUrl.indexOf("https://exchange.cherrycredits.com") >= 0))
			{
				// The toast stands in for the back action, and the return skips
				// super.onBackPressed so the page stays open.
				Toast.makeText(getApplicationContext(), cTTPView.getStringResId("ttp_msg_push_back_pressed"), Toast.LENGTH_SHORT).show();
				return;
			}
			else if((currentUrl != "" && currentUrl != null) &&
					(currentUrl.indexOf("http://molv3.molsolutions.com/") >= 0 ||
					 currentUrl.indexOf("http://molv4.molsolutions.com/") >= 0))
			{
				Toast.makeText(getApplicationContext(), cTTPView.getStringResId("ttp_msg_push_back_pressed"), Toast.LENGTH_SHORT).show();
				return;
			}
		}

		// Reached when no address is known, for the exempt gateway page, or for any host not
		// listed above.
		super.onBackPressed();
	}

	public static class WebAppInterface implements JavascriptCallback
	{
		private TTPActWeb web;

		/** Instantiate the interface and set the context */
		public WebAppInterface(TTPActWeb web)
		{
			this.web = web;
		}

		@JavascriptInterface
		public void TTPCardPayWebCallback(String docum)
		{
			// payResult is reset to an empty ApiResponse first, so a null or unparsable string
			// still leaves a non-null result when 51 is sent.
			web.payResult = new ApiResponse();

			if (docum != null)
			{
				try
				{
					// Parses the XML text in memory through a StringReader and hands the DOM to
					// ApiResponse.parseResponse.
					DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
					InputSource is = new InputSource();
					is.setCharacterStream(new StringReader(docum));
					
					Document doc = db.parse(is);
					
					web.payResult = ApiResponse.parseResponse(doc);
				}
				catch (Exception e)
				{
					Log.d("TTP", e.getMessage());
				}
			}
			
			web.webHandler.sendEmptyMessage(51);
		}

		@JavascriptInterface
		public void TTPCardPayWebCallback(String resultCode, String resultMessage, String errorMessage, String appParam)
		{
			// Overload for pages that pass the fields separately; they are keyed as Code, Message,
			// ExceptionMessage and ReturnValueParam for ApiResponse.populate, and nulls are stored
			// as given.
			HashMap hmResponse = new HashMap();
			
			hmResponse.put("Code", resultCode);
			hmResponse.put("Message", resultMessage);
			hmResponse.put("ExceptionMessage", errorMessage);
			hmResponse.put("ReturnValueParam", appParam);

			web.payResult = new ApiResponse();
			web.payResult.populate(hmResponse);

			web.webHandler.sendEmptyMessage(51);
		}

		@JavascriptInterface
		public void TTPPayPalWebCallback(String docum)
		{
			// Handled exactly like the single-argument card callback: reset, parse if present,
			// then post 51.
			web.payResult = new ApiResponse();

			if (docum != null)
			{
				try
				{
					DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
					InputSource is = new InputSource();
					is.setCharacterStream(new StringReader(docum));
					
					Document doc = db.parse(is);
					
					web.payResult = ApiResponse.parseResponse(doc);
				}
				catch (Exception e)
				{
					Log.d("TTP", e.getMessage());
				}
			}

			web.webHandler.sendEmptyMessage(51);
		}
	}
}
