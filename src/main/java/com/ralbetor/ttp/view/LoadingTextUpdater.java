/*
 * Runnable that sets the activity's loading text to the pay-processing message; it changes a view,
 * so it must run on the UI thread.
 */
package com.ralbetor.ttp.view;

final class LoadingTextUpdater implements Runnable {

	private TTPActDigitalMain activity = null;
	
	LoadingTextUpdater(TTPActDigitalMain activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		this.activity.loadingText.setText(this.activity.cTTPView.getStringResId("ttp_msg_loading_pay_processing"));
	}

}
