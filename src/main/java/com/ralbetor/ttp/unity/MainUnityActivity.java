/*
 * Bridges a Unity game to payment screens. Each Pay method packs the caller's arguments into an
 * Intent for ActDigitalMain, or for PayRaizUtil in the utility call, and starts it for a result
 * under its own request code. When that screen finishes, onActivityResult picks the branch for the
 * request code, copies the returned extras into a JSON object and hands its text to the Unity
 * object AndroidBridge through onPurchaseResult. A result other than RESULT_OK sends nothing to
 * Unity. PayNStore and PayTStore share one request code, so one branch reads both of their
 * results.
 */
package com.ralbetor.ttp.unity;

import android.content.Intent;
import android.os.Bundle;

import com.ralbetor.ttp.core.CoreUtil;
import com.ralbetor.ttp.unity.lib.ActDigitalMain;
import com.ralbetor.ttp.util.PayRaizUtil;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;


public class MainUnityActivity extends UnityPlayerActivity {

	/**
	 * Every constructor call sets this, so it points at the most recently constructed activity.
	 */
	private static MainUnityActivity instance;
	
	/**
	 * onActivityResult matches these codes to decide which extras to read, so each distinct flow
	 * needs a distinct value; only PayNStore and PayTStore share REQUEST_CODE_IAP.
	 */
	private int REQUEST_CODE_PAYRAIZ       = 1;		// 일반 페이레이즈 결제
	private int REQUEST_CODE_COUPON        = 2;		// 쿠폰 페이레이즈 결제
	private int REQUEST_CODE_GOOGLE        = 3;		// 구글 페이레이즈 결제
	private int REQUEST_CODE_IAP           = 4;		// 인앱 페이레이즈 결제
	private int REQUEST_CODE_IAP_MOLSTORE  = 5;		// 몰스토어 특정 상품결제
	private int REQUEST_CODE_PAYRAIZ_UTIL  = 6;		// 페이레이즈 유틸리티 사용

	public MainUnityActivity(){instance = this;}
	/**
	 * Returns the last constructed activity, or constructs a new one with the plain constructor if
	 * none exists yet.
	 */
	public static MainUnityActivity instance(){
		if(instance == null) instance = new MainUnityActivity();
		
		return instance;
	}

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

	public void PayBasic(String _pCode, String _appParam, String _cpSeq, String _appSeq, String _ctryCd){
		Intent intent = new Intent(this, ActDigitalMain.class);

		// Only the basic call passes a country, and it is upper-cased here, so a null country code
		// throws before the screen starts; every other call sends an empty country.
		intent.putExtra("PARAM_COUNTRY", _ctryCd.toUpperCase());
		intent.putExtra("PARAM_VALUE", _pCode);									// 서비스코드
		intent.putExtra("APP_PARAM",  _appParam);										// APP_PARAM
		intent.putExtra("CP_SEQ", _cpSeq);									// CP_SEQ
		intent.putExtra("APP_SEQ", _appSeq);											// APP_SEQ

		startActivityForResult(intent, REQUEST_CODE_PAYRAIZ);
	}

	// Coupon Pay
	public void PayCoupon(String _pCode, String _appParam, String _cpSeq, String _appSeq){
		Intent intent = new Intent(this, ActDigitalMain.class);

		intent.putExtra("PARAM_COUNTRY", "");
		intent.putExtra("PARAM_VALUE", _pCode);									// 서비스코드
		intent.putExtra("APP_PARAM",  _appParam);										// APP_PARAM
		intent.putExtra("CP_SEQ", _cpSeq);									// CP_SEQ
		intent.putExtra("APP_SEQ", _appSeq);											// APP_SEQ
		// Results for this call come back under REQUEST_CODE_COUPON and carry extra coupon and
		// item fields.
		intent.putExtra("USE_COUPONMODE", "Y");

		startActivityForResult(intent, REQUEST_CODE_COUPON);
	}

