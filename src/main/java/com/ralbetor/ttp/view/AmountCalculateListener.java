/*
 * Turns the amount typed in the calculator dialog into the amount to charge. The typed amount is
 * divided by the conversion factor of the currency chosen in the spinner. It is then raised by the
 * commission percentage of its tier and written, rounded up, to the result field. It reads
 * selectedIndex, ppsPayTypeList and paymentData.appRewardList from the shared activity, so the
 * spinner listener must have set selectedIndex before the click.
 */
package com.ralbetor.ttp.view;

import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetor.ttp.core.CoreUtil;
import com.ralbetor.ttp.data.ItemKey;

final class AmountCalculateListener
        implements View.OnClickListener {

    private final EditText amountField;
    private final TextView resultField;
    private TTPActPayMyCardInGame activity;

    AmountCalculateListener(final TTPActPayMyCardInGame myCardInGame, final EditText amountField,
                            final TextView result) {
        activity = myCardInGame;
        this.amountField = amountField;
        this.resultField = result;
    }

    @Override
    public final void onClick(View view) {
        // Zero means no error so far; any other value is a string resource id shown in a toast.
        int errorMessageId = 0;
        try {
            String amount = amountField.getText().toString();

            if (CoreUtil.isNull(amount)) {
                errorMessageId = activity.cTTPView.getStringResId("ttp_msg_valid_empty_amount");
            }

            if (errorMessageId == 0) {
                // Text that is not a whole number, or that is too large for a long, throws
                // NumberFormatException and ends in the exceed-amount toast.
                long amountLong = Long.parseLong(amount);
                double convFee = Double.valueOf(activity.ppsPayTypeList[activity.selectedIndex]);
                // Example: 1000 with a factor of 3.0 gives ceil(333.33) = 334.
                amountLong = (long) Math.ceil((double) amountLong / convFee);

                // the rate of the last threshold not above the amount applies
                long commissionRateLong = 0;
                // Thresholds are compared against the converted amount, not the typed one; if no
                // key matches, the rate stays 0. Example: keys 0, 500 and 1000 with rates 5, 7 and
                // 10, and an amount of 334, give a rate of 5.
                for (ItemKey aCommissionRate : activity.paymentData.appRewardList) {
                    if (Integer.parseInt(aCommissionRate.key) <= amountLong) {
                        commissionRateLong = Integer.parseInt(aCommissionRate.value);
                    }
                }

                double feePrecent = 100.00;
                double fee = 100 + commissionRateLong;
                fee = Double.valueOf(fee) * amountLong / Double.valueOf(feePrecent);

                amountLong = (long) Math.ceil(fee);
                resultField.setText(String.valueOf(amountLong));

            } else {
                Toast.makeText(activity.getApplicationContext(), errorMessageId, Toast.LENGTH_SHORT)
                        .show();
                // Clears any earlier result so an old value does not stay on screen next to the
                // error toast.
                resultField.setText("");
            }
        } catch (NumberFormatException e) {
            Toast.makeText(activity.getApplicationContext(), activity.cTTPView.getStringResId("ttp_msg_exceed_amount"),
                    Toast.LENGTH_SHORT).show();
        } catch (Resources.NotFoundException e) {
            Toast.makeText(activity.getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
        }
    }
}
