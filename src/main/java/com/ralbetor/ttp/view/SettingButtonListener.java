package com.ralbetor.ttp.view;

import android.view.View;

/**
 * Handles the save button click in the settings screen.
 *
 * @see TTPActSetting
 */
final class SettingButtonListener implements View.OnClickListener {
    private TTPActSetting setting;

    SettingButtonListener(TTPActSetting target) {
        this.setting = target;
    }

    @Override
    public void onClick(View v) {
        TTPActSetting.saveUserInfo(setting);
    }
}
