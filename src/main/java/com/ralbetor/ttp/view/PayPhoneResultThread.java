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
        // A null response, a non-100 code or an exception shows the server's message or the
        // generic error through message 93.
        ApiResponse tmpResult = null;
        try {
            tmpResult = aTTPActPayPhone.coreLogic.getBirthday();
            if (tmpResult != null) {
                if (tmpResult.code.equals("100")) {
                    // Stored before message 50 so the handler can read it.
                    aTTPActPayPhone.birthDate = tmpResult.returnValue1;
                    aTTPActPayPhone.handler.sendEmptyMessage(50);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tmpResult != null && tmpResult.message != null && !tmpResult.message.equals("")) {
            aTTPActPayPhone.resultMessage = tmpResult.message;
        } else {
            aTTPActPayPhone.resultMessage = aTTPActPayPhone.cTTPView.getStringResource("ttp_msg_error_data");
        }
        aTTPActPayPhone.handler.sendEmptyMessage(93);
    }
}
