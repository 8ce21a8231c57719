package com.ralbetor.ttp.unity.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralbetor.ttp.view.TTPViews;
import com.renvetec.p2_raiders.R;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * The payment screens' view host: resource ids by name from R, and the screen each GetIntent tag
 * opens (the wrappers in this package), handing CP_SEQ and APP_SEQ on.
 */
public class TTPView extends TTPViews
{
	public TTPView(Context context)
	{
		super(context);
		// maps and types run in parallel: types[i] fills maps[i], so keep both arrays in the same
		// order.
		HashMap[] maps = { hmRID, hmRString, hmRLayout, hmRDrawable, hmRMenu };
		String[] types = { "id", "string", "layout", "drawable", "menu" };
		for (Class c : R.class.getClasses())
		{
			// Nested R classes whose simple name is not in types are skipped.
			int i = java.util.Arrays.asList(types).indexOf(c.getSimpleName());
			if (i < 0) continue;
			for (Field f : c.getFields())
			{
				// Each static int is read under its field name, so lookups by name give R's ids.
				try { maps[i].put(f.getName(), f.getInt(null)); } catch (IllegalAccessException e) { e.printStackTrace(); }
			}
		}
	}

	/**
	 * Sets the screen's layout by name and gives it a TTPView with the intent's CP_SEQ and APP_SEQ.
	 */
	static TTPView open(Activity activity, String layout)
	{
		TTPView view = new TTPView(activity.getApplicationContext());
		activity.setContentView(view.getLayoutResId(layout));
		// A missing extra comes back as null and is passed on unchanged.
		view.SetCp(activity.getIntent().getStringExtra("CP_SEQ"));
		view.SetApp(activity.getIntent().getStringExtra("APP_SEQ"));
		return view;
	}

	@Override
	public Intent GetIntent(int tag)
	{
		String screen;
		switch (tag)
		{
			case 11: screen = "ActPaymentResult"; break;
			case 15: screen = "ActSetting"; break;
			case 17: screen = "ActWeb"; break;
			case 99: screen = "ActPayTab"; break;
			case 120: screen = "ActPayGlobal"; break;
			case 126: screen = "ActDigitalMain"; break;
			case 101: screen = "ActPayPhoneAuth"; break;
			case 110: screen = "ActPayCardPaygate"; break;
			case 102: screen = "ActPayGift"; break;
			case 130: screen = "ActPayPayletterPhone"; break;
			case 103: screen = "ActPayCulture"; break;
			case 104: screen = "ActPayGame"; break;
			case 105: screen = "ActPayBook"; break;
			case 106: screen = "ActPayHappy"; break;
			case 107: screen = "ActPayTeencash"; break;
			case 108: screen = "ActPayOncash"; break;
			case 112: screen = "ActPayEggmoney"; break;
			case 111: screen = "ActPayPaypal"; break;
			case 113: screen = "ActPayCardPaygateUs"; break;
			case 114: screen = "ActPayMol"; break;
			case 119: screen = "ActPayCherry"; break;
			case 121: screen = "ActPayMyCard"; break;
			case 124: screen = "ActPayMyCardInGame"; break;
			case 125: screen = "ActPayMolCoupon"; break;
			case 127: screen = "ActPayGudangVoucher"; break;
			case 128: screen = "ActPayGameOn"; break;
			case 129: screen = "ActPayUniPin"; break;
			case 115: screen = "ActPayIAPTstore"; break;
			case 116: screen = "ActPayIAPNhn"; break;
			case 131: screen = "ActPayIAPMolstore"; break;
			// Unknown tags give null, so callers must check before starting the intent.
			default: return null;
		}
		// Screens are named by plain strings, so a renamed or moved class fails only when the
		// intent is started.
		Intent intent = new Intent().setClassName(cContext, "com.ralbetor.ttp.unity.lib." + screen);
		// The next screen inherits the current CP and APP values.
		intent.putExtra("CP_SEQ", GetCp());
		intent.putExtra("APP_SEQ", GetApp());
		return intent;
	}
}
