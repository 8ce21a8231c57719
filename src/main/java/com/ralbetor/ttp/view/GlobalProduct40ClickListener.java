package com.ralbetor.ttp.view;

import android.content.Intent;
import android.view.View;

import com.ralbetor.ttp.data.CartEntry;
import com.ralbetor.ttp.data.ProductDetail;

import java.util.Iterator;

/**
 * 결제하기 클릭 리스너
 */
final class GlobalProduct40ClickListener implements View.OnClickListener {	
	// 엑티비티
	private TTPActPayGlobal global;
	
	GlobalProduct40ClickListener(TTPActPayGlobal global) {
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
			// Selects every entry titled "40"; the last match wins.
			if (item.payMethod.equals("40")) {
				this.global.paymentKey = item.payMethod;
				this.global.paymentSubKey = item.payMethodGroup;

				// 결제금액 설정
				Iterator<ProductDetail> rt = this.global.digitalMainData.appPayMthdList.iterator();
				while (rt.hasNext()) {
					ProductDetail pd = (ProductDetail)rt.next();
					// Looks up the product whose pay method equals "40"; if none matches, the previous
					// name and price remain.
					if (pd.payMethod.equals(this.global.paymentKey)) {
						this.global.appParamSuffix = pd.currency;
						this.global.paymentRefAlt = pd.price;
					}
				}			
			}
		}
    			
		// 해외 결제 준비
		this.global.requestAltPayment();
    	
    	// 결제 페이지 이동
    	Intent intent = this.global.cTTPView.GetIntent(129);
    	intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
    	this.global.startActivity(intent);
    	this.global.finish();
    }
}
