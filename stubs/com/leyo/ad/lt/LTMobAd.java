// Stand-in for the Leyo ad SDK's interstitial network (an ad service, not rebuilt here).
package com.leyo.ad.lt;

public class LTMobAd {
	private static LTMobAd instance = new LTMobAd();

	public static LTMobAd getInstance() {
		return instance;
	}
}
