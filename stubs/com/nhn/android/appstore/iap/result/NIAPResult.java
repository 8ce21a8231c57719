// Stand-in for the NHN (Naver) app store IAP SDK's result (the SDK can't be had here; see
// NIAPActivity): the request it answers and the answer's JSON text.
package com.nhn.android.appstore.iap.result;

public class NIAPResult {
    /** The request a result answers. */
    public enum RequestType {
        PRODUCT_INFOS("상품 목록 조회"), PAYMENT("결제"), RECEIPT("결제 내역 확인");

        private final String desc;

        RequestType(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }
    }

    private final RequestType requestType;
    private final String result;

    public NIAPResult(RequestType requestType, String result) {
        this.requestType = requestType;
        this.result = result;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public String getResult() {
        return result;
    }
}
