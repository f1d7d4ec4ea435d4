// Stand-in for the Leyo ad SDK (an ad service, not rebuilt here): it logs each call and, having no ads, fails each mixed ad.
package com.leyo.ad;

import android.app.Activity;
import android.util.Log;

import com.leyo.ad.blueberry.BBMobAd;
import com.leyo.ad.lt.LTMobAd;

public class MobAd {
	private final static String TAG = "MobAd";
	private static MobAd instance = new MobAd();

	public static MobAd getInstance() {
		return instance;
	}

	public void init(Activity activity, String adUrl, String channel, String version) {
		Log.i(TAG, "init " + adUrl + " channel=" + channel + " version=" + version);
	}

	public void setMobAdSdk(LTMobAd inter, BBMobAd video) {
		Log.i(TAG, "setMobAdSdk " + inter + " " + video);
	}

	public void setDups(int dup) {
		Log.i(TAG, "setDups " + dup);
	}

	public void showInterstitialAd(String adId) {
		Log.i(TAG, "showInterstitialAd " + adId);
	}

	public void showMixedAd(String adId, MixedAdCallback callback) {
		Log.i(TAG, "showMixedAd " + adId);
		callback.playFaild("no ad for " + adId);
	}
}
