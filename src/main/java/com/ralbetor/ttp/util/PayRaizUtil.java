package com.ralbetor.ttp.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Inventory;
import com.android.vending.billing.SkuDetails;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * 페이레이즈 유틸리티: PARAM_PAYRAIZ_UTIL_TYPE 1 looks the GOOGLE_PSKU items up through Google
 * billing (key GOOGLE_BASE64KEY) and returns their prices as a JSON object (SKU → price) in
 * PARAM_PAYRAIZ_UTIL_RESULT_GOOGLE_ITEM_INFO. Any other type, or a failed lookup, returns no result.
 */
public class PayRaizUtil extends Activity implements IabHelper.OnIabSetupFinishedListener,
		IabHelper.QueryInventoryFinishedListener
{
	private IabHelper billingHelper;
	private String[] googleSku;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		googleSku = getIntent().getStringArrayExtra("GOOGLE_PSKU");
		// Only type 1 with a SKU list goes on; otherwise it finishes with RESULT_CANCELED and no
		// data.
		if (getIntent().getIntExtra("PARAM_PAYRAIZ_UTIL_TYPE", 0) == 1 && googleSku != null)
		{
			billingHelper = new IabHelper(this, getIntent().getStringExtra("GOOGLE_BASE64KEY"));
			billingHelper.a(this);
		}
		else
		{
			finish();
		}
	}

	// 결제 설정 완료: 상품 정보 조회
	@Override
	public void a(IabResult result)
	{
		if (result.b()) billingHelper.a(Arrays.asList(googleSku), this);
		else finish();
	}

	// 상품 정보 조회 완료
	@Override
	public void a(IabResult result, Inventory inventory)
	{
		if (result.b())
		{
			JSONObject itemInfo = new JSONObject();
			try
			{
				for (String sku : googleSku)
				{
					SkuDetails details = inventory.a(sku);
					// SKUs for which the lookup gives null are left out of the JSON.
					if (details != null) itemInfo.put(sku, details.b());
				}
			}
			catch (Exception e)
			{
				// The catch sits outside the loop, so an error still returns the partial object as
				// OK.
				e.printStackTrace();
			}
			Intent intentResult = new Intent();
			intentResult.putExtra("PARAM_PAYRAIZ_UTIL_TYPE", 1);
			intentResult.putExtra("PARAM_PAYRAIZ_UTIL_RESULT_GOOGLE_ITEM_INFO", itemInfo.toString());
			setResult(RESULT_OK, intentResult);
		}
		// Runs on both branches; on the failing one no result was set.
		finish();
	}

	@Override
	protected void onDestroy()
	{
		// billingHelper stays null when billing never started, hence the check.
		if (billingHelper != null) billingHelper.a();
		super.onDestroy();
	}
}
