/*
 * Builds requests to a payment server and turns its XML replies into objects. Each request joins
 * its fields into key=value&key=value strings and passes the P and PP blocks through
 * ParamEncryptor.encrypt with appSeq, while userParam travels unencrypted as A. Most requests go
 * out as a GET through XmlApiClient.fetchXml, and one is a POST through postXml. A null document
 * comes back as null, and anything else goes to a parser that first turns the root element's
 * children into a name-to-text map with XmlApiClient.nodesToMap. Nested lists are handled by
 * private helpers, one per element kind. The class also holds stand-alone helpers for recycling
 * views, checking email addresses, removing duplicates and sorting rewards.
 */
package com.ralbetor.ttp.core;

import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.ralbetor.ttp.api.XmlApiClient;
import com.ralbetor.ttp.data.CartEntry;
import com.ralbetor.ttp.data.CartItem;
import com.ralbetor.ttp.data.CurrencyPrice;
import com.ralbetor.ttp.data.DigitalData;
import com.ralbetor.ttp.data.ExtendedRecord;
import com.ralbetor.ttp.data.ItemKey;
import com.ralbetor.ttp.data.OtherMarketAppInfo;
import com.ralbetor.ttp.data.OtherMarketItemInfo;
import com.ralbetor.ttp.data.ProductDetail;
import com.ralbetor.ttp.data.StringPair;
import com.ralbetor.ttp.data.TokenHolder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class ApiResponse {
	/**
	 * These fields hold the reply's top-level text values under the element names that populate
	 * reads; each one is null when its element is absent from the reply.
	 */
	public String code;
	public String message;
	public String exceptionMessage;
	public String returnValue1;
	public String returnValue2;
	public String returnValue3;
	public String returnValue4;
	public String returnValueParam;

	/**
	 * Copies eight fixed keys from a map built by nodesToMap over the root's children. The casts
	 * assume every value is a String, so a value of any other type would throw ClassCastException.
	 */
	public final void populate(HashMap rootMap) {
		this.code = (String) rootMap.get("Code");
		this.message = (String) rootMap.get("Message");
		this.exceptionMessage = (String) rootMap.get("ExceptionMessage");
		this.returnValue1 = (String) rootMap.get("ReturnValue1");
		this.returnValue2 = (String) rootMap.get("ReturnValue2");
		this.returnValue3 = (String) rootMap.get("ReturnValue3");
		this.returnValue4 = (String) rootMap.get("ReturnValue4");
		this.returnValueParam = (String) rootMap.get("ReturnValueParam");
	}

	/**
	 * Joins Phone, Jumin, Provider, CPSeq and Price as raw key=value pairs in that order and
	 * encrypts them into the single P parameter of a GET. The reply goes through parseResponse.
	 */
	public static ApiResponse requestPhoneAuthSms(String appSeq, String phone, String jumin,
												  String provider, String cpSeq, String price) {
		String paramA = "Phone=" + phone + "&Jumin=" + jumin + "&Provider=" + provider +
				"&CPSeq=" + cpSeq + "&Price=" + price;
		String url = "https://api.payment.example:7443/Payment/PhoneAuthSms.aspx?" + "P=" + ParamEncryptor.encrypt(appSeq, paramA);
		// A null from fetchXml means there is no parsed document, and it is returned as null
		// rather than as an empty response.
		Document xmlDoc = XmlApiClient.fetchXml(url);
		if (xmlDoc == null)
			return null;
		return parseResponse(xmlDoc);
	}

	/**
	 * Sends serverUrl as ServerInfo and pinCode as OTP in one encrypted P block, and parses the
	 * reply the same way as requestPhoneAuthSms.
	 */
	public static ApiResponse verifyPhoneAuthSms(String appSeq, String serverUrl, String pinCode) {
		String paramA = "ServerInfo=" + serverUrl + "&OTP=" + pinCode;
		String url = "https://api.payment.example:7443/Payment/PhoneAuthSmsVerify.aspx?" + "P=" + ParamEncryptor.encrypt(appSeq, paramA);
		Document xmlDoc = XmlApiClient.fetchXml(url);
		if (xmlDoc == null)
			return null;
		return parseResponse(xmlDoc);
	}

	/**
	 * Uses three query parameters: A is userParam, P holds the encrypted item, price, country and
	 * pay-method fields, and PP holds the encrypted ServerInfo and EncodedTID. itemName is sent
	 * under the key APP_PARAM, and userPhone under USER_PHONNUM.
	 */
	public static ApiResponse step3Payment(String appSeq, String userParam, String cpSeq, String itemId,
										   String priceNum, String currencyCode, String countryCode, String itemName,
										   String payMethod, String payMethodGroup, String serverUrl, String tokenInfo, String userPhone) {
		// userParam goes into A as given, without passing through ParamEncryptor, unlike P and PP.
		String url = "https://api.payment.example:7443/DigitalItem/ItemPayment/Step3Payment.aspx?" + "A=" + userParam;
		String paramP = "CP_SEQ=" + cpSeq +
				"&ITEM_SEQ=" + itemId +
				"&PAY_PRC=" + priceNum +
				"&PAY_CRCY=" + currencyCode +
				"&CTRY_CD=" + countryCode +
				"&APP_PARAM=" + itemName +
				"&PAY_MTHD=" + payMethod +
				"&PAY_MTHD_GRP=" + payMethodGroup +
				"&USER_PHONNUM=" + userPhone;
		url += "&P=" + ParamEncryptor.encrypt(appSeq, paramP);
		String paramPP = "ServerInfo=" + serverUrl + "&EncodedTID=" + tokenInfo;
		// PP is a separate encrypt call over its own plain string, using the same appSeq as P.
		url += "&PP=" + ParamEncryptor.encrypt(appSeq, paramPP);
		Document xmlDoc = XmlApiClient.fetchXml(url);
		if (xmlDoc == null)
			return null;
		return parseResponse(xmlDoc);
	}

	/**
	 * POST form of the outer-bill check, with the same A/P/PP layout placed in the request body
	 * instead of the URL. tokenInfo is encrypted on its own as SIGNDATA and then again as part of
	 * the whole PP block, so it is wrapped twice. Any exception while building or sending is
	 * printed and returned as null, which is the same result as a missing document.
	 */
	public static ApiResponse checkOuterBillPaymentSigned(String appSeq, String userParam, String cpSeq,
														  String itemId, String outerBillCode, String transactionId,
														  String userPasswordHash, String tokenInfo, String serverUrl) {
		String url = "https://api.payment.example:7443/OuterBill/OuterBillPaymentCheck.aspx";
		try {
			String paramP = "CP_SEQ=" + cpSeq + "&ITEM_SEQ=" + itemId;
			paramP = ParamEncryptor.encrypt(appSeq, paramP);
			String paramPP = "TXID=" + transactionId +
					"&APPID=" + userPasswordHash +
					"&SIGNDATA=" + ParamEncryptor.encrypt(appSeq, tokenInfo) +
					"&SERVER_URL=" + serverUrl +
					"&OuterBillCode=" + outerBillCode;
			paramPP = ParamEncryptor.encrypt(appSeq, paramPP);

			// The body is appended in the order A, P, PP, the same layout the GET requests put in
			// the query string.
			StringBuffer requestBody = new StringBuffer();
			requestBody.append("A=").append(userParam);
			requestBody.append("&P=").append(paramP);
			requestBody.append("&PP=").append(paramPP);
			Document xmlDoc = XmlApiClient.postXml(url, requestBody.toString());
			if (xmlDoc == null)
				return null;
			return parseResponse(xmlDoc);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * GET form of the outer-bill check. It sends paymentSeq, and tokenInfo as NONCE, instead of a
	 * signature. It has no try/catch, so an exception from encrypt or fetchXml reaches the caller.
	 */
	public static ApiResponse checkOuterBillPayment(String appSeq, String userParam, String cpSeq, String itemId,
													String outerBillCode, String paymentSeq, String tokenInfo) {
		String url = "https://api.payment.example:7443/OuterBill/OuterBillPaymentCheck.aspx";
		String paramA = userParam;
		// With cpSeq 7 and itemId 12, the plain P block is CP_SEQ=7&ITEM_SEQ=12 before it is
		// encrypted.
		String paramP = "CP_SEQ=" + cpSeq +
				"&ITEM_SEQ=" + itemId;
		String paramPP = "PAYMENT_SEQ=" + paymentSeq +
				"&NONCE=" + tokenInfo +
				"&OuterBillCode=" + outerBillCode;
		url += "?A=" + paramA;
		url += "&P=" + (ParamEncryptor.encrypt(appSeq, paramP));
		url += "&PP=" + ParamEncryptor.encrypt(appSeq, paramPP);
		Document xmlDoc = XmlApiClient.fetchXml(url);
		if (xmlDoc == null)
			return null;
		return parseResponse(xmlDoc);
	}

	/**
	 * Fills a DigitalData in two passes. The flat fields come from the root map, then a loop over
	 * the same root children fills the nested lists by matching element names without regard to
	 * case. Returns null for a null document or a null root map. A list element missing from the
	 * reply leaves its field untouched.
	 */
	public static DigitalData parsePaymentInfo(Document xmlDoc) {
		if (xmlDoc == null)
			return null;

		Element rootElem = xmlDoc.getDocumentElement();
		NodeList rootChildren = rootElem.getChildNodes();
		HashMap rootMap = XmlApiClient.nodesToMap(rootChildren);
		if (rootMap == null)
			return null;

		DigitalData result = new DigitalData();
		result.code = (String) rootMap.get("RCode");
		String tmpCode = (String) rootMap.get("RMsgKO");
		tmpCode = (String) rootMap.get("RMsgEN");
		result.itemSeq = (String) rootMap.get("ITEM_SEQ");
		result.itemName = (String) rootMap.get("ITEM_NM");
		result.cpSeq = (String) rootMap.get("CP_SEQ");
		result.cpName = (String) rootMap.get("CP_NM");
		result.appSeq = (String) rootMap.get("APP_SEQ");
		result.appInCrcyName = (String) rootMap.get("APP_IN_CRCY_NM");
		result.payKind = (String) rootMap.get("PAY_KD");
		result.cpInfo = (String) rootMap.get("CP_INFO");
		result.cpInfoGlobal = (String) rootMap.get("CP_INFO_GLOBAL");

		// Each child is tested against every name with separate ifs; if a name appears twice, the
		// later element overwrites the field set by the earlier one.
		for (int i = 0; i < rootChildren.getLength(); i++) {
			Node child = rootChildren.item(i);
			String childName = child.getNodeName();
			if (childName.equalsIgnoreCase("PayMthds")) {
				NodeList itemsNodes = child.getChildNodes();
				ArrayList payMethods = new ArrayList();
				for (int j = 0; j < itemsNodes.getLength(); j++) {
					Node itemNode = itemsNodes.item(j);
					// parsePayMethod returns null for a node without children, such as a text node
					// between items, so those are left out of the list.
					CartEntry payMethod = parsePayMethod(itemNode);
					if (payMethod != null)
						payMethods.add(payMethod);
				}
				result.payMethods = payMethods;
			}
			if (childName.equalsIgnoreCase("ITEM_CRCY_PRC_LIST")) {
				NodeList itemsNodes = child.getChildNodes();
				ArrayList itemCrcyPrcList = parseCurrencyPrices(itemsNodes);
				result.itemCrcyPrcList = itemCrcyPrcList;
			}
			if (childName.equalsIgnoreCase("APP_PAY_MTHD_LIST")) {
				NodeList itemsNodes = child.getChildNodes();
				ArrayList appPayMthdList = parseAppPayMethods(itemsNodes);
				result.appPayMthdList = appPayMthdList;
			}
			if (childName.equalsIgnoreCase("APP_REWARD_LIST")) {
				NodeList itemsNodes = child.getChildNodes();
				ArrayList appRewardList = parseAppReward(itemsNodes);
				result.appRewardList = appRewardList;
			}
			if (childName.equalsIgnoreCase("PAY_OTHER_MARKET_APP_INFOS")) {
				NodeList subChild = child.getChildNodes();
				// appInfo stays null when the element is empty. It becomes an object with all-null
				// fields when the element has children but nodesToMap returns null.
				OtherMarketAppInfo appInfo = null;
				if (subChild != null && subChild.getLength() > 0) {
					appInfo = new OtherMarketAppInfo();
					HashMap appInfoMap = XmlApiClient.nodesToMap(subChild);
					if (appInfoMap != null) {
						appInfo.googleBase64Key = (String)appInfoMap.get("GOOGLE_BASE64KEY");
						appInfo.nhnAid = (String)appInfoMap.get("NHN_AID");
						appInfo.nhnKey = (String)appInfoMap.get("NHN_KEY");
						appInfo.tstoreAid = (String)appInfoMap.get("TSTORE_AID");
						appInfo.molstoreAid = (String)appInfoMap.get("MOLSTORE_AID");
						appInfo.molstoreKey = (String)appInfoMap.get("MOLSTORE_KEY");
					}
				}
				result.otherMarketAppInfo = appInfo;

			}
			if (childName.equalsIgnoreCase("PAY_OTHER_MARKET_ITEM_INFOS")) {
				NodeList subChild = child.getChildNodes();
				// Same rule as the app info: null when the element is empty, and an object with
				// null fields when the map is null.
				OtherMarketItemInfo itemInfo = null;
				if (subChild != null && subChild.getLength() > 0) {
					itemInfo = new OtherMarketItemInfo();
					HashMap itemInfoMap = XmlApiClient.nodesToMap(subChild);
					if (itemInfoMap != null) {
						itemInfo.googleSku = (String)itemInfoMap.get("GOOGLE_SKU");
						itemInfo.nhnPid = (String)itemInfoMap.get("NHN_PID");
						itemInfo.nhnPrice = (String)itemInfoMap.get("NHN_PRICE");
						itemInfo.tstorePid = (String)itemInfoMap.get("TSTORE_PID");
						itemInfo.itemSeq = (String)itemInfoMap.get("ITEM_SEQ");
						itemInfo.cpSeq = (String)itemInfoMap.get("CP_SEQ");
						itemInfo.molstoreAmount = (String)itemInfoMap.get("MOLSTORE_AMOUNT");
						itemInfo.molstoreCurrencyCode = (String)itemInfoMap.get("MOLSTORE_CURRENCYCODE");
						itemInfo.molstoreDescription = (String)itemInfoMap.get("MOLSTORE_DESCRIPTION");
						itemInfo.molstoreCustomerId = (String)itemInfoMap.get("MOLSTORE_CUSTOMERID");
					}
				}
				result.otherMarketItemInfo = itemInfo;

			}
		}

		return result;
	}


	/**
	 * Releases drawables depth first. It clears the background and, for an ImageView, the image,
	 * then recurses into the children before detaching them. The children of an AdapterView are
	 * visited but not removed, because AdapterView throws UnsupportedOperationException from
	 * removeAllViews.
	 */
	public static void recycleView(View view) {
		if (view == null)
			return;

		view.setBackgroundDrawable(null);
		if ((view instanceof ImageView))
			((ImageView)view).setImageDrawable(null);

		if ((view instanceof ViewGroup)) {
			ViewGroup viewGroup = (ViewGroup)view;
			// childCount is read once, and children are removed only after the loop, so the
			// indices stay valid during the recursion.
			int childCount = viewGroup.getChildCount();
			for (int i = 0; i < childCount; i++)
				recycleView(viewGroup.getChildAt(i));

			if (!(view instanceof AdapterView))
				viewGroup.removeAllViews();
		}
	}

	/**
	 * Builds one pay-method entry from an item element. PAY_MTHD and PAY_MTHD_GRP come from its
	 * leaf map, and the entries under PAY_CRCY_LIST become TokenHolder objects holding CRCY. A
	 * node without children yields null.
	 */
	private static CartEntry parsePayMethod(Node node) {
		NodeList itemChildren = node.getChildNodes();
		CartEntry cartEntry = null;
		if (itemChildren != null && itemChildren.getLength() > 0) {
			cartEntry = new CartEntry();
			HashMap leafNodes = XmlApiClient.nodesToMap(itemChildren);
			if (leafNodes != null) {
				cartEntry.payMethod = (String) leafNodes.get("PAY_MTHD");
				cartEntry.payMethodGroup = (String) leafNodes.get("PAY_MTHD_GRP");
				leafNodes.get("PAY_MTHD_NM");
				// If there are several PAY_CRCY_LIST children, each one replaces items, so only
				// the last one is kept.
				for (int i = 0; i < itemChildren.getLength(); i++) {
					Node child = itemChildren.item(i);
					String childName = child.getNodeName();
					if (!childName.equalsIgnoreCase("PAY_CRCY_LIST"))
						continue;
					NodeList payCrcyList = child.getChildNodes();
					ArrayList payCrcyItems = new ArrayList();
					for (int j = 0; j < payCrcyList.getLength(); j++) {
						Node grandChild = payCrcyList.item(j);
						TokenHolder currency = null;
						NodeList payCrcyLeafList = grandChild.getChildNodes();
						// A currency node without children, such as a text node between elements,
						// produces no TokenHolder.
						if (payCrcyLeafList != null && payCrcyLeafList.getLength() > 0) {
							currency = new TokenHolder();
							HashMap payCrcyMap = XmlApiClient.nodesToMap(payCrcyLeafList);
							if (payCrcyMap != null) {
								currency.currency = (String) payCrcyMap.get("CRCY");
							}
						}

						if (currency != null)
							payCrcyItems.add(currency);
					}
					cartEntry.items = payCrcyItems;
				}
			}
		}
		return cartEntry;
	}

	/**
	 * Each entry maps PAY_CRCY into currency and PRC into price; childless nodes are skipped.
	 */
	private static ArrayList parseCurrencyPrices(NodeList list) {
		ArrayList prices = new ArrayList();
		for (int i = 0; i < list.getLength(); i++) {
			Node child = list.item(i);
			NodeList itemChildren = child.getChildNodes();
			CurrencyPrice price = null;
			if (itemChildren != null && itemChildren.getLength() > 0) {
				price = new CurrencyPrice();
				HashMap leafNodes = XmlApiClient.nodesToMap(itemChildren);
				if (leafNodes != null) {
					price.currency = (String) leafNodes.get("PAY_CRCY");
					price.price = (String) leafNodes.get("PRC");
				}
			}
			if (price != null)
				prices.add(price);
		}
		return prices;
	}

	/**
	 * Same shape as parseCurrencyPrices, but also reads PAY_MTHD and produces ProductDetail
	 * entries. A child whose leaf map is null still adds an entry with null fields.
	 */
	private static ArrayList parseAppPayMethods(NodeList list) {
		ArrayList items = new ArrayList();
		for (int i = 0; i < list.getLength(); i++) {
			Node child = list.item(i);
			NodeList itemChildren = child.getChildNodes();
			ProductDetail product = null;
			if (itemChildren != null && itemChildren.getLength() > 0) {
				product = new ProductDetail();
				HashMap leafNodes = XmlApiClient.nodesToMap(itemChildren);
				if (leafNodes != null) {
					product.payMethod = (String) leafNodes.get("PAY_MTHD");
					product.currency = (String) leafNodes.get("PAY_CRCY");
					product.price = (String) leafNodes.get("PRC");
				}
			}
			if (product != null)
				items.add(product);
		}
		return items;
	}

	/**
	 * Maps APP_IN_CRCY_COUNT into key and APP_IN_CRCY_RT into value. The comparator from
	 * getComparator parses key as an int, so sorting these entries needs numeric text here.
	 */
	private static ArrayList parseAppReward(NodeList list) {
		ArrayList rewards = new ArrayList();
		for (int i = 0; i < list.getLength(); i++) {
			Node child = list.item(i);
			NodeList itemChildren = child.getChildNodes();
			ItemKey item = null;
			if (itemChildren != null && itemChildren.getLength() > 0) {
				item = new ItemKey();
				HashMap leafNodes = XmlApiClient.nodesToMap(itemChildren);
				if (leafNodes != null) {
					item.key = (String) leafNodes.get("APP_IN_CRCY_COUNT");
					item.value = (String) leafNodes.get("APP_IN_CRCY_RT");
				}
			}
			if (item != null)
				rewards.add(item);
		}
		return rewards;
	}

	/**
	 * Common parser for every request that returns an ApiResponse: the root children become a map
	 * and populate copies the fixed keys. A null document and a null map both give null.
	 */
	public static ApiResponse parseResponse(Document xmlDoc) {
		if (xmlDoc == null)
			return null;

		Element rootElem = xmlDoc.getDocumentElement();
		NodeList rootChildren = rootElem.getChildNodes();
		HashMap rootMap = XmlApiClient.nodesToMap(rootChildren);
		if (rootMap == null)
			return null;
		ApiResponse result = new ApiResponse();
		result.populate(rootMap);
		return result;
	}

	/**
	 * Sends only AppCP in the encrypted P block, with userParam as A, and hands the reply to
	 * parseRecvList.
	 */
	public static ExtendedRecord getRecvList(String appSeq, String userParam, String appCp) {
		String url = "https://api.payment.example:7443/User/GetRecvList.aspx?" + "A=" + userParam;
		url += "&P=" + ParamEncryptor.encrypt(appSeq, "AppCP=" + appCp);

		Document xmlDoc = XmlApiClient.fetchXml(url);
		if (xmlDoc == null)
			return null;
		return parseRecvList(xmlDoc);
	}

	/**
	 * Unlike parseResponse, a null root map still yields a record, just without a code or label.
	 * Any exception during the walk is printed and turns the whole result into null.
	 */
	private static ExtendedRecord parseRecvList(Document xmlDoc) {
		if (xmlDoc == null)
			return null;

		ExtendedRecord recvExt = null;
		try {
			Element rootElem = xmlDoc.getDocumentElement();
			NodeList rootChildren = rootElem.getChildNodes();
			HashMap rootMap = XmlApiClient.nodesToMap(rootChildren);
			recvExt = new ExtendedRecord();
			if (rootMap != null) {
				recvExt.code = (String) rootMap.get("RCode");
				recvExt.label = (String) rootMap.get("RMsg");
			}
			for (int i = 0; i < rootChildren.getLength(); i++) {
				Node child = rootChildren.item(i);
				String childName = child.getNodeName();
				if (childName.equalsIgnoreCase("Recvs")) {
					NodeList itemsNodes = child.getChildNodes();
					ArrayList recvList = new ArrayList();
					for (int j = 0; j < itemsNodes.getLength(); j++) {
						Node itemNode = itemsNodes.item(j);
						CartItem recv = null;
						NodeList itemChildren = itemNode.getChildNodes();
						if (itemChildren != null && itemChildren.getLength() > 0) {
							recv = new CartItem();
							HashMap leafNodes = XmlApiClient.nodesToMap(itemChildren);
							if (leafNodes != null) {
								recv.name = (String) leafNodes.get("RecvSeq");
								leafNodes.get("RecvName");
								// UI must be integer text. A missing UI gives a null string, and
								// Integer.parseInt(null) throws NumberFormatException, which the
								// catch below turns into a null result.
								recv.quantity = Integer.parseInt((String) leafNodes.get("UI"));
								leafNodes.get("Help");
							}
						}
						if (recv != null)
							recvList.add(recv);
					}
				}
				if (childName.equalsIgnoreCase("Values")) {
					NodeList itemsNodes = child.getChildNodes();
					parseRecvValues(itemsNodes);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			recvExt = null;
		}
		return recvExt;
	}

	/**
	 * Null gives false instead of a NullPointerException. Otherwise the whole sequence must match
	 * Patterns.EMAIL_ADDRESS, because matches() rejects partial matches.
	 */
	public static boolean isValidEmail(CharSequence target) {
		if (target == null) {
			return false;
		}

		return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

	/**
	 * Equality follows the elements' equals and hashCode. The result takes HashSet iteration
	 * order, so [b, a, b] gives a and b in hash order, not in the original order. A null list
	 * throws NullPointerException from the HashSet constructor.
	 */
	public static ArrayList removeDuplicates(ArrayList list) {
		HashSet set = new HashSet(list);
		ArrayList newList = new ArrayList();
		newList.addAll(set);
		return newList;
	}

	/**
	 * Collects RecvSeq and RecvValue into StringPair objects; a child node without children of its
	 * own adds no pair.
	 */
	private static ArrayList parseRecvValues(NodeList list) {
		ArrayList values = new ArrayList();
		for (int i = 0; i < list.getLength(); i++) {
			Node child = list.item(i);
			NodeList itemChildren = child.getChildNodes();
			StringPair pair = null;
			if (itemChildren != null && itemChildren.getLength() > 0) {
				pair = new StringPair();
				HashMap leafNodes = XmlApiClient.nodesToMap(itemChildren);
				if (leafNodes != null) {
					pair.first = (String)leafNodes.get("RecvSeq");
					pair.second = (String)leafNodes.get("RecvValue");
				}
			}
			if (pair != null)
				values.add(pair);
		}
		return values;
	}

	/**
	 * Returns a new comparator on each call; it orders ItemKey objects by their key parsed as an
	 * int, smallest first.
	 */
	public static Comparator getComparator() {
		return new AppInCrcyCountComparator();
	}

	/**
	 * Sends fixed values Status=1 and OuterBillCode=3 in PP. payMethod goes out as PGID, and the
	 * pay-method group, token, server URL, expr4 and currency fill Expr1 to Expr5. priceNum is
	 * written in decimal by string concatenation, so 1500 becomes TotalPrice=1500.
	 */
	public static ApiResponse addDigitalOrder(String appSeq, String userParam, String cpSeq, String itemId,
											  String countryCode, String itemName, String payMethod,
											  String payMethodGroup, String tokenInfo, String serverUrl,
											  String expr4, String currencyCode, int priceNum) {
		String url = "https://api.payment.example:7443/OuterBill/DigitalOrderAdd.aspx";
		String paramA = userParam;
		String paramP = "CP_SEQ=" + cpSeq +
				"&ITEM_SEQ=" + itemId +
				"&CTRY_CD=" + countryCode +
				"&APP_PARAM=" + itemName;
		String paramPP = "TotalPrice=" + priceNum +
				"&Status=" + "1" +
				"&PGID=" + payMethod +
				"&OuterBillCode=" + "3" +
				"&Expr1=" + payMethodGroup +
				"&Expr2=" + tokenInfo +
				"&Expr3=" + serverUrl +
				"&Expr4=" + expr4 +
				"&Expr5=" + currencyCode;
		// The URL has no query yet, so A is added with a leading question mark and P and PP follow
		// with ampersands.
		url += "?A=" + paramA;
		url += "&P=" + (ParamEncryptor.encrypt(appSeq, paramP));
		url += "&PP=" + ParamEncryptor.encrypt(appSeq, paramPP);
		Document xmlDoc = XmlApiClient.fetchXml(url);
		if (xmlDoc == null)
			return null;
		return parseResponse(xmlDoc);
	}

}
