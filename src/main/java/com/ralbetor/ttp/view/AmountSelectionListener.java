/*
 * Stores the spinner's chosen position in activity.selectedIndex, which the calculate listener
 * uses to pick the conversion factor.
 */
package com.ralbetor.ttp.view;

import android.view.View;
import android.widget.AdapterView;

final class AmountSelectionListener
        implements AdapterView.OnItemSelectedListener {

    private TTPActPayMyCardInGame activity;

    AmountSelectionListener(final TTPActPayMyCardInGame myCardInGame) {
        activity = myCardInGame;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int i, long l) {
        // The index comes from looking the item up again by value, so with duplicate entries the
        // first matching position is stored, not i.
        String currency = (String) activity.adapter.getItem(i);
        activity.selectedIndex = activity.adapter.getPosition(currency);
    }

    /**
     * With nothing selected, the previous index is kept.
     */
    @Override
    public final void onNothingSelected(AdapterView adapterview) {
    }

}
