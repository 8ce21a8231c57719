/*
 * Shows a web portal in a WebView, loading either a URL passed in the intent or a single sign-on
 * URL built from stored user data, and lets the page call back through a JavaScript bridge.
 * Through the bridge the page can register a page function to run when Back is pressed, or start
 * an image picker. A picked image is posted as a multipart upload on a background task, and the
 * server's response is handed to the page by calling set_filename_android with an escaped string.
 * WebView progress and error callbacks post messages to a Handler that shows or hides the loading
 * view.
 */
package com.pelnetec.login.view;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelnetec.login.api.ApiHelper;
import com.pelnetec.login.core.Constants;
import com.pelnetec.login.core.CoreUtil;
import com.zepettomobile.library.security;

import java.io.File;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.util.EntityUtils;

public class Platform extends LoginBase {

	WebView wvContents;

	/**
	 * Page to load: taken from the PARAM_WEB_URL extra, or built for single sign-on when
	 * CoreUtil.isNull flags that extra.
	 */
	String sUrl;
	/**
	 * Name of a page function to run on Back; set by the page through setMessage and cleared after
	 * one use.
	 */
	String sPopupCloseFunctionName;
	String sFileUploadDirName;
	String sMsgLoading;

	/**
	 * Receives the picked Uri for REQUEST_CODE_ZEPE_PLATFORM_FILE_UPLOAD, and is cleared after
	 * each delivery so a later result cannot reach a stale callback.
	 */
	private ValueCallback<Uri> mUploadMessage;

