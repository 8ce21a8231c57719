/*
 * Runs the SMS payment callbacks for one PayToGoPayment. A sent SMS only drops the receiver. A
 * failure cancels the pending reconfirmation and moves to step 24. A simulated send or a reconfirm
 * tick asks the server for the payment status through sendConfirmation.
 */
package com.jalbenex.payment.paytogo;

import android.os.Handler;
import android.os.Message;

final class PayToGoHandler extends Handler
{
  final PayToGoPayment payment;

  PayToGoHandler(PayToGoPayment payment)
  {
    this.payment = payment;
  }

  @Override
  public final void handleMessage(Message message) {
    synchronized (this)
    {
      super.handleMessage(message);

      switch (message.what)
      {
      case PayToGoPayment.MSG_SMS_SENT:
        PayToGoPayment.logPaymentEvent("===send SMS Success==");
        this.payment.unregisterSmsReceiver(this.payment.mContext);
        break;
      case PayToGoPayment.MSG_SMS_FAILED:
        PayToGoPayment.logPaymentEvent("===send SMS Failed==");
        // Removing the queued reconfirmation keeps a status query from firing after the send has
        // already failed.
        this.payment.handler.removeMessages(PayToGoPayment.MSG_SMS_RECONFIRM);
        this.payment.unregisterSmsReceiver(this.payment.mContext);
        this.payment.dismissProgressDialog();
        this.payment.goToStepWithMessage(24, "SMS Messages Fail to Send，Please Retry.");
        break;
      case PayToGoPayment.MSG_SMS_SIMULATED:
        PayToGoPayment.logPaymentEvent("===receive SMS_Simulate_Sending==");
        this.payment.dismissProgressDialog();
        // Resetting the accumulated wait makes the back-off in nextRetryDelay start again from 10
        // s.
        this.payment.retryCount = 0;
        this.payment.sendConfirmation();
        break;
      case PayToGoPayment.MSG_SMS_RECONFIRM:
        PayToGoPayment.logPaymentEvent("===SMS_ReConfirm1==" + this.payment.retryCount);
        this.payment.dismissProgressDialog();
        this.payment.sendConfirmation();
        break;
      default:
        break;
      }
    }
  }
}
