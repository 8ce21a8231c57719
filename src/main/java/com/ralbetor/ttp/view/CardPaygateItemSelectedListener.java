/*
 * Keeps pendingExtra in step with the card-type spinner. Each selection looks up the chosen label
 * in cardCodeMap and stores the mapped code, which CardPaygatePaymentThread later sends as
 * CardType.
 */
package com.ralbetor.ttp.view;

import android.view.View;
import android.widget.AdapterView;

final class CardPaygateItemSelectedListener implements AdapterView.OnItemSelectedListener {
	private TTPActPayCardPaygate cardPaygateActivity;

	CardPaygateItemSelectedListener(TTPActPayCardPaygate payCardPaygateActivity)
	{
		cardPaygateActivity = payCardPaygateActivity;
	}

	@Override
	public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
		// Reads the spinner's current item rather than using the position argument.
		String result = (String)cardPaygateActivity.cardTypeSpinner.getSelectedItem();
		cardPaygateActivity.pendingExtra = (String)cardPaygateActivity.cardCodeMap.get(result);
	}

	@Override
	public final void onNothingSelected(AdapterView<?> adapterView) {}
}
