/*
 * Drives a carrier-billing payment from dialog to final result. The constructor prepares the
 * request and shows the payment dialog, startPayment posts the signed request, and handleResponse
 * uses the step field to tell the first reply (which carries the SMS number and text) from later
 * status replies. After the SMS is sent, or its sending simulated, PayToGoHandler calls
 * sendConfirmation, whose reply goes through handleStatusCode and handleResultCode. Pending
 * statuses and timeouts are retried on a growing delay until the accumulated wait reaches
 * MAX_RETRY_TIME. step, retryCount, smsInfo and the receiver flag are shared with PayToGoHandler
 * and with the dialog callbacks onNextStep and onCancel.
 */
package com.jalbenex.payment.paytogo;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.android.network.HttpRequest;
import com.android.network.HttpResponse;
import com.jalbenex.payment.PaymentListener;
import com.jalbenex.payment.model.ConfirmationRequest;
import com.jalbenex.payment.model.PaymentConfig;
import com.jalbenex.payment.model.PaymentRequest;
import com.jalbenex.payment.model.PaymentResult;
import com.jalbenex.payment.model.SmsPaymentInfo;
import com.jalbenex.payment.ui.PaymentProgressDialog;
import com.jalbenex.payment.ui.PaymentDialog;
import com.jalbenex.payment.ui.UiConstants;
import com.jalbenex.payment.device.DeviceInfo;
import com.jalbenex.payment.device.Digest;
import com.jalbenex.payment.device.Logger;
import com.jalbenex.payment.device.PaymentUtils;

public final class PayToGoPayment extends BasePayment
{
  private static final String CARRIER_BILLING_PATH = "payments/carrierbilling";
  static final int MSG_SMS_SENT = 1;
  static final int MSG_SMS_FAILED = 2;
  static final int MSG_SMS_SIMULATED = 5;
  static final int MSG_SMS_RECONFIRM = 6;
  /**
   * Upper bound, in milliseconds, on the summed retry delays held in retryCount; scheduling stops
   * once the sum reaches 300000, which is after 10+10+20+20 s and then eight 30 s delays.
   */
  private static final int MAX_RETRY_TIME = 300000;
  private static final int RETRY_DELAY_SHORT = 10000;
  private static final int RETRY_DELAY_MEDIUM = 20000;
  private static final int RETRY_DELAY_LONG = 30000;
  /**
   * The same action string is put on the PendingIntent in sendSms and on the receiver's
   * IntentFilter, so the two must match or the sent status is never delivered.
   */
  private static String SMS_SENT_ACTION = "SENT_SMS_ACTION";
  private static final String WAIT_MESSAGE = "Please wait for your telco to confirm.";
  private PaymentRequest paymentRequest;
  private ConfirmationRequest confirmRequest;
  private PaymentResult paymentResult;
  private SmsPaymentInfo smsInfo;
  PaymentProgressDialog progressDialog;
  /**
   * Total milliseconds of reconfirmation delay scheduled so far, not a count of attempts;
   * nextRetryDelay both reads it to pick the next delay and adds that delay to it.
   */
  int retryCount = 0;
  /**
   * Pairs registerSmsReceiver with unregisterSmsReceiver so each runs at most once in turn;
   * Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
   * registered.
   */
  private boolean receiverRegistered = false;

  /**
   * Both are created per payment and hold this instance; a Handler built with no Looper argument
   * posts to the Looper of the thread that constructs the payment.
   */
  Handler handler = new PayToGoHandler(this);
  BroadcastReceiver smsReceiver = new SmsReceiver(this);

  public PayToGoPayment(Context context, PaymentConfig config, Bundle bundle, PaymentListener listener)
  {
    super(context, listener);

    // The request carries device JSON and the device id, and its fields are copied into the
    // session bundle that is later handed to listener.onBack.
    this.paymentRequest = new PaymentRequest(config, bundle, DeviceInfo.createDeviceJson());
    this.paymentRequest.setDeviceId(PaymentUtils.getDeviceId(context));
    this.paymentRequest.fillBundle(this.session.getBundle());
    this.backCode = 4;

    // Showing the dialog sets step to 17, the state that onCancel maps to step 6.
    showPaymentDialog(context);
    logPaymentEvent("start paytogo ");
  }

  /**
   * Queues one MSG_SMS_RECONFIRM after the next back-off delay and shows the wait dialog, or
   * returns false once the accumulated wait has reached MAX_RETRY_TIME so the caller records a
   * final error instead.
   */
  private boolean scheduleRetry()
  {
    boolean scheduled = false;
    if (this.retryCount < MAX_RETRY_TIME)
    {
      this.handler.sendEmptyMessageDelayed(MSG_SMS_RECONFIRM, nextRetryDelay());
      showProgressDialog(this.mContext);

   
      scheduled = true;
    }
    return scheduled;
  }

