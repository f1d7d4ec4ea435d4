// Stand-in for the Leyo ad SDK's video network (an ad service, not rebuilt here): it logs its channel.
package com.leyo.ad.blueberry;

import android.util.Log;

public class BBMobAd {
	private static BBMobAd instance = new BBMobAd();

	public static BBMobAd getInstance() {
		return instance;
	}

	public void setQd(String qd) {
		Log.i("BBMobAd", "setQd " + qd);
	}
}
