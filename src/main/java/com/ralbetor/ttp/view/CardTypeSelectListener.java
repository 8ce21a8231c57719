/*
 * Keeps the activity's pendingToken in step with the card type spinner. On each selection it looks
 * up the shown label in cardCodeMap and stores the mapped code, which PayCardPaymentThread later
 * sends as CardType.
 */
package com.ralbetor.ttp.view;

import android.view.View;
import android.widget.AdapterView;

final class CardTypeSelectListener implements AdapterView.OnItemSelectedListener {
    private TTPActPayCardPaygateUs activity;
    
    CardTypeSelectListener(TTPActPayCardPaygateUs owner) {
        this.activity = owner;
    }

    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        this.activity.pendingToken = (String) this.activity.cardCodeMap.get((String) this.activity.cardTypeSpinner.getSelectedItem());
    }

    public final void onNothingSelected(AdapterView parent) {
    }
}
