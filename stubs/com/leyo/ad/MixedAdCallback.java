// Stand-in for the Leyo ad SDK's mixed ad callback.
package com.leyo.ad;

public interface MixedAdCallback {
	void playFaild(String msg);

	void playFinished();
}
