package com.skplanet.helper;

import com.skplanet.pdu.CommandRequest;
import com.skplanet.pdu.Response;
import com.skplanet.pdu.VerifyReceipt;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converter on the platform's org.json. An answer that is not JSON, or has no result, gives null.
 */
public class JsonConverter implements Converter {

	/*
	 * (non-Javadoc)
	 * @see com.skplanet.helper.Converter#toJson(com.skplanet.pdu.CommandRequest)
	 */
	public String toJson(CommandRequest data) {
		// A CommandRequest carries no fields.
		return new JSONObject().toString();
	}

	/*
	 * (non-Javadoc)
	 * @see com.skplanet.helper.Converter#fromJson(java.lang.String)
	 */
	public Response fromJson(String json) {
		// "result" is the only required member. Without it getJSONObject throws and the whole
		// answer becomes null.
		try {
			JSONObject object = new JSONObject(json);
			JSONObject result = object.getJSONObject("result");
			Response response = new Response();
			// Missing strings come back as "" rather than null, because optString is used.
			response.identifier = object.optString("identifier");
			response.method = object.optString("method");
			response.result = new Response.Result();
			response.result.code = result.optString("code");
			response.result.message = result.optString("message");
			response.result.txid = result.optString("txid");
			response.result.receipt = result.optString("receipt");
			// The product list is always set, and stays empty when "product" is absent or not an
			// array.
			response.result.product = new ArrayList<Response.Product>();
			JSONArray products = result.optJSONArray("product");
			for (int i = 0; products != null && i < products.length(); i++) {
				Response.Product product = new Response.Product();
				// An entry that is not an object throws, which discards the whole response, not
				// just that product.
				product.name = products.getJSONObject(i).optString("name");
				// A missing or non-numeric price gives NaN.
				product.price = products.getJSONObject(i).optDouble("price");
				response.result.product.add(product);
			}
			return response;
		} catch (JSONException e) {
			return null;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.skplanet.helper.Converter#fromJson2VerifyReceipt(java.lang.String)
	 */
	public VerifyReceipt fromJson2VerifyReceipt(String json) {
		try {
			JSONObject object = new JSONObject(json);
			VerifyReceipt receipt = new VerifyReceipt();
			// "status" is required, and a missing or non-numeric status makes the result null. A
			// missing count reads as 0.
			receipt.status = object.getInt("status");
			receipt.detail = object.optString("detail");
			receipt.message = object.optString("message");
			receipt.count = object.optInt("count");
			receipt.product = new ArrayList();
			JSONArray products = object.optJSONArray("product");
			for (int i = 0; products != null && i < products.length(); i++) {
				// Entries are kept as raw JSON values, objects or strings alike, without
				// conversion.
				receipt.product.add(products.get(i));
			}
			return receipt;
		} catch (JSONException e) {
			return null;
		}
	}
}
