/*
 * Shows three terms texts from the terms API in three WebViews on one screen, one per type
 * constant, each with its own loading indicator. startActivity finds and configures the views and
 * gives each its own WebViewClient and WebChromeClient, which report load errors and progress to
 * mHandler as show/hide messages. It then posts one message that starts three worker threads. Each
 * thread fetches one text for the device's country and language and posts the load back to its own
 * view. onDestroy destroys the views and nulls their fields, and the posted loads check those
 * fields before use.
 */
package com.pelnetec.login.view;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelnetec.login.api.ApiPlatForm;
import com.pelnetec.login.core.Constants;
import com.pelnetec.login.core.CoreUtil;
import com.pelnetec.login.data.DataCommon;

@SuppressLint("SetJavaScriptEnabled")
public class Web extends LoginBase {
	
	/**
	 * Each view pairs with the loading indicator and the worker thread of the same number; the
	 * first uses llLoading, which is not declared in this class.
	 */
	WebView wvContents, wvContents2, wvContents3;
	/**
	 * llContents3Wrap encloses the third view and is hidden outside KR; llLoading2 and llLoading3
	 * are switched only through mHandler.
	 */
	LinearLayout llContents3Wrap, llLoading2, llLoading3;
	
	/**
	 * sUrl is filled from the PARAM_WEB_URL extra when the intent has extras, and stays null
	 * otherwise.
	 */
	String sUrl,  sMsgLoading;
	
