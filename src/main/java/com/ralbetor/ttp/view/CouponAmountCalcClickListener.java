/*
 * Computes the fee-inclusive amount for the calculate button: the entered amount is divided by the
 * chosen currency's rate, a fee percentage is picked from the reward tiers, and the rounded-up
 * total is shown. Invalid input gets a toast instead.
 */
package com.ralbetor.ttp.view;

import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetor.ttp.core.CoreUtil;
import com.ralbetor.ttp.data.ItemKey;

import java.util.Iterator;

final class CouponAmountCalcClickListener implements View.OnClickListener {
	/**
	 * 쿠폰 액티비티
	 */
	private TTPActPayMolCoupon activity;
	
	/**
	 * 금액 입력 필드
	 */
	private final EditText amountField;
	
	/**
	 * 수수료 포함 금액 Label
	 */
	private final TextView resultView;
	
	/**
	 * 계산하기 버튼 클릭시 사용하는 Listener
	 */
	CouponAmountCalcClickListener(TTPActPayMolCoupon act, EditText amountField, TextView resultView) {
		this.activity    = act;
		this.amountField = amountField;
		this.resultView  = resultView;
	}
	
	/**
	 * 클릭 이벤트
	 */
	public final void onClick(View view) {
		try {
			String  priceStr = amountField.getText().toString();
			int     msgId    = 0;
			// Index 0 means no currency chosen, so this check wins over the empty-amount check
			// when both fail.
			if (this.activity.selectedIndex == 0)
				msgId = this.activity.cTTPView.getStringResId("ttp_msg_valid_currency_no_select");
			else if (CoreUtil.isNull(priceStr))
				msgId = this.activity.cTTPView.getStringResId("ttp_msg_valid_empty_amount");
			if (msgId == 0) { // 금액면서 유효한 경우,
				//통화별 환율계산
				long   price   = Long.parseLong(priceStr);
				double divRate = Double.valueOf(this.activity.currencyValues[this.activity.selectedIndex]);
				// Example: 1000 at rate 9.5 gives 105.26, rounded up to 106.
				long   cal     = (long)Math.ceil(price / divRate);
				long   per     = 0;
				//환산 금액이 구간 기준 이상인 항목의 수수료율을 적용한다.
				for(Iterator<ItemKey> keySet = this.activity.payData.appRewardList.iterator(); keySet.hasNext();) {
					ItemKey keyItem = keySet.next();
					// Each tier at or below cal overwrites per, so the last match in list order
					// wins; with no match, per stays 0.
					if(Integer.parseInt(keyItem.key) <= cal)
						per = Integer.parseInt(keyItem.value);
				}
				//수수료 적용금액(소수점올림.)
				long amountPlusFee = (long)Math.ceil(Double.valueOf((100 + per)) * cal / Double.valueOf(100));
				resultView.setText(String.valueOf(amountPlusFee));
			} 
			else {
				Toast.makeText(this.activity.getApplicationContext(), msgId, Toast.LENGTH_SHORT).show();
				resultView.setText("");
			}
		} catch (NumberFormatException ne) {//숫자범위 초과
			Toast.makeText(this.activity.getApplicationContext(), this.activity.cTTPView.getStringResId("ttp_msg_exceed_amount"), Toast.LENGTH_SHORT).show();
		} catch (Resources.NotFoundException e) {
			Toast.makeText(this.activity.getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
		}
	}
}
