package com.ralbetor.ttp.view;

import com.ralbetor.ttp.core.ApiResponse;

/**
 * Background thread that registers a new user on the backend.
 *
 * <p>The thread:
 * <ol>
 *   <li>Sends loading message to handler</li>
 *   <li>Calls requestUserAdd() to register the user</li>
 *   <li>On success (code=100), sends message 57</li>
 *   <li>Otherwise stores the response message (or a default error text) and
 *       sends message 93</li>
 * </ol>
 *
 * @see TTPActPayUniPin
 */
final class UniPinUserAddThread extends Thread {
    private TTPActPayUniPin aTTPActPayUniPin;

    public UniPinUserAddThread(TTPActPayUniPin targetTTPActPayUniPin) {
        this.aTTPActPayUniPin = targetTTPActPayUniPin;
    }

    @Override
    public final void run() {
        // The loading text goes into loadingMessage, which the handler reads for message 1.
        aTTPActPayUniPin.loadingMessage = aTTPActPayUniPin.cTTPView.getStringResource("ttp_msg_loading_user_add");
        aTTPActPayUniPin.handler.sendEmptyMessage(1);

        ApiResponse tmpResult = null;
        boolean tNextStep = false;
        try {
            // 사용자 추가 호출
            tmpResult = aTTPActPayUniPin.coreLogic.register();
            if (tmpResult != null) {
                if (tmpResult.code.equals("100")) {
                    tNextStep = true;

                    aTTPActPayUniPin.handler.sendEmptyMessage(57);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            aTTPActPayUniPin.handler.sendEmptyMessage(2);
        }

        if (tNextStep == false) {
            // 오류가 발생했을 때
            if (tmpResult != null && tmpResult.message != null && !tmpResult.message.equals("")) {
                // The error text goes into errorMessage before message 93 is sent.
                aTTPActPayUniPin.errorMessage = tmpResult.message;
            } else {
                aTTPActPayUniPin.errorMessage = aTTPActPayUniPin.cTTPView.getStringResource("ttp_msg_error_data");
            }
            aTTPActPayUniPin.handler.sendEmptyMessage(93);
        }
    }
}