	// Google Pay
	public void PayGoogle(String _pCode, String _appParam, String _cpSeq, String _appSeq, String _googleSku, String _googleBase64Key){
		Intent intent = new Intent(this, ActDigitalMain.class);
		
		intent.putExtra("PARAM_COUNTRY", "");
		intent.putExtra("PARAM_VALUE", _pCode);									// 서비스코드
		intent.putExtra("APP_PARAM",  _appParam);										// APP_PARAM
		intent.putExtra("CP_SEQ", _cpSeq);									// CP_SEQ
		intent.putExtra("APP_SEQ", _appSeq);											// APP_SEQ
		
		// Here GOOGLE_PSKU carries a single SKU string, while PayRaizUtil puts a String array
		// under the same key.
		intent.putExtra("GOOGLE_PSKU", _googleSku);
		intent.putExtra("GOOGLE_BASE64KEY", _googleBase64Key);
		
		startActivityForResult(intent, REQUEST_CODE_GOOGLE);
	}


	public void PayNStore(String _pCode, String _appParam, String _cpSeq, String _appSeq, String _nhnAid, String _nhnKey, String _nhnPid, String _nhnPrice){
		Intent intent = new Intent(this, ActDigitalMain.class);
		
		intent.putExtra("PARAM_COUNTRY", "");
		intent.putExtra("PARAM_VALUE", _pCode);									// 서비스코드
		intent.putExtra("APP_PARAM",  _appParam);										// APP_PARAM
		intent.putExtra("CP_SEQ", _cpSeq);									// CP_SEQ
		intent.putExtra("APP_SEQ", _appSeq);											// APP_SEQ
		//NHN 앱스토어 결제
		intent.putExtra("IAP_NHN_AID", _nhnAid);
		intent.putExtra("IAP_NHN_KEY", _nhnKey);
		intent.putExtra("IAP_NHN_PID", _nhnPid);
		intent.putExtra("IAP_NHN_PRICE", _nhnPrice);
		
		// This shares REQUEST_CODE_IAP with PayTStore, so both results go through the same branch,
		// which reads IAP_RESULT as a plain string.
		startActivityForResult(intent, REQUEST_CODE_IAP);
	}
	

	public void PayTStore(String _pCode, String _appParam, String _cpSeq, String _appSeq, String _tstoreAid, String _tstorePid){
		Intent intent = new Intent(this, ActDigitalMain.class);
		intent.putExtra("PARAM_COUNTRY", "");
		
		intent.putExtra("PARAM_VALUE", _pCode);									// 서비스코드
		intent.putExtra("APP_PARAM",  _appParam);										// APP_PARAM
		intent.putExtra("CP_SEQ", _cpSeq);									// CP_SEQ
		intent.putExtra("APP_SEQ", _appSeq);											// APP_SEQ
		
		//T스토어 결제
		intent.putExtra("IAP_TSTORE_AID", _tstoreAid);
		intent.putExtra("IAP_TSTORE_PID", _tstorePid);	//상품번호값 지정
		
		startActivityForResult(intent, REQUEST_CODE_IAP);
	}


	//MOLSTORE 사용자 특정 상품만 결제 하고자 할때
	public void PayMolStore(String _pCode, String _appParam, String _cpSeq, String _appSeq, String _pAppCode){
		Intent intent = new Intent(this, ActDigitalMain.class);
		intent.putExtra("PARAM_COUNTRY", "");
		
		intent.putExtra("PARAM_VALUE", _pCode);									// 서비스코드
		intent.putExtra("APP_PARAM",  _appParam);										// APP_PARAM
		intent.putExtra("CP_SEQ", _cpSeq);									// CP_SEQ
		intent.putExtra("APP_SEQ", _appSeq);											// APP_SEQ
		//MOLSTORE 결제
		intent.putExtra("PARAM_APP_VALUE", _pAppCode);						//결제하고자 하는 상품번호값 지정

		// The result for this code returns IAP_RESULT as a Bundle instead of a string, which is
		// why it has its own branch.
		startActivityForResult(intent, REQUEST_CODE_IAP_MOLSTORE);
	}



