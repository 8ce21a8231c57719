package com.skplanet.pdu;

import java.util.List;

/** The IAP client's answer to a purchase: result code "0000" when bought, with its receipt. */
public class Response {
	public String identifier;
	public String method;
	public Result result;

	public static class Result {
		public String code;
		public String message;
		public String txid;
		public String receipt;
		public List<Product> product;
	}

	public static class Product {
		public String name;
		/**
		 * JsonConverter fills this with optDouble, so a missing price reads as NaN.
		 */
		public double price;
	}
}
