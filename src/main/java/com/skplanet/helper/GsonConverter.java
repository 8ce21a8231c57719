/*
 * Implements Converter by passing each call to one Gson instance: requests are written with
 * toJson, and JSON text is read into Response or VerifyReceipt by giving Gson the target class.
 * Gson maps fields by reflection, so the class fields define the JSON shape.
 */
package com.skplanet.helper;

import com.google.gson.Gson;
import com.skplanet.pdu.CommandRequest;
import com.skplanet.pdu.Response;
import com.skplanet.pdu.VerifyReceipt;

/**
 * Gson Converter Class
 */
public class GsonConverter implements Converter {
	/**
	 * Created once with the converter and reused for every call, so the one shared instance from
	 * ConverterFactory serves all callers.
	 */
	private final Gson mGson = new Gson();

	/*
	 * (non-Javadoc)
	 * @see com.skplanet.helper.Converter#toJson(com.skplanet.pdu.CommandRequest)
	 */
	public String toJson(CommandRequest payment) {
		return mGson.toJson(payment);
	}

	/*
	 * (non-Javadoc)
	 * @see com.skplanet.helper.Converter#fromJson(java.lang.String)
	 */
	public Response fromJson(String json) {
		return mGson.fromJson(json, Response.class);
	}

	/*
	 * (non-Javadoc)
	 * @see com.skplanet.helper.Converter#fromJson2VerifyReceipt(java.lang.String)
	 */
	public VerifyReceipt fromJson2VerifyReceipt(String json) {
		return mGson.fromJson(json, VerifyReceipt.class);
	}
}
