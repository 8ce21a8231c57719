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
final class GlobalProduct22ClickListener implements View.OnClickListener {	
	// 엑티비티
	private TTPActPayGlobal global;
	
	GlobalProduct22ClickListener(TTPActPayGlobal global) {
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
			// Every entry titled "22" is processed; if several match, the last one's values
			// remain.
			if (item.payMethod.equals("22")) {
				this.global.paymentKey = item.payMethod;
				this.global.paymentSubKey = item.payMethodGroup;
				// Assumes the entry has at least one item and that the first is a TokenHolder;
				// otherwise this throws.
				this.global.appParamSuffix = ((TokenHolder)item.items.get(0)).currency;

				// 결제참조번호 설정
				Iterator<CurrencyPrice> rt = this.global.digitalMainData.itemCrcyPrcList.iterator();
				while (rt.hasNext()) {
					CurrencyPrice price = rt.next();
					// The price whose currency matches the first currency supplies paymentRef; without a
					// match, paymentRef keeps its earlier value.
					if (price.currency.equals(this.global.appParamSuffix)) {
						this.global.paymentRef = price.price;
					}
				}
			}
		}
    	
		// 해외 결제 준비
		this.global.requestCardPayment();
    	
    	// 결제 페이지 이동
    	Intent intent = this.global.cTTPView.GetIntent(113);
    	intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
    	this.global.startActivity(intent);
    	this.global.finish();
    }
}
