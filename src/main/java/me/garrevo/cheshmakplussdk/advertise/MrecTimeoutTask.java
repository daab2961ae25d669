/*
 * When the MREC has neither loaded nor failed, marks it failed, notifies and clears its callback
 * so it fires once, removes its views and sets selectedNetwork to "fld".
 */
package me.garrevo.cheshmakplussdk.advertise;

public final class MrecTimeoutTask implements Runnable {
	public GarrevoMrecAd mrecAd;

	public MrecTimeoutTask(GarrevoMrecAd mrecAd) {
		this.mrecAd = mrecAd;
	}

	@Override
	public final void run() {
		if (!mrecAd.failed && !mrecAd.isLoaded) {
			mrecAd.failed = true;
			if (mrecAd.callback != null) {
				mrecAd.callback.onAdFailedToLoad();
				mrecAd.callback = null;
			}
			mrecAd.removeAllViews();
			mrecAd.selectedNetwork = "fld";
		}
	}
}
