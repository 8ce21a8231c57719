package com.ralbetor.ttp.core;

/**
 * Holds the display names of voucher and cash payment methods; the array is public and mutable, so
 * callers share one instance.
 */
public final class PaymentTypeNames {
    /** 상품권·캐시 결제 수단 이름 목록 */
    public static final CharSequence[] names = {"문화상품권", "해피머니상품권",
            "도서상품권", "틴캐시", "온캐시", "게임문화상품권", "에그머니",};

    static {
        int[] indexes = {1, 2};
        // 해외 카드 이름 목록 (사용되지 않음)
        CharSequence[] cardNames = new CharSequence[]{
                "International VISA",
                "International MASTER",
                "International JCB",
                "International AMEX"};
    }
}
