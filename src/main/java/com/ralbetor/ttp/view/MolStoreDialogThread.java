/*
 * Builds and shows a three-option dialog on a looper thread of its own. Each option row gets its
 * own click listener, and every listener shares this dialog and this thread. The thread's activity
 * field is how the listeners reach the UI handler. Cancel and back finish the activity. The looper
 * runs until the dialog is dismissed; the dismiss listener then quits it safely and the thread
 * ends.
 */
package com.ralbetor.ttp.view;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

final class MolStoreDialogThread extends Thread
{
	TTPActDigitalMain activity;
	
	public MolStoreDialogThread(TTPActDigitalMain a)
	{
		activity = a;
	}
	
	 public final void run()
	 {
		// Dialogs created on this thread post to its message queue, so the looper must be prepared
		// before DialogBuilder builds anything.
		Looper.prepare();
		 
		View pMolView = activity.cTTPView.getMolstoreDialogView();
		DialogBuilder dMolDialog = new DialogBuilder(activity,activity.cTTPView);
				
		dMolDialog.setTitle(activity.cTTPView.getStringResId("ttp_title_dual_mode"));
		dMolDialog.setContent(pMolView).setNegativeButton(activity.cTTPView.getStringResId("ttp_btn_cancel"), new MolStoreCancelListener(this));
		Dialog molStoreDialog = dMolDialog.create();
		
		RelativeLayout bPinPay = (RelativeLayout) pMolView.findViewById(activity.cTTPView.getIdentifier("ttp_ly_bill_molstore_pinpay"));
		bPinPay.setOnClickListener(new PinPayClickListener(this, molStoreDialog));

		RelativeLayout bWalletPay = (RelativeLayout) pMolView.findViewById(activity.cTTPView.getIdentifier("ttp_ly_bill_molstore_walletpay"));
		bWalletPay.setOnClickListener(new WalletPayClickListener(this, molStoreDialog));

		RelativeLayout bEasy2Pay = (RelativeLayout) pMolView.findViewById(activity.cTTPView.getIdentifier("ttp_ly_bill_molstore_easy2pay"));
		bEasy2Pay.setOnClickListener(new Easy2PayClickListener(this, molStoreDialog));
		
		molStoreDialog.setCanceledOnTouchOutside(false);
		molStoreDialog.show();
		molStoreDialog.setOnKeyListener(new MolStoreKeyListener(this, molStoreDialog));
		molStoreDialog.setOnDismissListener(d -> Looper.myLooper().quitSafely());
		
		Looper.loop();
	}
}
