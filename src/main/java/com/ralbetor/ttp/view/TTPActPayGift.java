package com.ralbetor.ttp.view;

import android.view.View;
import android.widget.Toast;

/**
 * Gift voucher chooser: one button per voucher that its AppUsePay setting turns on ("Y"), each
 * opening that voucher's payment screen.
 */
public class TTPActPayGift extends TTPActBase {

	@Override
	protected void StartTTPActivity() {
		super.StartTTPActivity();

		try {
			// The three arrays are parallel: index i of flags, buttons and listeners belong to one
			// voucher. An entry added or moved must match in all three.
			String[] flags = { "AppUsePayCulture", "AppUsePayHappy", "AppUsePayBook", "AppUsePayTeenCash",
					"AppUsePayOnCash", "AppUsePayGame", "AppUsePayEggMoney" };
			String[] buttons = { "ttp_btn_gift_culture", "ttp_btn_gift_happy", "ttp_btn_gift_book", "ttp_btn_gift_teencash",
					"ttp_btn_gift_oncash", "ttp_btn_gift_game", "ttp_btn_gift_eggmoney" };
			View.OnClickListener[] listeners = { new GiftIntent103ClickListener(this), new GiftIntent106ClickListener(this),
					new GiftIntent105ClickListener(this), new GiftIntent107ClickListener(this), new GiftIntent108ClickListener(this),
					new GiftIntent104ClickListener(this), new GiftIntent112ClickListener(this) };

			for (int i = 0; i < flags.length; i++) {
				View button = findViewById(cTTPView.getIdentifier(buttons[i]));
				// Only the exact value "Y" shows a button. Any other value hides it with GONE, so
				// it takes no space.
				if (coreLogic.readPref(flags[i]).equals("Y")) {
					button.setOnClickListener(listeners[i]);
				} else {
					button.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception in the setup, such as a button id with no view in the layout, shows
			// this error and closes the screen.
			Toast.makeText(getApplicationContext(), cTTPView.getStringResId("ttp_msg_error_set_data"), Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}