  // Back-off: 10s twice, 20s twice, then 30s; retryCount accumulates the total waited time.
  private int nextRetryDelay()
  {
    int delay = RETRY_DELAY_LONG;

    switch (this.retryCount)
    {
    case 0:
    case 10000:
      delay = RETRY_DELAY_SHORT;
      this.retryCount += RETRY_DELAY_SHORT;
      break;
    case 20000:
    case 40000:
      delay = RETRY_DELAY_MEDIUM;
      this.retryCount += RETRY_DELAY_MEDIUM;
      break;
    default:
      delay = RETRY_DELAY_LONG;
      this.retryCount += RETRY_DELAY_LONG;
    }
    return delay;
  }

  /**
   * Sends the SMS from the first server reply and starts the confirmation cycle, so smsInfo must
   * already hold a verified reply; an empty number or content ends the payment with A10020 before
   * anything is sent.
   */
  private void sendSms()
  {

    if ((TextUtils.isEmpty(this.smsInfo.getSmsNumber())) || (TextUtils.isEmpty(this.smsInfo.getSmsContent())))
    {
      this.session.setResult("A10020", "MOL SDK error.(SMS con is null)");
      finishWithMessage(7, "Payment service is currently unavailable. Please try again later.");
      return;
    }

    this.step = 23;
    SmsManager smsManager = SmsManager.getDefault();

    Intent intent = new Intent(SMS_SENT_ACTION);
    // The broadcast carrying SMS_SENT_ACTION fires when the send outcome is known; Android 12 and
    // later require a mutability flag on every PendingIntent.
    PendingIntent sentIntent = PendingIntent.getBroadcast(this.mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    smsManager.sendTextMessage(this.smsInfo.getSmsNumber(), null, this.smsInfo.getSmsContent(), sentIntent, null);

    logPaymentEvent("===send SMS==" + this.smsInfo.getSmsNumber() + "==" + this.smsInfo.getSmsContent());

    showProgressDialog(this.mContext);
    // Resetting here makes the first reconfirmation wait 10 s and gives each resend from step 24 a
    // full retry budget.
    this.retryCount = 0;
    this.handler.sendEmptyMessageDelayed(MSG_SMS_RECONFIRM, nextRetryDelay());
    registerSmsReceiver(this.mContext);
  }

  /**
   * Called from the handler and from the exits in onNextStep; the flag turns repeated calls into
   * no-ops and is cleared even when smsReceiver is null.
   */
  final void unregisterSmsReceiver(Context context)
  {
    if (this.receiverRegistered)
    {
      if (this.smsReceiver != null)
      {
        context.unregisterReceiver(this.smsReceiver);
      }
      this.receiverRegistered = false;
    }
  }

  private void registerSmsReceiver(Context context)
  {
    logPaymentEvent("===regist SMSReceiver ==");
    if (!this.receiverRegistered)
    {
      this.receiverRegistered = true;
      // The sent status comes from our own PendingIntent, so the receiver need not be exported.
      if (Build.VERSION.SDK_INT >= 33)
        context.registerReceiver(this.smsReceiver, new IntentFilter(SMS_SENT_ACTION), Context.RECEIVER_NOT_EXPORTED);
      else
        context.registerReceiver(this.smsReceiver, new IntentFilter(SMS_SENT_ACTION));
      logPaymentEvent("===regist SMSReceiver Success==");
    }
  }

  static void logPaymentEvent(String tip)
  {
    Logger.log("PayToGoPayment", tip);
  }

  private static void logPaymentStatus(String tip)
  {
    Logger.log("PayToGoPayment", tip);
  }

  /**
   * Dismisses only a dialog that exists and is showing, so the handler can call it on any message.
   */
  void dismissProgressDialog()
  {
    if ((this.progressDialog != null) && (this.progressDialog.isShowing()))
    {
      this.progressDialog.dismiss();
    }
  }

  /**
   * One dialog is created on first use and reused across retries; it is made non-cancelable so the
   * user cannot leave while a confirmation is pending.
   */
  private void showProgressDialog(Context context)
  {
    if (this.progressDialog == null)
    {
      this.progressDialog = new PaymentProgressDialog(context, this, UiConstants.PROGRESS_STYLE);
    }
    this.progressDialog.setCancelable(false);
    this.progressDialog.setProgressMode();
    this.progressDialog.setWaitMessage(WAIT_MESSAGE);
    this.progressDialog.show();
  }

  private void showPaymentDialog(Context context)
  {
    PaymentDialog dialog = new PaymentDialog(context, this, this.paymentRequest);

    dialog.show();
    this.step = 17;
  }

  /**
   * Signs the request parameters with the secret key and posts them, and step 21 makes
   * handleResponse read the reply as SMS instructions. Without a network the flow moves to step
   * 18, from which onNextStep calls startPayment again.
   */
  @Override
  public final void startPayment()
  {
    super.startPayment();

    if (PaymentRequest.isNetworkAvailable(this.mContext))
    {
      String postData = Digest.buildPostData(this.paymentRequest.getParams(), this.paymentRequest.getSignKeys(), PaymentConfig.getSecretKey());

      logPaymentEvent("carrierbilling post data ===== " + postData);
      try
      {
        HttpRequest request = new HttpRequest(this.mContext, getBaseUrl() + CARRIER_BILLING_PATH, this, null, postData);

        request.execute(WAIT_MESSAGE);
        this.step = 21;
      }
      catch (Exception e)
      {
        this.session.setResult("A10019", "The device unSupport." + e.getMessage());
        finishWithMessage(7, "Sorry,we are unable to process your request at this time.Please try again later. ");
      }
    }
    else
    {
      goToStepWithMessage(18, "No internet connection. Please open your internet connection and try again.");
    }
  }

  /**
   * Maps the server status. "00" returns true so the caller records success. "01" schedules
   * another confirmation and returns false without finishing while the retry budget lasts. Any
   * other code, or "01" once the budget is spent, records an error and finishes with step 7.
   */
  @Override
  public final boolean handleResultCode(String code)
  {
    boolean result = false;
    if (code.equals("00"))
    {
      result = true;
    }
    else
    {
      if (code.equals("01"))
      {
        if (scheduleRetry())
        {
          return result;
        }
        this.session.setResult("A10005", "Payment has not complete or in middle of processing");
      }
      else if (code.equals("02"))
      {
        this.session.setResult("A10006", "Payment has been failed as expired.");
      }
      else
      {
        this.session.setResult("A10007", "Payment for the given transaction failed.  ");
      }
      finishWithMessage(7, "Sorry,we are unable to process your request at this time.Please try again later. ");
    }

    return result;
  }

  /**
   * Returns true for every response; result only decides whether a status reply's body is parsed.
   */
  @Override
  public final boolean handleResponse(HttpResponse responce)
  {
    boolean result = false;
    // Step 21 is set by startPayment, so this branch reads the carrier-billing reply; any other
    // step, normally 19 from sendConfirmation, means a status reply.
    if (this.step == 21)
    {
      // A true result from the base class means it already dealt with the response, so the body is
      // parsed only when it returns false.
      if (!super.handleResponse(responce))
      {
        this.smsInfo = new SmsPaymentInfo(responce.body);
        // The reply's parameters must match its signature under the shared secret before its SMS
        // number is used; a mismatch finishes with result 40103.
        if (Digest.verify(this.smsInfo.getParams(), PaymentConfig.getSecretKey(), this.smsInfo.getSignature()))
        {
          if (this.paymentRequest.isSimulateSending())
          {
            // In simulate mode no SMS is sent; after 5 s PayToGoHandler resets retryCount and
            // calls sendConfirmation directly.
            this.handler.sendEmptyMessageDelayed(MSG_SMS_SIMULATED, 5000L);
            showProgressDialog(this.mContext);
          }
          else
          {
            sendSms();
          }
        }
        else
        {
          this.session.setResult("40103", "Invalid secret key.");
          finishWithMessage(7, "Sorry,we are unable to process your request at this time.Please try again later. ");
        }
      }
    }
    else {
      // handleStatusCode returns false only for HTTP 200, so only a successful reply's body is
      // parsed.
      result = handleStatusCode(responce);
      if (!result)
      {
        this.paymentResult = new PaymentResult(responce.body);
        if (Digest.verify(this.paymentResult.getParams(), PaymentConfig.getSecretKey(), this.paymentResult.getSignature()))
        {
          // A false result means handleResultCode has already either finished the payment or
          // scheduled a retry, so nothing more happens here.
          if (handleResultCode(this.paymentResult.getStatus()))
          {
            this.session.setResult("A10000", "Congratulation! You have successful paid ");
            this.paymentResult.fillBundle(this.session.getBundle());
            this.step = 1;
            // The order id comes from smsInfo, the first reply, not from this status reply.
            String message = "Thank you. You have successfully paid " + this.paymentResult.getCurrencyCode() + " " + PaymentUtils.formatAmount(this.paymentResult.getAmount()) + " using your mobile account.  (OrderID: " + this.smsInfo.getOrderId() + ")";


            finishWithMessage(this.step, message);
          }
        }
        else
        {
          this.session.setResult("40103", "Invalid secret key.");
          finishWithMessage(7, "Sorry,we are unable to process your request at this time.Please try again later. ");
        }
      }
    }
    return true;
  }

  /**
   * Returns true when the response was consumed here. 400, 401 and 404 finish with the server's
   * error. 408 and every other non-200 code retry through scheduleRetry and finish with step 9
   * only once the retry budget is spent.
   */
  private boolean handleStatusCode(HttpResponse responce) {
    boolean result = true;
    switch (responce.statusCode)
    {
    case 200:
      result = false;
      break;
    case 400:
    case 401:
    case 404:
      this.session.setErrorResponse(responce.message);
      this.session.parseErrorResponse();
      finishWithMessage(7, "Sorry,we are unable to process your request at this time.Please try again later. ");
      break;
    case 408:
      if (!scheduleRetry())
      {
        this.session.setResult("A10001", "Network timeout.");
        finishWithMessage(9, "Network timeout.");
      }
      break;
    default:
      if (!scheduleRetry()) {
        this.session.setResult("A10004", responce.message);
        finishWithMessage(9, "Payment service is currently unavailable. Please try again later.");
      }
      break;
    }
    return result;
  }

  /**
   * Asks the server for the payment status of the transaction in smsInfo, so it may only run after
   * a verified carrier-billing reply. The signed parameters are appended to the URL as a query
   * string, and step 19 routes the reply to the status branch of handleResponse.
   */
  public final void sendConfirmation()
  {
    this.confirmRequest = new ConfirmationRequest(this.smsInfo, this.smsInfo.getTransactionId());
    this.confirmRequest.fillBundle(this.session.getBundle());

    String postData = Digest.buildPostData(this.confirmRequest.getParams(), this.confirmRequest.getSignKeys(), PaymentConfig.getSecretKey());


    logPaymentEvent("doConfirmation postdata ====" + postData);
    try
    {
      String url = getBaseUrl() + "payments?" + postData;

      new HttpRequest(this.mContext, url, this).execute(WAIT_MESSAGE);


      this.step = 19;
    }
    catch (Exception e)
    {
      this.session.setResult("A10019", "The device unSupport." + e.getMessage());
      finishWithMessage(7, "Payment service is currently unavailable. Please try again later.");
    }
  }

  /**
   * Acts on the step the dialog is leaving. Steps 1, 7 and 9 report the stored result to the
   * listener, while 6, 20 and 25 first record a user cancel. Both groups drop the SMS receiver
   * after onBack. Step 18 retries the first request and 24 resends the SMS.
   */
  @Override
  public final void onNextStep()
  {
    super.onNextStep();
    switch (this.step)
    {
    case 1:
    case 7:
    case 9:
      this.listener.onBack(this.backCode, this.session.getBundle());
      unregisterSmsReceiver(this.mContext);
      break;
    case 6:
    case 20:
    case 25:
      this.session.setResult("A10002", "User cancel the payment.");
      this.listener.onBack(this.backCode, this.session.getBundle());
      unregisterSmsReceiver(this.mContext);
      break;
    case 18:
      startPayment();
      break;
    case 24:
      sendSms();
      break;
    case 10:
    case 11:
    case 12:
    case 13:
    case 14:
    case 15:
    case 16:
    case 17:
    case 19:
    case 21:
    case 22:
    case 23:
    }

  }

 @Override
 public final void onReset()
 {
 }

  @Override
  public final void onPaymentDataUpdated(String key, String value)
  {
    super.onPaymentDataUpdated(key, value);
    // The selection is stored before startPayment builds the post data from the request's
    // parameters.
    this.paymentRequest.setSelection(key);
    startPayment();
  }

  /**
   * Cancelling moves between paired states: 17 goes to 6, 18 and 20 switch to each other, and 24
   * and 25 switch to each other. From 6 the payment dialog is shown again, which sets step back to
   * 17; the remaining listed steps do nothing on cancel.
   */
  @Override
  public final void onCancel()
  {
    super.onCancel();
    switch (this.step)
    {
    case 17:
      goToStep(6);
      break;
    case 18:
      goToStep(20);
      break;
    case 20:
      goToStepWithMessage(18, "No internet connection. Please open your internet connection and try again.");
      break;
    case 25:
      goToStepWithMessage(24, "SMS Messages Fail to Send，Please Retry.");
      break;
    case 24:
      goToStep(25);
      break;
    case 6:
      showPaymentDialog(this.mContext);
    case 7:
    case 8:
    case 9:
    case 10:
    case 11:
    case 12:
    case 13:
    case 14:
    case 15:
    case 16:
    case 19:
    case 21:
    case 22:
    case 23:
    }
  }
}
