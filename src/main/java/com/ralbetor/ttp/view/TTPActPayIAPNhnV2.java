/*
 * Handles the result callbacks of the NHN in-app payment activity it extends and turns them into a
 * result for the screen that started it. A completed payment saves the raw result JSON in
 * receiptJson and asks for the receipt by its paymentSeq. The receipt callback then re-parses that
 * saved JSON and hands it to NhnV2PaymentRunnable on a new thread, together with a reply Intent
 * carrying the launching action. Cancel and error both reply with RESULT_OK plus RESULT_CODE "99"
 * and finish, so callers must read the extra rather than the activity result code.
 */
package com.ralbetor.ttp.view;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.ralbetor.ttp.core.ApiResponse;
import com.ralbetor.ttp.core.CoreLogic;
import com.nhn.android.appstore.iap.payment.NIAPActivity;
import com.nhn.android.appstore.iap.result.NIAPResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TTPActPayIAPNhnV2 extends NIAPActivity {

    ApiResponse apiResponse;
    CoreLogic cTTPLogic;
    /**
     * Static, so these values are shared by every instance of this activity rather than held per
     * screen.
     */
    static String cpSeq, itemSeq, countryCode;
    /**
     * Set by onPaymentCompleted and read by onReceivedReceipt, so the receipt callback depends on
     * a completed payment having been handled first.
     */
    String receiptJson = null;
	String appParam = "";
	int sellPrice = 0;
    @Override
    public void onPaymentCompleted(NIAPResult niapResult) {

        logResult("결제 완료", niapResult);
        try {
			// If the result has no receipt object this throws before receiptJson is assigned, so
			// no receipt is requested and the exception is only printed.
			JSONObject resultJson = new JSONObject(niapResult.getResult()).getJSONObject("receipt");
			receiptJson = niapResult.getResult();
			String paySeq = resultJson.getString("paymentSeq");
			requestReceipt(paySeq);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

    @Override
    public void onReceivedLicenses(NIAPResult niapResult) {
        logResult("영구성/기간제 아이템 권한 확인", niapResult);
    }

    @Override
    public void onReceivedProductInfos(NIAPResult niapResult) {
        logResult("상품 목록 조회", niapResult);
		try {
			// Only the first entry of the valid array is read; an empty array makes get(0) throw
			// JSONException, leaving sellPrice at its previous value (0 at start).
			JSONArray json = new JSONObject(niapResult.getResult()).getJSONArray("valid");
			JSONObject jsn = (JSONObject)json.get(0);
			sellPrice = jsn.getInt("sellPrice");
			String productname = jsn.getString("productName");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    @Override
    public void onReceivedPaymentSeq(NIAPResult niapResult) {
        logResult("결제키 발급", niapResult);
    }

    @Override
    public void onReceivedReceipt(NIAPResult niapResult) {
        logResult("결제 내역 확인", niapResult);

		Intent in = new Intent(this.getIntent().getAction());
		try {
			JSONObject jsonObjectData = new JSONObject(receiptJson);
			JSONObject intentData = jsonObjectData.getJSONObject("receipt");
			Thread nhnReceipt = new Thread(new NhnV2PaymentRunnable(this, intentData, jsonObjectData, in));
			nhnReceipt.start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

    @Override
    public void onPaymentCanceled(NIAPResult niapResult) {
        logResult("결제 취소", niapResult);
		Intent in = new Intent(this.getIntent().getAction());
		in.putExtra("RESULT_CODE","99");
		in.putExtra("IAP_RESULT",niapResult.getResult());
		in.putExtra("APP_PARAM",appParam);
		setResult(Activity.RESULT_OK,in);
		finish();

    }

    @Override
    public void onError(NIAPResult niapResult) {
		String msg = "알 수 없는 오류가 발생하였습니다.";
		if(niapResult!=null) {
			// If niapResult is null, the toast is skipped and the error result carries no
			// IAP_RESULT.
			niapResult.getRequestType().getDesc();
			try	{
				JSONObject err = new JSONObject(niapResult.getResult());
				String code = err.getString("code");
				// code is read first, so a result with a message but no code still shows the
				// generic text; any parse failure is swallowed and the default message stays.
				msg = err.getString("message");
			} catch(Exception e){}
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
		Intent in = new Intent(this.getIntent().getAction());
		in.putExtra("RESULT_CODE","99");
		in.putExtra("IAP_RESULT",niapResult == null ? null : niapResult.getResult());
		in.putExtra("APP_PARAM",appParam);
		setResult(Activity.RESULT_OK,in);
		finish();
    }

    private static void logResult(String methodName, NIAPResult niapResult) {
        if (niapResult != null) {
            String result = "[ " + methodName + " ]";
            String requestType = "요청타입 : " + niapResult.getRequestType().getDesc();
            String ret = "결과 : " + niapResult.getResult();

            Log.i("NIAP_SAMPLE", result + "\n" + requestType + "\n" + ret);
        }
    }
}
