/*
 * Background thread that registers the user with coreLogic.register() for TTPActPayHappy. On code
 * "100" it sends message 57, which HappyPayHandler answers by starting HappyLoginThread, so a
 * successful registration leads straight to login. Other outcomes set errorMessage and send 93.
 */
package com.ralbetor.ttp.view;

import com.ralbetor.ttp.core.ApiResponse;

final class HappyUserAddThread extends Thread {
    private TTPActPayHappy happy;

    public HappyUserAddThread(TTPActPayHappy happy) {
        this.happy = happy;
    }

    @Override
    public final void run() {
        happy.loadingMessage = happy.cTTPView.getStringResource("ttp_msg_loading_user_add");
        happy.resultHandler.sendEmptyMessage(1);
        ApiResponse apiResponse = null;
        try {
            apiResponse = happy.coreLogic.register();
            if (apiResponse != null && apiResponse.code.equals("100")) {
                happy.resultHandler.sendEmptyMessage(57);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            happy.resultHandler.sendEmptyMessage(2);
        }
        // Failure or exception: show the server message or a generic error
        if (apiResponse == null || apiResponse.message == null || apiResponse.message.equals("")) happy.errorMessage = happy.cTTPView.getStringResource("ttp_msg_error_data");
        else happy.errorMessage = apiResponse.message;
        // Message 2 from the finally block comes first. An exception from register() leaves
        // apiResponse null, which gives the generic text.
        happy.resultHandler.sendEmptyMessage(93);
    }
}
