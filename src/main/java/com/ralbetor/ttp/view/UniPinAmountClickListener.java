/*
 * Click handler for the UniPin amount calculator. It converts the typed amount by the rate of the
 * selected currency, adds the bonus percentage from the app's reward tiers and writes the result
 * into resultView. The rate is read from activity._currencyCodes at matchCount, which
 * UniPinItemSelectedListener updates on each spinner change.
 */
package com.ralbetor.ttp.view;

import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetor.ttp.core.CoreUtil;
import com.ralbetor.ttp.data.ItemKey;

import java.util.Iterator;

final class UniPinAmountClickListener implements View.OnClickListener {

    private TTPActPayUniPin activity;
    private final EditText amountField;
    private final TextView resultView;

    UniPinAmountClickListener(TTPActPayUniPin activity, EditText editText, TextView textView) {
        this.activity = activity;
        this.amountField = editText;
        this.resultView = textView;
    }

    @Override
    public final void onClick(View v) {
        try {
            String amount = amountField.getText().toString();
            int code = 0;
            // An empty amount shows ttp_msg_valid_empty_amount and clears the result field.
            if (CoreUtil.isNull(amount)) {
                code = activity.cTTPView.getStringResId("ttp_msg_valid_empty_amount");
            }

            if (code == 0) {
                // The amount is divided by the rate and rounded up. Example: 10000 at rate "1000"
                // gives 10, and 10000 at rate "3000" gives 3.33, which rounds to 4.
                long currencyAmount = (long) Math.ceil(Long.parseLong(amount) / Double.valueOf(activity._currencyCodes[activity.matchCount]));

                // percentage of the highest tier whose threshold is reached
                long discount = 0;
                // Every tier whose key is at or below the converted amount overwrites discount, so
                // the last such tier in list order wins. Example: with tiers 5→3, 10→5 and 20→10,
                // an amount of 10 gives 5. With no tier reached, discount stays 0.
                for (Iterator iterator = activity.appInfo.appRewardList.iterator(); iterator.hasNext(); ) {
                    ItemKey item = (ItemKey) iterator.next();
                    if (Integer.parseInt(item.key) <= currencyAmount) {
                        discount = Integer.parseInt(item.value);
                    }
                }

                // Adds discount percent and rounds up. Example: (100 + 5) × 10 / 100 = 10.5, which
                // is shown as 11.
                long paidAmount = (long) Math.ceil(Double.valueOf(100 + discount) * currencyAmount / Double.valueOf(100));
                resultView.setText(String.valueOf(paidAmount));
                return;
            }

            Toast.makeText(activity.getApplicationContext(), code, Toast.LENGTH_SHORT).show();
            resultView.setText("");
        } catch (NumberFormatException ne) {
            Toast.makeText(activity.getApplicationContext(), activity.cTTPView.getStringResId("ttp_msg_exceed_amount"), Toast.LENGTH_SHORT).show();
        } catch (Resources.NotFoundException nf) {
            Toast.makeText(activity.getApplicationContext(), nf.toString(), Toast.LENGTH_LONG).show();
        }
    }
}
