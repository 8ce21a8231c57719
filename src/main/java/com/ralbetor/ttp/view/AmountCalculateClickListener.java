/*
 * Converts an amount typed on the pay screen into a bonus-adjusted total shown in a text view. On
 * click it reads the input and divides it by the rate at the activity's selected currency index,
 * rounding up. It then takes a bonus percentage from the activity's reward list and writes the
 * rounded-up total. Empty input or a failed parse shows a toast instead of a result.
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

/**
 * 금액계산 클릭 리스너
 */
final class AmountCalculateClickListener implements View.OnClickListener {
	// 엑티비티
	private TTPActPayGameOn activity;
	
	// 금액 입력창
	private final EditText amountInput;
	// 결과창
	private final TextView resultView;
	
	AmountCalculateClickListener(TTPActPayGameOn activity, EditText amountInput,
			TextView resultView) {
		this.activity = activity;
		this.amountInput = amountInput;
		this.resultView = resultView;
	}
	
	/**
	 * 실행
	 */
    @Override
	public final void onClick(View view) {
    	try {
    		// 입력된 금액
        	String amount = this.amountInput.getText().toString();
			// 예외사항 메시지 번호
        	int messageId = 0;
			
			// 빈 값인 경우
			if (CoreUtil.isNull(amount)) {
				// 빈 값 메시지 설정
				messageId = this.activity.cTTPView.getStringResId("ttp_msg_valid_empty_amount");
			}
			
			// 예외사항이 없는 경우
			if (messageId == 0) {
				long price;
				long calAmount = 0;
				long sales = 0;
				
				// 기준 달러
				price = (long)(Math.ceil(Long.parseLong(amount) / Double.valueOf(this.activity.currencyCodes[this.activity.selectedIndex])));
				// 할인 금액 계산
				Iterator it = this.activity.catalog.appRewardList.iterator();
				// Each reward entry whose key does not exceed price overwrites sales, so the last
				// such entry in list order decides the percentage; with no match sales stays 0 and
				// the total equals price.
				while (it.hasNext()) {
					ItemKey map = (ItemKey)it.next();
					if (Integer.parseInt(map.key) <= price) {
						sales = Integer.parseInt(map.value);						
					}
				}
				// 할인 적용 금액
				calAmount = (long)Math.ceil((100 + Double.valueOf(sales)) * price / Double.valueOf(100));
				// For example, price 10 and sales 5 give ceil(105 * 10 / 100) = ceil(10.5) = 11.
				this.resultView.setText(String.valueOf(calAmount));
			}
			else {
				Toast.makeText(this.activity.getApplicationContext(),
						messageId, Toast.LENGTH_SHORT).show();
				this.resultView.setText("");
			}			
		}
		catch (NumberFormatException e) {
			// Reached when any parse call fails, such as non-numeric input, a value beyond the
			// long range, or a non-numeric rate or reward entry; the previous result text is left
			// as it was.
			Toast.makeText(this.activity.getApplicationContext(),
					this.activity.cTTPView.getStringResId("ttp_msg_exceed_amount"),
					Toast.LENGTH_SHORT).show();
		}
		catch (Resources.NotFoundException e) {
			Toast.makeText(this.activity.getApplicationContext(),
					e.toString(), Toast.LENGTH_LONG).show();
		}
    }
}