	/**
	 * Built on the activity's thread, so WebView callbacks post SHOW_LOADING or HIDE_LOADING here
	 * and the loading view changes only on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HandleMsg.SHOW_LOADING:
					llLoading.setVisibility(View.VISIBLE);
					break;

				case HandleMsg.HIDE_LOADING:
					llLoading.setVisibility(View.INVISIBLE);
					break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	protected void startActivity() {
		super.startActivity();

		try {
			if (getIntent() != null) {
				Bundle extras = getIntent().getExtras();
				if (extras != null) {
					sUrl = extras.getString("PARAM_WEB_URL");
				}
			}

			if (CoreUtil.isNull(sUrl)) {
				security zs = new security();
				zs.setKey(coreLogic.getsSecurityKey());

				// 회원 인증키
				String sUserUID = coreLogic.getPref("PrefKeyUserUID");
				String sUserID = coreLogic.getPref("PrefKeyUserID");
				String sUserCountry = CoreUtil.getCountryCode(getApplicationContext());
				String sUserLanguage = CoreUtil.getLanguageCode(getApplicationContext());
				String sUserLoginType = coreLogic.getPref("PrefKeyUserAccountType");
				// Joins five fields with '|', e.g. uid 42, id abc, country KR, language ko and
				// type 1 give "42|abc|KR|ko|1"; this is encrypted with the stored key and sent as
				// encvalue.
				String sUserInfo = sUserUID + "|" + sUserID + "|" + sUserCountry + "|" + sUserLanguage + "|" + sUserLoginType;

				String sUserInfoEncrypt = zs.encrypt(sUserInfo);

				// Only the host differs between develop and live mode, and either URL still passes
				// through ApiHelper.getServerUrl.
				if (coreLogic.isbDevelopMode()) {
					sUrl = "https://portal-dev.login-service.example/main/sso_process?appcode=" + coreLogic.getsAppCode()
							+ "&appkey=" + coreLogic.getsAppKey() + "&encvalue=" + sUserInfoEncrypt;
				} else {
					sUrl = "https://portal.login-service.example/main/sso_process?appcode=" + coreLogic.getsAppCode()
							+ "&appkey=" + coreLogic.getsAppKey() + "&encvalue=" + sUserInfoEncrypt;
				}
				sUrl = ApiHelper.getServerUrl(sUrl);
			}

			wvContents = (WebView) findViewById(cLoginView.getRID("zepe_wv_platform_browser"));

			LinearLayout llClose = (LinearLayout) findViewById(cLoginView.getRID("zepe_ll_platform_close"));
			llClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			wvContents.getSettings().setJavaScriptEnabled(true);
			// Pages reach the AndroidBridge methods as ZepePlatForm.setMessage and
			// ZepePlatForm.fileUpload, which needs JavaScript enabled on the line above.
			wvContents.addJavascriptInterface(new AndroidBridge(), "ZepePlatForm");
			wvContents.getSettings().setBuiltInZoomControls(false);

			// History and cache are cleared so each opening of this screen loads the portal
			// afresh.
			wvContents.clearHistory();
			wvContents.clearCache(true);

			// Mixed-content and third-party cookie settings exist only from API 21, so older
			// devices keep their defaults.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				wvContents.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.setAcceptCookie(true);
				cookieManager.setAcceptThirdPartyCookies(wvContents, true);
			}

			wvContents.setWebViewClient(new WebViewClient() {
				@Override
				public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
					// Cancelling stops any load that hits a certificate error instead of letting
					// it proceed.
					handler.cancel();
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					mHandler.sendEmptyMessage(HandleMsg.HIDE_LOADING);
				}

				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					boolean bOverride = true;

					if (url.indexOf("https://play.google.com/store/apps/details") > -1) {
						int nStartIndex = url.indexOf("id=");
						url = url.substring("id=".length() + nStartIndex);

						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + url));
						startActivity(intent);
					} else if (url.startsWith("market:")) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					} else {
						// All other URLs fall back to the default WebViewClient decision.
						bOverride = super.shouldOverrideUrlLoading(view, url);
					}

					return bOverride;
				}
			});

			wvContents.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int progress) {
					if (progress == 100) {
						mHandler.sendEmptyMessage(HandleMsg.HIDE_LOADING);
					} else if (llLoading.getVisibility() == View.INVISIBLE) {
						mHandler.sendEmptyMessage(HandleMsg.SHOW_LOADING);
					}
				}
			});

			wvContents.loadUrl(sUrl);
		} catch (Exception e) {
			e.printStackTrace();

			Toast.makeText(Platform.this, cLoginView.getRString("zepe_msg_error_set_data"), Toast.LENGTH_SHORT).show();

			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (requestCode == Constants.REQUEST_CODE_ZEPE_PLATFORM_FILE_UPLOAD) {
			if (null == mUploadMessage) {
				return;
			}

			// A cancelled pick or missing data passes null, which tells the waiting callback that
			// nothing was chosen.
			Uri result = ((intent == null || resultCode != RESULT_OK) ? null : intent.getData());
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		} else if (requestCode == Constants.REQUEST_CODE_ZEPE_PLATFORM_FILE_UPLOAD_KITKAT) {
			// The picker started by AndroidBridge.fileUpload answers here; the upload starts only
			// on RESULT_OK with non-null data.
			if (resultCode != RESULT_OK) {
				return;
			}

			Uri result = ((intent == null || resultCode != RESULT_OK) ? null : intent.getData());
			if (intent != null) {
				new FileUploadAsyncTask().execute(result);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bState = true;

		// While the page has a popup registered, Back closes the popup instead of the screen, e.g.
		// name "closePop" loads "javascript:closePop()"; clearing the name makes the next Back act
		// normally.
		if (keyCode == KeyEvent.KEYCODE_BACK && !CoreUtil.isNull(sPopupCloseFunctionName)) {
			// popup 닫기
			wvContents.loadUrl("javascript:" + sPopupCloseFunctionName + "()");

			sPopupCloseFunctionName = "";
		} else {
			bState = super.onKeyDown(keyCode, event);
		}

		return bState;
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed and nulled here, which is why onPostExecute checks for null: an
		// upload can finish after this.
		if (wvContents != null) {
			wvContents.destroy();
			wvContents = null;
		}

		super.onDestroy();
	}

	/**
	 * Methods marked for JavaScript run off the UI thread, so each hands its work to runOnUiThread
	 * before touching fields or starting activities.
	 */
	private class AndroidBridge {
		@JavascriptInterface
		public void setMessage(final String arg) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					sPopupCloseFunctionName = arg;
				}
			});
		}

		@JavascriptInterface
		public void fileUpload(final String dirname) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The folder name goes to preferences because the upload task reads it only
					// after the picker returns, in a later callback.
					coreLogic.setPref("PrefKeyPlatFormFileUploadFolder", dirname);

					Intent i = new Intent(Intent.ACTION_PICK);
					i.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					i.setType("image/*");
					startActivityForResult(Intent.createChooser(i, "File Chooser"), Constants.REQUEST_CODE_ZEPE_PLATFORM_FILE_UPLOAD_KITKAT);
				}
			});
		}
	}

	/**
	 * Posts the picked image with the stored folder name and returns the response body, or null
	 * when any step fails.
	 */
	private class FileUploadAsyncTask extends AsyncTask<Uri, Void, String> {
		String response;

		@Override
		protected String doInBackground(Uri... params) {
			HttpClient client = null;

			try {
				File imagefile = uriToFile(params[0]);

				MultipartEntityBuilder builder = MultipartEntityBuilder.create();
				builder.setCharset(Charset.forName("UTF-8"));
				builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
				builder.addPart("upload_file", new FileBody(imagefile));

				sFileUploadDirName = coreLogic.getPref("PrefKeyPlatFormFileUploadFolder");

				builder.addPart("dirname", new StringBody(sFileUploadDirName));

				client = AndroidHttpClient.newInstance("Android");

				String sUrl;

				if (coreLogic.isbDevelopMode()) {
					sUrl = "https://portal-dev.login-service.example/board/uploadfile/upfromwebview";
				} else {
					sUrl = "https://portal.login-service.example/board/uploadfile/upfromwebview";
				}

				sUrl = ApiHelper.getServerUrl(sUrl);
				HttpPost post = new HttpPost(sUrl);
				post.setEntity(builder.build());

				HttpResponse httpResponse = client.execute(post);
				HttpEntity httpEntity = httpResponse.getEntity();

				// response stays null if there is no entity or an exception is thrown, and
				// onPostExecute then leaves the page alone.
				if (httpEntity != null) {
					response = EntityUtils.toString(httpEntity);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The client is closed after both success and failure; errors from closing are
				// ignored.
				try {
					if (client != null) {
						if (client instanceof AndroidHttpClient) {
							((AndroidHttpClient) client).close();
						}
					}
				} catch (Exception ignore) {
				}
			}

			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// The screen may have closed (and its view gone) while the upload ran.
			if (wvContents != null && !CoreUtil.isNull(result) && !result.equalsIgnoreCase("no file")) {
				wvContents.loadUrl("javascript:set_filename_android('" + toJsStringLiteralContent(result) + "')");
			}
		}
	}

	private static String toJsStringLiteralContent(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '.' || c == '_' || c == '-' || c == ' ') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	/**
	 * Resolves a content Uri to a file path by reading the DATA column of the first row; returns
	 * null when the query gives no cursor.
	 */
	private File uriToFile(Uri uri) {
		File file = null;

		String[] proj = {MediaStore.Images.Media.DATA};

		Cursor cursor = getContentResolver().query(uri, proj, null, null, null);

		if (cursor != null) {
			String path;
			try {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();

				path = cursor.getString(column_index);
			} finally {
				cursor.close();
			}

			file = new File(path);
		}

		return file;
	}
}
