package com.skplanet.helper;

import com.skplanet.pdu.CommandRequest;
import com.skplanet.pdu.Response;
import com.skplanet.pdu.VerifyReceipt;

/** 
 * Data Serialization Interface Class
 */
public interface Converter {
	
	/**
	 * change data to json format string. 
	 * 
	 * @return json format string.
	 */
	public String toJson(CommandRequest data) ;
	
	/**
	 * Create object from json format string.
	 * 
	 * @return Response object.
	 */
	public Response fromJson(String json) ;

	/**
	 * Create object from json format string(In-app PDU check receipt response)
	 * 
	 * @return VerifyReceipt object.
	 */
	public VerifyReceipt fromJson2VerifyReceipt(String json) ;
}
