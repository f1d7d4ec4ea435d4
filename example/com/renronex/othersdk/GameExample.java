// Start: plays the host's part for OtherClass under Robolectric: mvn -B -q test -Dtest=GameExample
package com.renronex.othersdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.lcao.sdk.callback.LcaoExitCallback;
import com.lcao.sdk.callback.LcaoPayCallback;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameExample {
	/**
	 * Stands in for the host's activity, so Robolectric's lifecycle calls reach OtherClass.
	 */
	public static class GameActivity extends Cocos2dxActivity {
		/**
		 * Static because Robolectric constructs the activity; run must set it before
		 * buildActivity, since onCreate reads it.
		 */
		static JSONObject params;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The application init with channel params comes before the activity init, the same
			// order OtherClassTest.setUp uses.
			OtherClass.getInstance().init(getApplication(), params);
			OtherClass.getInstance().init(this);
		}

		@Override
		protected void onResume() {
			super.onResume();
			OtherClass.getInstance().onResume();
		}

		@Override
		protected void onPause() {
			super.onPause();
			OtherClass.getInstance().onPuase();
		}
	}

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		// getEncoded gives PKCS#8 for the private key and X.509 for the public key, the forms
		// PaySignUtil decodes from Base64.
		KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		GameActivity.params = new JSONObject().put("HW_AppId", "10001").put("cpId", "20001")
			.put("HW_CompanyName", "Example Games").put("GM_AD_URL", "http://localhost/ad")
			.put("pay_priv_key", Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()))
			.put("pay_pub_key", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
		// setup() runs create, start, postCreate, resume and visible, and pause() then runs
		// onPause.
		Robolectric.buildActivity(GameActivity.class).setup().pause();

		// payResult is still null, so the HMS stub answers 30000, which OtherClassTest expects to
		// end in payCancel.
		OtherClass.getInstance().pay("1001", "Gold", "6", new LcaoPayCallback() {
			public void paySusses() { Log.i("GameExample", "paySusses"); }

			public void payFaild(String msg) { Log.i("GameExample", "payFaild " + msg); }

			public void payCancel() { Log.i("GameExample", "payCancel"); }
		});
		OtherClass.checkPay(1);
		OtherClass.setDups(2);
		OtherClass.showInterstitialAd("inter1");
		// The MobAd stub has no ads, so Lua function 2 gets code 1.
		OtherClass.showMixedAd("video1", 2);
		OtherClass.getInstance().otherExit(new LcaoExitCallback() {
			public void Exit() { Log.i("GameExample", "Exit"); }
		});
		// Per OtherClassTest, the positive button calls Exit and finishes the activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs work posted to the main looper, so the Lua bridge lines print before the test ends.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
