package com.skplanet.pdu;

import java.util.List;

/** The store's answer to a receipt check (status 0 when the receipt is valid). */
public class VerifyReceipt {
	public int status;
	public String detail;
	public String message;
	public int count;
	/**
	 * Raw JSON values from the "product" array. Its size is read apart from count, so the two need
	 * not agree.
	 */
	public List product;
}
