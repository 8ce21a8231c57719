/*
 * Hosts the payment screens as tabs of a TabHost backed by a LocalActivityManager. Preference
 * flags equal to "Y" decide which tabs are added, in the fixed order phone, card, gift, then the
 * "Phone1" tab. Each tab's content is an intent from cTTPView.GetIntent with a numeric code and
 * the clear-top flag. Only the phone tab is given a copy of this activity's intent extras. The
 * right title button is shown, with its listener, only when coreLogic.hasJumin() is true.
 */
package com.ralbetor.ttp.view;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetor.ttp.core.CoreUtil;

public class TTPActPayTab extends TTPActBase {
	private TabHost		tabHost;

	private String	usePhone;
	private String	useGift;
	private String	useCard;

	private String	usePayletterPhone;
	private String payMethod;

	@Override
	protected void StartTTPActivity(Bundle savedInstanceState) {
		super.StartTTPActivity();
		try {
			usePhone = coreLogic.readPref("AppUsePayPhone");
			useGift = coreLogic.readPref("AppUsePayGift");
			useCard = coreLogic.readPref("AppUsePayCard");
			coreLogic.readPref("AppUsePayPaypal");

			usePayletterPhone = coreLogic.readPref("AppUsePayPayletterPhone");

						
			Bundle mainBundle = getIntent().getExtras();
			// When extras exist but lack the method, it defaults to "1". With no extras at all,
			// payMethod stays null.
			if (mainBundle != null) {
				payMethod = mainBundle.getString("ParamPayMethod");
				if(CoreUtil.isNull(payMethod)) {
					payMethod = "1";
				}
			}

			tabHost = (TabHost) findViewById(android.R.id.tabhost);

			Button btnLeft = (Button) findViewById(cTTPView.getIdentifier("ttp_btn_title_left"));
			Button btnRight = (Button) findViewById(cTTPView.getIdentifier("ttp_btn_title_right"));

			// Intent-based tab contents require TabHost.setup with an activity manager. The
			// manager is created and dispatched its create call before setup, and setup comes
			// before any addTab.
			LocalActivityManager mLocalActivityManager = new LocalActivityManager(TTPActPayTab.this, false);
			mLocalActivityManager.dispatchCreate(savedInstanceState);
			tabHost.setup(mLocalActivityManager);

			btnLeft.setVisibility(View.INVISIBLE);

			if (coreLogic.hasJumin()) {
				btnRight.setVisibility(View.VISIBLE);
				btnRight.setOnClickListener(new PayTabOpenListener(TTPActPayTab.this));
			} else {
				btnRight.setVisibility(View.INVISIBLE);
			}

			// Only the exact string "Y" enables a tab. Any other value, such as "y" or "N", leaves
			// it out.
			if (usePhone.equals("Y")) {
				TabHost.TabSpec spec = tabHost.newTabSpec("Phone");
				spec.setIndicator(createTabIndicator(cTTPView.getStringResource("ttp_title_pay_phone")));
				Intent showContent = cTTPView.GetIntent(101);
				// Forwarding the extras lets the phone tab's activity read the same parameters
				// this tab screen was started with.
				showContent.putExtras(this.getIntent().getExtras());
				spec.setContent(showContent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				tabHost.addTab(spec);
			}

			if (useCard.equals("Y")) {
				TabHost.TabSpec spec = tabHost.newTabSpec("Card");
				spec.setIndicator(createTabIndicator(cTTPView.getStringResource("ttp_title_pay_card")));
				spec.setContent(cTTPView.GetIntent(110).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				tabHost.addTab(spec);
			}

			if (useGift.equals("Y")) {
				TabHost.TabSpec spec = tabHost.newTabSpec("Gift");
				spec.setIndicator(createTabIndicator(cTTPView.getStringResource("ttp_title_pay_gift")));
				spec.setContent(cTTPView.GetIntent(102).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				tabHost.addTab(spec);
			}

			if (usePayletterPhone.equals("Y")) {
				TabHost.TabSpec spec = tabHost.newTabSpec("Phone1");
				spec.setIndicator(createTabIndicator(cTTPView.getStringResource("ttp_title_pay_payletter_phone")));
				spec.setContent(cTTPView.GetIntent(130).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				tabHost.addTab(spec);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), cTTPView.getStringResId("ttp_msg_error_set_data"), Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Inflates the shared indicator layout with no parent and sets its title text. Each call
	 * returns a new view, since a tab indicator view can't be reused across tabs.
	 */
	private View createTabIndicator(String title) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View tabIndicator = inflater.inflate(cTTPView.getLayoutResId("ttp_tab_indicator"), null);
		TextView text = (TextView) tabIndicator.findViewById(cTTPView.getIdentifier("ttp_tab_title"));
		text.setText(title);

		return tabIndicator;
	}
}
