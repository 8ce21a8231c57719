package com.ralbetor.ttp.view;

import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;
import com.skplanet.helper.ConverterFactory;
import com.skplanet.pdu.Response;

/**
 * 아이템 구매 결과를 콜백받는다.
 */
final class IapRequestCallback implements IapPlugin.RequestCallback {
    /**
     * IAP Activity
     */
    private TTPActPayIAPTstore tstore;

    /**
     * Activity와 Handler 객체를 얻기위해 사용한다.
     * @param tstore - IAP Activity
     */
    IapRequestCallback(TTPActPayIAPTstore tstore) {
        this.tstore = tstore;
    }

    /**
     * IAP Client 모듈에서 결과를 메시지루퍼를 통해 전송한다.
     * @param response IAP Client로 부터 결과 데이타
     */
    public final void onResponse(IapResponse response) {
        // A null or empty body is reported as what 100 without parsing.
        if(response == null || response.getContentLength() <= 0) {
            this.tstore.handler.obtainMessage(100, "onResponse() response data is null").sendToTarget();
            return;
        }
        //IAP Client가 티스토어 결제 서버에 상품 정보를 요청하여 받은 정상 데이타
        Response resResponse = ConverterFactory.getConverter("json").fromJson(response.getContentToString());
        // what codes: 100 for missing or unparseable data, 200 when the result code is not "0000",
        // and 101 with the parsed Response.
        if(resResponse == null)
            this.tstore.handler.obtainMessage(100, "onResponse() invalid response data").sendToTarget();
        else {
            //구매시도한 상품에 대한 정보를 성공적으로 받아왔으면 Result 코드가 "0000"
            if(!resResponse.result.code.equals("0000"))
                this.tstore.handler.obtainMessage(200, "Failed to request to purchase a item").sendToTarget();
            else
                this.tstore.handler.obtainMessage(101, resResponse).sendToTarget();
        }
    }

    /**
     * IAP Client 모듈에서 결과를 메시지루퍼를 통해 전송한다.
     * @param identifier IAP Client 설치 확인, 전자결제
     * @param resultCode IAP Client에서 처리한 결과코드(성공:0000)
     * @param resultMsg resultCode에 대한 메시지 - OK or 실패이유
     */
    public final void onError(String identifier, String resultCode, String resultMsg) {
        // Client errors reuse code 100, so by what alone they look the same as empty responses.
        this.tstore.handler.obtainMessage(100, "onError() identifier:" + identifier + " code:" + resultCode + " msg:" + resultMsg).sendToTarget();
    }
}
