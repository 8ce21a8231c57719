package com.ralbetor.ttp.view;

import com.ralbetor.ttp.core.ApiResponse;

/**
 * Loads user settings from the backend. On success sends MSG 11 (apply to UI),
 * on failure sends MSG 90 (loading error state).
 *
 * @see TTPActSetting
 */
final class SettingLoadThread extends Thread {
    private TTPActSetting aTTPActSetting;

    public SettingLoadThread(TTPActSetting target) {
        this.aTTPActSetting = target;
    }

    @Override
    public final void run() {
        try {
            // A null result, a null code and a non-100 code all lead to message 90.
            aTTPActSetting.extendedRecord = ApiResponse.getRecvList(aTTPActSetting.coreLogic.getCommKey(), aTTPActSetting.coreLogic.getAppKey(), aTTPActSetting.coreLogic.getCp());
            if (aTTPActSetting.extendedRecord != null) {
                if (aTTPActSetting.extendedRecord.code != null) {
                    if (aTTPActSetting.extendedRecord.code.equals("100")) {
                        // If this second request fails or returns non-100, message 90 shows the
                        // load failure.
                        ApiResponse tmpResult = aTTPActSetting.coreLogic.getBirthday();
                        if (tmpResult != null) {
                            if (tmpResult.code.equals("100")) {
                                aTTPActSetting.jumin = tmpResult.returnValue1;

                                aTTPActSetting.handler.sendEmptyMessage(11);
                                return;
                            }
                        }
                        aTTPActSetting.handler.sendEmptyMessage(90);
                    } else {
                        // 설정 데이터 로드 실패
                        aTTPActSetting.handler.sendEmptyMessage(90);
                    }
                } else {
                    // 설정 데이터 로드 실패
                    aTTPActSetting.handler.sendEmptyMessage(90);
                }
            } else {
                // 설정 데이터 로드 실패
                aTTPActSetting.handler.sendEmptyMessage(90);
            }
        } catch (Exception e) {
            e.printStackTrace();

            // 설정 데이터 로드 실패
            aTTPActSetting.handler.sendEmptyMessage(90);
        }
    }
}
