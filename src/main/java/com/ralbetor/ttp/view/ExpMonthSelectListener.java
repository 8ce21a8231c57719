/*
 * Copies the expiry month spinner's selected item into the activity's expiryMonth on every
 * selection, and PayCardPaymentThread sends it as ExMonth. Clearing the selection keeps the last
 * stored value.
 */
package com.ralbetor.ttp.view;

import android.view.View;
import android.widget.AdapterView;

final class ExpMonthSelectListener implements AdapterView.OnItemSelectedListener {
    private TTPActPayCardPaygateUs activity;
    
    ExpMonthSelectListener(TTPActPayCardPaygateUs owner) {
        this.activity = owner;
    }

    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        this.activity.expiryMonth = (String) this.activity.expiryMonthSpinner.getSelectedItem();
    }

    public final void onNothingSelected(AdapterView parent) {
    }
}
