/*
 * Spinner listener that stores the selected currency's index in activity.matchCount.
 * UniPinAmountClickListener uses that index to pick the rate from _currencyCodes.
 */
package com.ralbetor.ttp.view;

import android.view.View;
import android.widget.AdapterView;

final class UniPinItemSelectedListener implements AdapterView.OnItemSelectedListener {

    private TTPActPayUniPin activity;

    UniPinItemSelectedListener(TTPActPayUniPin activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int pos, long id) {
        // getPosition returns the first equal item, so when labels are duplicated the index of the
        // first duplicate is stored rather than pos.
        activity.matchCount = activity.currencyAdapter.getPosition((String) activity.currencyAdapter.getItem(pos));
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {}
}
