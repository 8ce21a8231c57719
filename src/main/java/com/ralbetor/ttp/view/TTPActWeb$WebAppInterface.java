package com.ralbetor.ttp.view;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.ralbetor.ttp.core.ApiResponse;

import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class TTPActWeb$WebAppInterface implements JavascriptCallback
{
	private TTPActWeb web;

	/** Instantiate the interface and set the context */
	public TTPActWeb$WebAppInterface(TTPActWeb web2)
	{
		web = web2;
	}

	@JavascriptInterface
	public void TTPCardPayWebCallback(String docum)
	{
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

	@JavascriptInterface
	public void TTPCardPayWebCallback(String resultCode, String resultMessage, String errorMessage, String appParam)
	{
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
