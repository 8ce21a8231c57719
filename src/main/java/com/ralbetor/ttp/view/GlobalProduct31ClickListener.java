package com.ralbetor.ttp.view;

import android.content.Intent;
import android.view.View;

import com.ralbetor.ttp.data.CartEntry;
import com.ralbetor.ttp.data.CurrencyPrice;
import com.ralbetor.ttp.data.TokenHolder;

import java.util.Iterator;

/**
 * 결제하기 클릭 리스너
 */
final class GlobalProduct31ClickListener implements View.OnClickListener {	
	// 엑티비티
	private TTPActPayGlobal global;
	
	GlobalProduct31ClickListener(TTPActPayGlobal global) {
		this.global = global;
	}
	
	/**
	 * 실행
	 */
    @Override
	public final void onClick(View view) {
		// 선택 항목 설정
		Iterator<CartEntry> it = TTPActDigitalMain.itemList.iterator();
		while (it.hasNext()) {
			CartEntry item = (CartEntry)it.next();
			// Selects every entry titled "31"; the last match wins.
			if (item.payMethod.equals("31")) {
				this.global.paymentKey = item.payMethod;
				this.global.paymentSubKey = item.payMethodGroup;
				// The first item must be a TokenHolder; an empty list or a different type throws.
				this.global.appParamSuffix = ((TokenHolder)item.items.get(0)).currency;

				// 결제참조번호 설정
				Iterator<CurrencyPrice> rt = this.global.digitalMainData.itemCrcyPrcList.iterator();
				while (rt.hasNext()) {
					CurrencyPrice price = rt.next();
					// paymentRef comes from the price whose currency matches the first currency; otherwise
					// it is left unchanged.
					if (price.currency.equals(this.global.appParamSuffix)) {
						this.global.paymentRef = price.price;
					}
				}
			}
		}
    	
		// 해외 결제 준비
		this.global.requestCardPayment();
    	
    	// 결제 페이지 이동
    	Intent intent = this.global.cTTPView.GetIntent(114);
    	intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
    	this.global.startActivity(intent);
    	this.global.finish();
    }
}
