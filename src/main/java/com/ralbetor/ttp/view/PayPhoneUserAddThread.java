package com.ralbetor.ttp.view;

import com.ralbetor.ttp.core.ApiResponse;

/**
 * Background thread that registers a new user on the backend.
 *
 * <p>The thread:
 * <ol>
 *   <li>Sends loading message to handler</li>
 *   <li>Calls requestUserAdd() to register the user</li>
 *   <li>On success (code=100), calls requestUserAddWithPhone() with the
 *       entered phone number</li>
 *   <li>On phone add success, sends message 82</li>
 *   <li>Otherwise stores the response message (or a default error text) and
 *       sends message 93</li>
 * </ol>
 *
 * @see TTPActPayPhone
 */
final class PayPhoneUserAddThread extends Thread {
    private TTPActPayPhone aTTPActPayPhone;

    public PayPhoneUserAddThread(TTPActPayPhone target) {
        this.aTTPActPayPhone = target;
    }

    @Override
    public final void run() {
        // Set before message 1 so the handler has this text when it reacts to that message.
        aTTPActPayPhone.loadingMessage = aTTPActPayPhone.cTTPView.getStringResource("ttp_msg_loading_user_add");
        aTTPActPayPhone.handler.sendEmptyMessage(1);

        ApiResponse tmpResult = null;
        boolean tNextStep = false;
        try {
            tmpResult = aTTPActPayPhone.coreLogic.register();
            if (tmpResult != null) {
                if (tmpResult.code.equals("100")) {
                    // The phone step runs only after registration returned code 100. It reuses
                    // tmpResult, so a later failure reports this response's message.
                    tmpResult = aTTPActPayPhone.coreLogic.registerUser("",
                            aTTPActPayPhone.juminCodeNumbers.getText().toString(), "", "");
                    if (tmpResult != null && tmpResult.code.equals("100")) {
                        tNextStep = true;

                        // Sent inside try, so it arrives before message 2 from the finally block.
                        aTTPActPayPhone.handler.sendEmptyMessage(82);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            aTTPActPayPhone.handler.sendEmptyMessage(2);
        }

        // Covers a null response, a non-100 code from either request, and an exception.
        if (tNextStep == false) {
            // A null or empty server message falls back to the generic data-error text.
            if (tmpResult != null && tmpResult.message != null && !tmpResult.message.equals("")) {
                aTTPActPayPhone.resultMessage = tmpResult.message;
            } else {
                aTTPActPayPhone.resultMessage = aTTPActPayPhone.cTTPView.getStringResource("ttp_msg_error_data");
            }
            aTTPActPayPhone.handler.sendEmptyMessage(93);
        }
    }
}
