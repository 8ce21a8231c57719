package com.ralbetor.ttp.view;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

/**
 * Handles UI messages from background threads in TTPActSetting.
 *
 * <p>Controls loading/content/empty state transitions and dialog management.</p>
 *
 * <p>Main message map:</p>
 * <ul>
 *   <li>MSG 1 - show progress dialog, 2 - dismiss progress dialog</li>
 *   <li>MSG 10 - launch SettingLoadThread (load settings from server)</li>
 *   <li>MSG 11 - apply loaded settings to UI (receipt list setup)</li>
 *   <li>MSG 72 - launch SettingSaveThread (save settings to server)</li>
 *   <li>MSG 73 - save success: toast + finish()</li>
 *   <li>MSG 90 - load failure: empty state UI with the response message</li>
 *   <li>MSG 91 - set data failure: empty state UI</li>
 *   <li>MSG 93 - error Toast (getApplicationContext)</li>
 * </ul>
 *
 * @see TTPActSetting
 */
final class SettingHandler extends Handler {
    private TTPActSetting setting;

    SettingHandler(TTPActSetting target) {
        this.setting = target;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Always shows the same update-info text, whether loading or saving.
                setting.progressDialog = ProgressDialog.show(setting, null,
                        setting.getString(setting.cTTPView.getStringResId("ttp_msg_loading_user_update_info")), true);
                break;
            case 2:
                if (setting.progressDialog != null) {
                    setting.progressDialog.dismiss();
                }
                break;
            case 10:
                new SettingLoadThread(setting).start();
                break;
            case 11:
                TTPActSetting.displayUserInfo(setting);
                break;
            case 72:
                new SettingSaveThread(setting).start();
                break;
            case 73:
                // Passes the resource id, so Toast resolves the string itself.
                Toast.makeText(setting.getApplicationContext(), setting.cTTPView.getStringResId("ttp_msg_setting_save"), Toast.LENGTH_SHORT).show();
                setting.finish();
                break;
            case 90:
                // 설정 데이터 로드 실패
                if (setting.extendedRecord != null && setting.extendedRecord.label != null) {
                    setting.emptyMessage.setText(setting.extendedRecord.label);
                } else {
                    setting.emptyMessage.setText(setting.cTTPView.getStringResId("ttp_msg_error_data"));
                }

                // Hides loading and content together so only the empty state is visible.
                setting.loadingLayout.setVisibility(View.INVISIBLE);
                setting.contentsLayout.setVisibility(View.INVISIBLE);
                setting.emptyLayout.setVisibility(View.VISIBLE);
                break;
            case 91:
                // 설정 데이터 적용 실패
                setting.emptyMessage.setText(setting.cTTPView.getStringResId("ttp_msg_error_set_data"));

                setting.loadingLayout.setVisibility(View.INVISIBLE);
                setting.contentsLayout.setVisibility(View.INVISIBLE);
                setting.emptyLayout.setVisibility(View.VISIBLE);
                break;
            case 93:
                Toast.makeText(setting.getApplicationContext(), setting.resultMessage, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
