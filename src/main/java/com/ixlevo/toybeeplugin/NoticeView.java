/*
 * Shows a web page inside a panel inflated from layout resources that are looked up by name at
 * runtime, in one of two modes. LoadUrl opens a browsable page with back, forward, home and
 * refresh buttons, while LoadEventUrl shows only a close button and a checkbox. The mode and event
 * id stored by the last load call decide what the close button reports to Unity through
 * UnitySendMessage on the "AndroidBridge" object. A flag set by each load call tells the inner web
 * client to clear history once the next page finishes loading.
 */
package com.ixlevo.toybeeplugin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

public class NoticeView extends RelativeLayout {
	private WebView m_pkWebView;
	private View m_pkNoticeView;
	private Button m_WebBackBtn;
	private Button m_WebForwordBtn;
	private Button m_WebHomeBtn;
	private Button m_WebRefreshBtn;
	private Button m_WebCloseBtn;
	private CheckBox m_WebTodayCheckBtn;
	private String m_homeUrl;
	/**
	 * Set to 0 by LoadUrl and 1 by LoadEventUrl, and read by the close button to choose which
	 * message to send.
	 */
	private int m_type;
	private int m_eventID;
	/**
	 * Set by each load call and reset by onPageFinished, so history is cleared only once after a
	 * load.
	 */
	private boolean m_clearHistory;
	public NoticeView(final Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		String packagename = context.getPackageName();
		int layoutID = getResources().getIdentifier("toybee_activity", "layout", context.getPackageName());
		// getIdentifier returns 0 for a missing resource; the message is printed but inflation
		// still runs with id 0.
		if (layoutID == 0)
			System.out.print("toybee_activity is 0");
		inflater.inflate(layoutID, this, true);

		setFocusable(true);
		setFocusableInTouchMode(true);

		layoutID = getResources().getIdentifier("toybee_notice", "id", packagename);
		m_pkNoticeView = findViewById(layoutID);
		// The panel starts hidden and only the load calls make it visible.
		m_pkNoticeView.setVisibility(View.GONE);

		layoutID = getResources().getIdentifier("toybee_webView", "id", packagename);
		// The web view is searched inside the notice panel, while the buttons are searched from
		// this whole view.
		m_pkWebView = m_pkNoticeView.findViewById(layoutID);
		m_pkWebView.setWebViewClient(new WebClient());
		m_pkWebView.getSettings().setBuiltInZoomControls(true);

		layoutID = getResources().getIdentifier("toybee_web_left_button", "id", packagename);
		m_WebBackBtn = findViewById(layoutID);
		m_WebBackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)				{
				if (m_pkWebView.canGoBack()) {
					m_pkWebView.goBack();
				}
			}
		});
		layoutID = getResources().getIdentifier("toybee_web_right_button", "id", packagename);
		m_WebForwordBtn = findViewById(layoutID);
		m_WebForwordBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)				{
				if (m_pkWebView.canGoForward()) {
					m_pkWebView.goForward();
				}
			}
		});
		layoutID = getResources().getIdentifier("toybee_web_home_button", "id", packagename);
		m_WebHomeBtn = findViewById(layoutID);
		m_WebHomeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)				{
				m_pkWebView.loadUrl(m_homeUrl);
			}
		});
		layoutID = getResources().getIdentifier("toybee_web_reflash_button", "id", packagename);
		m_WebRefreshBtn = findViewById(layoutID);
		m_WebRefreshBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)				{
				m_pkWebView.reload();
			}
		});
		layoutID = getResources().getIdentifier("toybee_web_close_button", "id", packagename);
		m_WebCloseBtn = findViewById(layoutID);
		m_WebCloseBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)				{
				m_pkNoticeView.setVisibility(View.GONE);
				// Plain pages report "1"; event pages report "eventID,flag". For example, event 42
				// with the box ticked gives "42,1" and unticked gives "42,0".
				if(m_type == 0)
				{	
					UnityPlayer.UnitySendMessage("AndroidBridge", "OnWebClose", "1");
				}
				else if (m_type == 1)
				{
					String strReturn;
					if(m_WebTodayCheckBtn.isChecked())
					{
						strReturn = String.format("%d,1",m_eventID);
					}
					else
					{
						strReturn = String.format("%d,0",m_eventID);
					}
					UnityPlayer.UnitySendMessage("AndroidBridge", "OnWebEventClose", strReturn);
				}
			}
		});
		// The checkbox is assigned after the close listener that reads it, which is fine because
		// the listener only reads it on a click.
		layoutID = getResources().getIdentifier("toybee_checkBox", "id", packagename);
		m_WebTodayCheckBtn = findViewById(layoutID);
	}


	public void LoadUrl(String strUrl){
		m_type = 0;
		m_WebBackBtn.setVisibility(View.VISIBLE);
		m_WebForwordBtn.setVisibility(View.VISIBLE);
		m_WebRefreshBtn.setVisibility(View.VISIBLE);		
		m_WebHomeBtn.setVisibility(View.VISIBLE);
		m_WebCloseBtn.setVisibility(View.VISIBLE);
		// Hidden in plain mode because only the event close message reports the checkbox state.
		m_WebTodayCheckBtn.setVisibility(View.GONE);
		m_pkNoticeView.setVisibility(View.VISIBLE);
		// History is cleared once the new page has loaded, so back navigation cannot return to a
		// page from a previous notice.
		m_clearHistory = true;
		m_homeUrl = strUrl;
		m_pkWebView.loadUrl(strUrl);

		// Brings the shared layout forward and passes focus down the chain to the web view, so the
		// panel appears on top and receives input.
		ToybeeActivity.layout.bringToFront ();
		ToybeeActivity.layout.invalidate();
		ToybeeActivity.layout.requestFocus();
		requestFocus();
		m_pkNoticeView.requestFocus();
		m_pkWebView.requestFocus();
	}

	public void LoadEventUrl(String strUrl,int eventID){
		m_type = 1;
		m_eventID = eventID;
		
		m_WebBackBtn.setVisibility(View.GONE);
		m_WebForwordBtn.setVisibility(View.GONE);
		m_WebRefreshBtn.setVisibility(View.GONE);		
		m_WebHomeBtn.setVisibility(View.GONE);
		m_WebCloseBtn.setVisibility(View.VISIBLE);
		m_WebTodayCheckBtn.setVisibility(View.VISIBLE);
		// Reset on every event load, so a tick left from an earlier event is not reported for this
		// one.
		m_WebTodayCheckBtn.setChecked(false);
		m_pkNoticeView.setVisibility(View.VISIBLE);
		m_clearHistory = true;
		m_homeUrl = strUrl;
		m_pkWebView.loadUrl(strUrl);

		ToybeeActivity.layout.bringToFront ();
		ToybeeActivity.layout.invalidate();
		ToybeeActivity.layout.requestFocus();
		requestFocus();
		m_pkNoticeView.requestFocus();
		m_pkWebView.requestFocus();
	}
	
	public void SetCheckBoxString(String strCheckBox){
		m_WebTodayCheckBtn.setText(strCheckBox);
	}

	// Keeps link navigation inside this web view instead of an external browser.
	class WebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)		{
			// Loads the link in this same view and returns true to mark the URL as handled.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (m_clearHistory) view.clearHistory();
			// Reset after every finished page, so later link navigation keeps its back history.
			m_clearHistory = false;
		}
	}
}
