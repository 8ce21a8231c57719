package com.ralbetor.ttp.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.ralbetor.ttp.core.ApiResponse;
import com.ralbetor.ttp.core.CoreLogic;
import com.ralbetor.ttp.core.PaymentHost;
import com.nhn.android.appstore.iap.payment.NIAPActivity;
import com.nhn.android.appstore.iap.result.NIAPResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TTPActPayIAPNhn: NHN IAP 결제 플로우를 관리하며 결제 요청과 결과 처리를 담당
 */
public class TTPActPayIAPNhn extends NIAPActivity {

    protected PaymentHost cTTPView;
    protected CoreLogic cTTPLogic;
    ApiResponse apiResponse;
    private String iapAid = "";
    private String iapKeyValue = "";
    private String productId = "";
    /**
     * The requested price from the intent stays separate from sellPrice, which is filled from the
     * product info callback.
     */
    private int price = 0;
    String appParam = "";
    int sellPrice = 0;
    String cpSeq;
    String itemSeq;
    String countryCode;
    String receiptJson;

    /**
     * Fields are loaded from the intent before initialize(), and initialize() runs before the
     * product and payment requests that depend on it.
     */
    public void StartActivity(PaymentHost cTTPView) {
        cTTPLogic = new CoreLogic(this);
        this.cTTPView = cTTPView;

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            iapAid = bundle.getString("IAP_NHN_AID");
            productId = bundle.getString("IAP_NHN_PID");
            iapKeyValue = bundle.getString("IAP_NHN_KEY");
            price = bundle.getInt("IAP_NHN_PRICE");
            appParam = bundle.getString("APP_PARAM");
        }

        cpSeq = cTTPLogic.readPref("PayCPSeq");
        itemSeq = cTTPLogic.readPref("PayItemSeq");
        countryCode = cTTPLogic.readPref("CountryCode");

        // NHN IAP 초기화 및 실행
        initialize(iapAid, iapKeyValue);

        ArrayList<String> productIds = new ArrayList<String>();
        productIds.add(productId);

        // 상품정보 요청
        requestProductInfos(productIds);

        // 결제 수행
        requestPayment(productId, price, appParam);
    }

    @Override
    public void onPaymentCompleted(final NIAPResult result) {
        logResult("결제 완료", result);

        try {
            JSONObject receiptObj = new JSONObject(result.getResult());

            receiptObj = receiptObj.getJSONObject("receipt");

            // The full raw result is kept here because onReceivedReceipt reparses it later. The
            // receipt request therefore depends on this field being set first.
            receiptJson = result.getResult();

            // The receipt is requested with the paymentSeq from the completed payment. The reply
            // arrives in onReceivedReceipt.
            requestReceipt(receiptObj.getString("paymentSeq"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * onReceivedLicenses: 영구성/기간제 아이템 권한 확인 결과를 로그로 남긴다.
     *
     * @param result 라이선스에 대한 데이터를 담고 있는 객체
     */
    @Override
    public void onReceivedLicenses(final NIAPResult result) {
        logResult("영구성/기간제 아이템 권한 확인", result);
    }

    @Override
    public void onReceivedProductInfos(final NIAPResult result) {
        logResult("상품 목록 조회", result);
        try {
            JSONObject o = new JSONObject(result.getResult());
            JSONArray validArray = o.getJSONArray("valid");

            // Only the first entry of "valid" is read, which matches the single product ID
            // requested. An empty array throws, the exception is logged, and sellPrice stays 0.
            o = (JSONObject) validArray.get(0);
            sellPrice = o.getInt("sellPrice");
            String productName = o.getString("productName");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceivedPaymentSeq(final NIAPResult result) {
        logResult("결제키 발급", result);
    }

    /**
     * onReceivedReceipt: 영수증 정보를 파싱하여 전송하고, 결과를 콜백함수로서 반환한다.
     *
     * @param result 영수증 정보를 Return String 포멧(json) 파싱 처리
     */
    @Override
    public void onReceivedReceipt(final NIAPResult result) {
        logResult("결제 내역 확인", result);
        Intent results = new Intent(getIntent().getAction());  //콜백을 위한 Newly 생성된 인텐드에 extra information을 setting하여 전달한다.

        try {
            // This parses receiptJson saved in onPaymentCompleted. If that callback did not run
            // first, the JSON parse fails.
            JSONObject receiptObj = new JSONObject(receiptJson);

            JSONObject rObj = receiptObj.getJSONObject("receipt");

            // Sending the receipt and returning the result run on a separate thread, which
            // receives the prepared result intent.
            Thread thread = new Thread(new NhnPaymentRunnable(this, rObj, receiptObj, results));
            thread.start();// 화면 처리 쓰레드 시작
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * onPaymentCanceled: 사용자의 결제 취소시 취소 결과를 반환하고 종료한다.
     *
     * @param result 결제 관련 정보(상품정보, 영수증 정보, 결제 취소 정보 등)를 담고 있는 객체
     */
    @Override
    public void onPaymentCanceled(final NIAPResult result) {
        logResult("결제 취소", result);

        Intent results = new Intent(getIntent().getAction());  //콜백을 위한 Newly 생성된 인텐드에 extra information을 setting하여 전달한다.

        // A cancel reports "99" with RESULT_OK, so the caller must inspect RESULT_CODE rather than
        // the activity result code.
        results.putExtra("RESULT_CODE", "99");
        results.putExtra("IAP_RESULT", result.getResult());
        results.putExtra("APP_PARAM", appParam);
        setResult(RESULT_OK, results);
        finish();
    }

    /**
     * onError: SDK 오류시 오류 메시지를 출력하고 오류 결과를 반환한다.
     *
     * @param result 결제 관련 정보(상품정보, 영수증 정보, 결제 환불 정보, 결제 취소 정보 등)를 담고 있는 객체
     */
    @Override
    public void onError(final NIAPResult result) {

        // A null result skips the toast but still returns an error result. When the result is
        // present, the default message is shown unless the result JSON supplies its own.
        if (result != null) {
            result.getRequestType().getDesc();
            String message = "알 수 없는 오류가 발생하였습니다.";

            try {
                JSONObject o = new JSONObject(result.getResult());
                String code = o.getString("code");
                message = o.getString("message");
            } catch (Exception e) {
            }

            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }

        Intent results = new Intent(getIntent().getAction());  //콜백을 위한 Newly 생성된 인텐드에 extra information을 setting하여 전달한다.

        results.putExtra("RESULT_CODE", "99");
        // This uses the same "99" code as cancel, so the caller can distinguish the two only
        // through IAP_RESULT.
        results.putExtra("IAP_RESULT", result != null ? result.getResult() : null);
        results.putExtra("APP_PARAM", appParam);
        setResult(RESULT_OK, results);
        finish();
    }

    /**
     * logResult: 공통 비지니스로 사용자 로그 기능
     *
     * @param title  로그 대상 정보
     * @param result 로그 정보
     */
    private static void logResult(final String title, final NIAPResult result) {
        // A null result produces no log entry.
        if (result != null) {
            String titleLine = "[ " + title + " ]";
            String requestTypeLine = "요청타입 : " + result.getRequestType().getDesc();
            String resultLine = "결과 : " + result.getResult();
            Log.i("NIAP_SAMPLE", titleLine + "\n" + requestTypeLine + "\n" + resultLine);
        }
    }
}