	//페이레이즈 유틸리티 사용하기
	public void PayRaizUtil(int _utilType, String _googleBase64Key, String[] _googleSku){
		Intent intent = new Intent(this, PayRaizUtil.class);
		// The type is sent back in the result, and onActivityResult adds the item info only when
		// it is 1.
		intent.putExtra("PARAM_PAYRAIZ_UTIL_TYPE", _utilType);	// 1 : 구글 상품 정보 조회
		intent.putExtra("GOOGLE_BASE64KEY", _googleBase64Key);
		intent.putExtra("GOOGLE_PSKU", _googleSku);
		
		startActivityForResult(intent, REQUEST_CODE_PAYRAIZ_UTIL);
	}




	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Whichever branch matches fills this one object; an unknown request code builds nothing
		// and only reaches the superclass call.
		JSONObject json = new JSONObject();
		if(requestCode == REQUEST_CODE_PAYRAIZ){
			if(resultCode == RESULT_OK){
				try {
					// With a null Intent the branch still sends an empty object, {}, to Unity.
					if(data != null){
						// getStringExtra returns null for a missing extra, and JSONObject.put with
						// a null value removes the key, so any absent extra is left out of the
						// message.
						json.put("RESULT_CODE", data.getStringExtra("RESULT_CODE"));		//결과코드
						json.put("ORDER_NO", data.getStringExtra("ORDER_NO"));					//결제구분번호
						json.put("APP_PARAM", data.getStringExtra("APP_PARAM"));			//APP PARAM
						
						// APP_IN_CRCY_PRC 가 존재하는 경우에만 추가
						if (!CoreUtil.isNull(data.getStringExtra("APP_IN_CRCY_PRC"))){
							json.put("APP_IN_CRCY_PRC", data.getStringExtra("APP_IN_CRCY_PRC"));
						}
					}
				} catch (Exception e){
				}
				// This is sent after the try block, so a failure part-way through still delivers
				// the keys already put.
				UnityPlayer.UnitySendMessage("AndroidBridge", "onPurchaseResult", json.toString());	
			}
		}else if(requestCode == REQUEST_CODE_COUPON){
			if(resultCode == RESULT_OK){
				try {
					if(data != null){
						json.put("RESULT_CODE", data.getStringExtra("RESULT_CODE"));		//결과코드
						json.put("ORDER_NO", data.getStringExtra("ORDER_NO"));					//결제구분번호
						json.put("APP_PARAM", data.getStringExtra("APP_PARAM"));			//APP PARAM
						json.put("COUPON_SEQ", data.getStringExtra("COUPON_SEQ"));			//쿠폰고유번호
						json.put("ITEM_SEQ_ENC", data.getStringExtra("ITEM_SEQ_ENC"));
						json.put("ITEM_NAME", data.getStringExtra("ITEM_NAME"));				//쿠폰 구매상품 명칭
					}	
				} catch (Exception e){
				}
				UnityPlayer.UnitySendMessage("AndroidBridge", "onPurchaseResult", json.toString());
			}
		}else if(requestCode == REQUEST_CODE_GOOGLE){
			if(resultCode == RESULT_OK){
				try {
					if(data != null){
						json.put("RESULT_CODE", data.getStringExtra("RESULT_CODE"));								//결과코드
						json.put("ORDER_NO", data.getStringExtra("ORDER_NO"));											//결제구분번호
						json.put("APP_PARAM", data.getStringExtra("APP_PARAM"));									//APP PARAM
						json.put("GOOGLE_PRICE", data.getStringExtra("GOOGLE_PRICE"));								//결제 금액
						json.put("GOOGLE_SKU", data.getStringExtra("GOOGLE_SKU"));										//Google SKU 값
						json.put("GOOGLE_RECEIPT_DATA", data.getStringExtra("GOOGLE_RECEIPT_DATA"));		//구글 결제 영수증
						json.put("GOOGLE_HASH_DATA", data.getStringExtra("GOOGLE_HASH_DATA"));					//구글 결제 해쉬 값
					}
				} catch (Exception e){
				}
				UnityPlayer.UnitySendMessage("AndroidBridge", "onPurchaseResult", json.toString());
			}
		}else if(requestCode == REQUEST_CODE_IAP){
			if(resultCode == RESULT_OK){
				try {
					if(data != null){
						json.put("RESULT_CODE", data.getStringExtra("RESULT_CODE"));	//결과코드
						json.put("ORDER_NO", data.getStringExtra("ORDER_NO"));			//결제구분번호
						json.put("APP_PARAM", data.getStringExtra("APP_PARAM"));		//APP PARAM
						json.put("IAP_RESULT", data.getStringExtra("IAP_RESULT"));	//결제 결과
					}	
				} catch (Exception e){
				}
				UnityPlayer.UnitySendMessage("AndroidBridge", "onPurchaseResult", json.toString());
			}
		}else if(requestCode == REQUEST_CODE_IAP_MOLSTORE){
			if(resultCode == RESULT_OK){
				try {
					if(data != null){
						json.put("RESULT_CODE", data.getStringExtra("RESULT_CODE"));	//결과코드
						json.put("ORDER_NO", data.getStringExtra("ORDER_NO"));			//결제구분번호
						json.put("APP_PARAM", data.getStringExtra("APP_PARAM"));		//APP PARAM
						json.put("ITEM_QTY", data.getStringExtra("ITEM_QTY"));			//ITEM_QTY

						// If IAP_RESULT is missing, the getString calls below throw, the catch
						// swallows the error, and Unity receives only the four keys above.
						Bundle sIapResult = data.getBundleExtra("IAP_RESULT");
						JSONObject jsonIapResult = new JSONObject();
						
						jsonIapResult.put("result", sIapResult.getString("result"));
						jsonIapResult.put("resultInfo", sIapResult.getString("resultInfo"));
						jsonIapResult.put("referenceId", sIapResult.getString("referenceId"));
						jsonIapResult.put("paymentId", sIapResult.getString("paymentId"));
						jsonIapResult.put("currencyCode", sIapResult.getString("currencyCode"));
						jsonIapResult.put("sIapResult", sIapResult.getString("sIapResult"));
						jsonIapResult.put("paymentStatusDate", sIapResult.getString("paymentStatusDate"));
						jsonIapResult.put("customerId", sIapResult.getString("customerId"));
						
						// The nested result is stored as JSON text rather than as an object, so
						// Unity has to parse IAP_RESULT a second time.
						json.put("IAP_RESULT",  jsonIapResult.toString());
					}	
				} catch (Exception e){
				}
				UnityPlayer.UnitySendMessage("AndroidBridge", "onPurchaseResult", json.toString());
			}
		}else if(requestCode == REQUEST_CODE_PAYRAIZ_UTIL){
			if(resultCode == RESULT_OK){
				try {
					if(data != null){
						// A missing type becomes 0, so no item info is added in that case.
						int utilType = data.getIntExtra("PARAM_PAYRAIZ_UTIL_TYPE", 0);
						json.put("PARAM_PAYRAIZ_UTIL_TYPE", utilType);
						if(utilType == 1){json.put("PARAM_PAYRAIZ_UTIL_RESULT_GOOGLE_ITEM_INFO", data.getStringExtra("PARAM_PAYRAIZ_UTIL_RESULT_GOOGLE_ITEM_INFO"));}	
					}	
				}catch (Exception e){}
				
				UnityPlayer.UnitySendMessage("AndroidBridge", "onPurchaseResult", json.toString());
			}
		}

		// This runs for every request code, after any message has gone to Unity.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
