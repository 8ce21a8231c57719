/*
 * Tracks the receipt email chosen in a spinner: each selection copies the adapter's item into
 * receiptEmail, and selecting the configured position also hides one layout and shows the other.
 */
package com.ralbetor.ttp.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

/**
 * Stores the selected email entry. When the given position is selected,
 * hides one layout and shows the other.
 */
final class PaymentResultSpinnerListener implements AdapterView.OnItemSelectedListener {
    private TTPActPaymentResult result;
    /**
     * The one spinner index that triggers the layout swap.
     */
    private final int position;
    private final LinearLayout hiddenLayout, shownLayout;
    private final ArrayAdapter adapter;

    PaymentResultSpinnerListener(TTPActPaymentResult target, int targetPosition,
                                 LinearLayout targetHiddenLayout, LinearLayout targetShownLayout,
                                 ArrayAdapter targetAdapter) {
        this.result = target;
        this.position = targetPosition;
        this.hiddenLayout = targetHiddenLayout;
        this.shownLayout = targetShownLayout;
        this.adapter = targetAdapter;
    }

    @Override
    public void onItemSelected(AdapterView arg0, View arg1, int pos, long arg3) {
        // The swap only goes one way: selecting another index later does not restore the hidden
        // layout.
        if (pos == position) {
            hiddenLayout.setVisibility(View.GONE);
            shownLayout.setVisibility(View.VISIBLE);
        }
        // The cast needs the adapter to hold Strings; ReceiptThread URL-encodes this value as the
        // email.
        result.receiptEmail = (String) adapter.getItem(pos);
    }

    @Override
    public void onNothingSelected(AdapterView arg0) {
        // 선택 안함
    }
}
