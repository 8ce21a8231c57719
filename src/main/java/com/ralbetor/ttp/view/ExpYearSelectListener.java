/*
 * Copies the expiry year spinner's selected item into the activity's expiryYear on every
 * selection, and PayCardPaymentThread sends it as ExYear. Clearing the selection keeps the
 * previous value.
 */
package com.ralbetor.ttp.view;

import android.view.View;
import android.widget.AdapterView;

final class ExpYearSelectListener implements AdapterView.OnItemSelectedListener {
    private TTPActPayCardPaygateUs activity;
    
    ExpYearSelectListener(TTPActPayCardPaygateUs owner) {
        this.activity = owner;
    }

    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        this.activity.expiryYear = (String) this.activity.expiryYearSpinner.getSelectedItem();
    }

    public final void onNothingSelected(AdapterView parent) {
    }
}
