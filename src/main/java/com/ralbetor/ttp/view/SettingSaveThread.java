/*
 * Saves the settings screen's edits on a worker thread and reports back through the Activity's
 * handler. It sends 1 to show progress. It syncs the kids flag with the server only when newKids
 * differs from kidsSetting, and then calls updateUser with the new name, the new jumin, the
 * auto-login check and the serialized batch. A 100 code sends 73. Any other outcome sets
 * resultMessage and sends 93. Message 2 is sent in every case.
 */
package com.ralbetor.ttp.view;

import com.ralbetor.ttp.core.ApiResponse;

/**
 * Saves user settings to the backend. On success sends MSG 73 (save success),
 * on failure sets resultMessage and sends MSG 93.
 *
 * @see TTPActSetting
 */
final class SettingSaveThread extends Thread {
    private TTPActSetting aTTPActSetting;

    public SettingSaveThread(TTPActSetting target) {
        this.aTTPActSetting = target;
    }

    @Override
    public final void run() {
        aTTPActSetting.handler.sendEmptyMessage(1);

        ApiResponse tmpResult = null;
        boolean tNextStep = false;
        try {
            // 키즈 서버와 동기화
            if (aTTPActSetting.kidsSetting.equals(aTTPActSetting.newKids) == false) {
                String tmpKidsFlag;

                // Maps the Y/N setting to the server flag: Y gives 1, and any other value gives 0.
                if (aTTPActSetting.newKids.equals("Y")) {
                    tmpKidsFlag = "1";
                } else {
                    tmpKidsFlag = "0";
                }

                // 청소년 플래그 설정 후 실패시 오류
                if (aTTPActSetting.coreLogic.updateKids(tmpKidsFlag) == false) {
                    // Throwing skips both the local Kids save and updateUser, so tmpResult stays
                    // null and the generic error text is shown.
                    throw new Exception("unknown exception");
                }

                aTTPActSetting.coreLogic.savePref("Kids", aTTPActSetting.newKids);
            }

            // 서버 설정 저장
            tmpResult = aTTPActSetting.coreLogic.updateUser(aTTPActSetting.newName, aTTPActSetting.newJumin, aTTPActSetting.autoLoginCheck.isChecked(), aTTPActSetting.userInfoBatch.serialize());
            if (tmpResult != null) {
                if (tmpResult.code != null) {
                    if (tmpResult.code.equals("100")) {
                        tNextStep = true;

                        // 모든 설정 정보 저장 성공
                        aTTPActSetting.handler.sendEmptyMessage(73);
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // On success this is sent after 73, so the dismiss message is queued behind the one
            // that finishes the screen.
            aTTPActSetting.handler.sendEmptyMessage(2);
        }

        if (tNextStep == false) {
            if (tmpResult != null && tmpResult.message != null && !tmpResult.message.equals("")) {
                aTTPActSetting.resultMessage = tmpResult.message;
            } else {
                aTTPActSetting.resultMessage = aTTPActSetting.getString(aTTPActSetting.cTTPView.getStringResId("ttp_msg_error_data"));
            }
            aTTPActSetting.handler.sendEmptyMessage(93);
        }
    }
}