	@Override
	protected void startActivity() {
		// The base setup runs before any view lookup below.
		super.startActivity();
		
		// Any exception here, such as a null view when getRID finds no matching id, is logged,
		// shows an error toast and closes the screen.
		try {
			if (getIntent() != null) {
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                	sUrl = bundle.getString("PARAM_WEB_URL");
                }
            }
		
			wvContents = (WebView)findViewById(cLoginView.getRID("zepe_wv_web_browser"));
			wvContents2 = (WebView)findViewById(cLoginView.getRID("zepe_wv_web_browser_2"));
			wvContents3 = (WebView)findViewById(cLoginView.getRID("zepe_wv_web_browser_3"));
			llContents3Wrap = (LinearLayout)findViewById(cLoginView.getRID("zepe_ll_web_browser_wrap_3"));
			llLoading2 = (LinearLayout)findViewById(cLoginView.getRID("zepe_ll_loading_2"));
			llLoading3 = (LinearLayout)findViewById(cLoginView.getRID("zepe_ll_loading_3"));
			
			LinearLayout llCloseWrap = (LinearLayout)findViewById(cLoginView.getRID("zepe_ll_web_close_wrap"));
			llCloseWrap.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			// The compare ignores case, so "kr" also keeps the third view. Any other code hides
			// only its wrapper: the third thread still fetches and loads the text.
			if(!CoreUtil.getCountryCode(getApplicationContext()).equalsIgnoreCase("KR")) {
				llContents3Wrap.setVisibility(View.GONE);
			}
			
			wvContents.getSettings().setJavaScriptEnabled(true);
			wvContents2.getSettings().setJavaScriptEnabled(true);
			wvContents3.getSettings().setJavaScriptEnabled(true);
			
			wvContents.getSettings().setBuiltInZoomControls(false);
			wvContents2.getSettings().setBuiltInZoomControls(false);
			wvContents3.getSettings().setBuiltInZoomControls(false);
			
			// History and the cache, including disk files because of the true argument, are
			// cleared so each opening loads fresh content.
			wvContents.clearHistory();
			wvContents2.clearHistory();
			wvContents3.clearHistory();
			
			wvContents.clearCache(true);
			wvContents2.clearCache(true);
			wvContents3.clearCache(true);
			
			// These settings exist only from API 21, so older devices skip the whole block. The
			// mixed-content mode is set on the first view only; cookies are allowed for all three.
			if (android.os.Build.VERSION.SDK_INT >= 21) {
				wvContents.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
				CookieManager cookieManager = CookieManager.getInstance();
		        cookieManager.setAcceptCookie(true);
		        cookieManager.setAcceptThirdPartyCookies(wvContents, true);
		        cookieManager.setAcceptThirdPartyCookies(wvContents2, true);
		        cookieManager.setAcceptThirdPartyCookies(wvContents3, true);
			}
			
			// Each client's error callback hides only its own view's indicator; link taps fall
			// through to the default handling.
			wvContents.setWebViewClient(new WebViewClient() {
				public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
	                handler.cancel(); // Reject pages with invalid SSL certificates
	            }

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					mHandler.sendEmptyMessage(HandleMsg.HIDE_LOADING);
				}
				
				@Override
	            public boolean shouldOverrideUrlLoading(WebView view, String url) {
	                return super.shouldOverrideUrlLoading(view, url);
	            }
			});
			
			wvContents2.setWebViewClient(new WebViewClient() {
				public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
	                handler.cancel(); // Reject pages with invalid SSL certificates
	            }

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					mHandler.sendEmptyMessage(HandleMsg.HIDE_LOADING_2);
				}
				
				@Override
	            public boolean shouldOverrideUrlLoading(WebView view, String url) {
	                return super.shouldOverrideUrlLoading(view, url);
	            }
			});
			
			wvContents3.setWebViewClient(new WebViewClient() {
				public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
	                handler.cancel(); // Reject pages with invalid SSL certificates
	            }

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					mHandler.sendEmptyMessage(HandleMsg.HIDE_LOADING_3);
				}
				
				@Override
	            public boolean shouldOverrideUrlLoading(WebView view, String url) {
	                return super.shouldOverrideUrlLoading(view, url);
	            }
			});
			
			// The hide is sent at 100. Below 100, a show is sent only while the indicator is
			// INVISIBLE, so a visible one gets no further show messages. Example: at progress 30
			// with the indicator hidden, SHOW_LOADING is sent; at 100 HIDE_LOADING is sent
			// whatever its state.
			wvContents.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int progress) {
					if (progress == 100) {
						mHandler.sendEmptyMessage(HandleMsg.HIDE_LOADING);
					} else {
						if (llLoading.getVisibility() == View.INVISIBLE) {
							mHandler.sendEmptyMessage(HandleMsg.SHOW_LOADING);
						}
					}
				}
			});
			
			wvContents2.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int progress) {
					if (progress == 100) {
						mHandler.sendEmptyMessage(HandleMsg.HIDE_LOADING_2);
					} else {
						if (llLoading2.getVisibility() == View.INVISIBLE) {
							mHandler.sendEmptyMessage(HandleMsg.SHOW_LOADING_2);
						}
					}
				}
			});
			
			wvContents3.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int progress) {
					if (progress == 100) {
						mHandler.sendEmptyMessage(HandleMsg.HIDE_LOADING_3);
					} else {
						if (llLoading3.getVisibility() == View.INVISIBLE) {
							mHandler.sendEmptyMessage(HandleMsg.SHOW_LOADING_3);
						}
					}
				}
			});
		
	    	// Posting instead of calling directly starts the fetch only after startActivity has
	    	// returned, on the thread whose Looper mHandler was created with.
	    	mHandler.sendEmptyMessage(HandleMsg.GET_PLATFORM_TERM);
		} catch (Exception e) {
			e.printStackTrace();
			
			Toast.makeText(this, cLoginView.getRString("zepe_msg_error_set_data"), Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	// 1-6 show/hide the loading indicators of the three views, 201 starts loading the terms
	private Handler mHandler = new Handler() {
		// Each case touches only its own indicator or starts the fetch. INVISIBLE, unlike GONE,
		// keeps the indicator's space in the layout, so hiding it does not shift the views.
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HandleMsg.SHOW_LOADING:
					llLoading.setVisibility(View.VISIBLE);
					break;
				case HandleMsg.HIDE_LOADING:
					llLoading.setVisibility(View.INVISIBLE);
					break;
				case HandleMsg.SHOW_LOADING_2:
					llLoading2.setVisibility(View.VISIBLE);
					break;
				case HandleMsg.SHOW_LOADING_3:
					llLoading3.setVisibility(View.VISIBLE);
					break;
				case HandleMsg.HIDE_LOADING_2:
					llLoading2.setVisibility(View.INVISIBLE);
					break;
				case HandleMsg.HIDE_LOADING_3:
					llLoading3.setVisibility(View.INVISIBLE);
					break;
				case HandleMsg.GET_PLATFORM_TERM:
					// The three fetches run in parallel and may finish in any order; each writes
					// only to its own view, so the order has no effect.
					ThreadGetPlatFormTerm cThreadGetPlatFormTerm = new ThreadGetPlatFormTerm();
					ThreadGetPlatFormTerm2 cThreadGetPlatFormTerm2 = new ThreadGetPlatFormTerm2();
					ThreadGetPlatFormTerm3 cThreadGetPlatFormTerm3 = new ThreadGetPlatFormTerm3();

					cThreadGetPlatFormTerm.start();
					cThreadGetPlatFormTerm2.start();
					cThreadGetPlatFormTerm3.start();
					break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Fetches the first terms type off the UI thread and hands the result to the first view.
	 */
	private class ThreadGetPlatFormTerm extends Thread {
		public ThreadGetPlatFormTerm() {
		}
		
		public void run() {
			// prepare gives this thread a Looper, which Looper.myLooper() below needs in order to
			// return non-null.
			Looper.prepare();
	        super.run();
	        
	        try {
	        	// Country, language and the develop-mode flag are read at fetch time. A null
	        	// result or a nonzero code loads nothing, and the view keeps whatever it showed
	        	// before.
	        	final DataCommon.ReturnResult cResult = ApiPlatForm.GetPlatFormTerm(Constants.TYPE_PLATFORM_TERM_SERVICE, CoreUtil.getCountryCode(getApplicationContext()), CoreUtil.getLanguageCode(getApplicationContext()), coreLogic.isbDevelopMode());
	        	if (cResult != null && cResult.code == 0) {
	        		// Html.fromHtml(...).toString() decodes entities such as &lt; and &gt; into
	        		// real characters, so markup the server sends escaped reaches the view as
	        		// HTML.
	        		final String html = Html.fromHtml(cResult.resultString).toString();
	        		// The fetch runs on a worker thread, but WebView may only be touched on the UI
	        		// thread, so the load is posted to the view; by then the screen may have closed.
	        		// loadDataWithBaseURL takes the text as it is, so a '%' or '#' in it stays text.
	        		wvContents.post(new Runnable() {
						@Override
						public void run() {
							if (wvContents != null) {
								wvContents.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
							}
						}
					});

				}
	        } catch (Exception e) {
	        	// A failed fetch is only logged: no message is shown, and the view stays empty. If
	        	// onDestroy has already nulled wvContents, the post call throws and ends up here
	        	// too.
	        	e.printStackTrace();
	        }
	        
	        // Nothing more needs this thread's Looper: loop() runs what is due, then the thread ends.
	        Looper.myLooper().quitSafely();
	        Looper.loop();
		}
	}
	
	/**
	 * Same steps as the first thread, with the second type, the second view and its indicator.
	 */
	private class ThreadGetPlatFormTerm2 extends Thread {
		public ThreadGetPlatFormTerm2() {
		}
		
		public void run() {
			Looper.prepare();
	        super.run();
	        
	        try {
	        	final DataCommon.ReturnResult cResult = ApiPlatForm.GetPlatFormTerm(Constants.TYPE_PLATFORM_TERM_PRIVACY, CoreUtil.getCountryCode(getApplicationContext()), CoreUtil.getLanguageCode(getApplicationContext()), coreLogic.isbDevelopMode());
	        	if (cResult != null && cResult.code == 0) {
	        		final String html = Html.fromHtml(cResult.resultString).toString();
	        		wvContents2.post(new Runnable() {
						@Override
						public void run() {
							if (wvContents2 != null) {
								wvContents2.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
							}
						}
					});
				}
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
	        
	        Looper.myLooper().quitSafely();
	        Looper.loop();
		}
	}
	
	/**
	 * Same steps with the third type and view. It runs even when the third view's wrapper is
	 * hidden outside KR.
	 */
	private class ThreadGetPlatFormTerm3 extends Thread {
		public ThreadGetPlatFormTerm3() {
		}
		
		public void run() {
			Looper.prepare();
	        super.run();
	        
	        try {
	        	final DataCommon.ReturnResult cResult = ApiPlatForm.GetPlatFormTerm(Constants.TYPE_PLATFORM_TERM_OPERATIONAL, CoreUtil.getCountryCode(getApplicationContext()), CoreUtil.getLanguageCode(getApplicationContext()), coreLogic.isbDevelopMode());
	        	if (cResult != null && cResult.code == 0) {
	        		final String html = Html.fromHtml(cResult.resultString).toString();
	        		wvContents3.post(new Runnable() {
						@Override
						public void run() {
							if (wvContents3 != null) {
								wvContents3.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
							}
						}
					});
				}
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
	        
	        Looper.myLooper().quitSafely();
	        Looper.loop();
		}
	}
	
	
	@Override
	protected void onDestroy() {
		// Each view is destroyed and its field set to null. A load that was posted earlier then
		// sees null and skips the view. A thread that reaches post later throws, and its catch
		// logs the exception.
		if (wvContents != null) {
			wvContents.destroy();
			wvContents = null;
		}
		
		if (wvContents2 != null) {
			wvContents2.destroy();
			wvContents2 = null;
		}
		if (wvContents3 != null) {
			wvContents3.destroy();
			wvContents3 = null;
		}
		
		// The base teardown runs only after all three views have been released.
		super.onDestroy();
	}
}
