package com.ralbetor.ttp.view;

import com.ralbetor.ttp.core.ApiResponse;

/**
 * Background thread that requests user info from the API.
 *
 * <p>On success (code=100), stores the returned user key and sends message 50.
 *
 * @see TTPActPayPhone
 */
final class PayPhoneResultThread extends Thread {
    private TTPActPayPhone aTTPActPayPhone;

    public PayPhoneResultThread(TTPActPayPhone target) {
        this.aTTPActPayPhone = target;
    }

    @Override
    public final void run() {
        // Nothing is sent on a null response, a non-100 code or an exception, so the caller never
        // hears of a failure.
        try {
            ApiResponse tmpResult = aTTPActPayPhone.coreLogic.getBirthday();
            if (tmpResult != null) {
                if (tmpResult.code.equals("100")) {
                    // Stored before message 50 so the handler can read it.
                    aTTPActPayPhone.birthDate = tmpResult.returnValue1;
                    aTTPActPayPhone.handler.sendEmptyMessage(50);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
