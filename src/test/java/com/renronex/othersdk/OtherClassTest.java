/*
 * Runs OtherClass under Robolectric against stubs that log instead of reaching the Huawei, ad and
 * Lua SDKs. setUp resets OtherClass's and HMSAgent.Pay's static state, makes a fresh RSA key pair,
 * and inits OtherClass with the application and then with an activity. Each test then steers the
 * stubs through HMSAgent.Pay.payResult or orderResults. It checks the outcome through the answers
 * list, the orderIds preferences and ShadowLog lines for each tag. Work handed to runOnGLThread
 * runs only when the main looper is drained, so logs() idles it before reading.
 */
package com.renronex.othersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.lcao.sdk.callback.LcaoExitCallback;
import com.lcao.sdk.callback.LcaoPayCallback;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OtherClassTest {
	/**
	 * The public half goes to OtherClass as pay_pub_key, so a fake HMS result must be signed with
	 * this key; one signed with any other key fails checkSign.
	 */
	private String privKey;
	private Cocos2dxActivity activity;
	/**
	 * The "orderIds" file that OtherClass saves orders in, each mapping an order id to its pay
	 * code.
	 */
	private SharedPreferences orders;
	/**
	 * Records every pay callback in the order it arrives, so one assertion can check a whole
	 * sequence.
	 */
	private final List<String> answers = new ArrayList<String>();
	private final LcaoPayCallback payCallback = new LcaoPayCallback() {
		public void paySusses() { answers.add("susses"); }

		public void payFaild(String msg) { answers.add("faild " + msg); }

		public void payCancel() { answers.add("cancel"); }
	};

	@Before
	public void setUp() throws Exception {
		KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		privKey = Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded());
		JSONObject params = new JSONObject().put("HW_AppId", "app1").put("cpId", "cp1").put("HW_CompanyName", "co")
			.put("GM_AD_URL", "http://localhost/ad").put("pay_priv_key", privKey)
			.put("pay_pub_key", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
		// JUnit does not reset statics between tests, so a login or a paid answer from one test
		// would leak into the next without these lines.
		OtherClass.islogin = false;
		OtherClass.flag = 0;
		OtherClass.paycodes = "";
		HMSAgent.Pay.payResult = null;
		HMSAgent.Pay.orderResults.clear();
		OtherClass.getInstance().init(RuntimeEnvironment.getApplication(), params);
		// Only created, never resumed, so no test here sees onResume unless it calls it itself.
		activity = Robolectric.buildActivity(Cocos2dxActivity.class).create().get();
		OtherClass.getInstance().init(activity);
		// Opened under the same name as OtherClass's file, so it sees the orders OtherClass
		// commits.
		orders = activity.getSharedPreferences("orderIds", Context.MODE_PRIVATE);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Idles first so that posted work has logged. Each message then ends in '\n'; for example, one
	 * call and its release read "call 7 …\nrelease 7\n".
	 */
	private static String logs(String tag) {
		idle();
		StringBuilder sb = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			sb.append(item.msg).append('\n');
		return sb.toString();
	}

	@Test
	public void initLogsInAndSetsUpAds() {
		assertTrue(OtherClass.islogin);
		// The log is passed as the failure message, so a mismatch shows what MobAd actually got.
		assertTrue(logs("MobAd"), logs("MobAd").startsWith("init http://localhost/ad channel=huawei"));
		// Null params are expected to be logged as a read error, not thrown.
		OtherClass.getInstance().init(RuntimeEnvironment.getApplication(), null);
		assertTrue(logs("OtherClass").contains("LCAO渠道参数读取错误"));
	}

	@Test
	public void payAnswersBySignAndSavesTheOrder() {
		// While logged out, pay is expected only to log in: there is no answer and no saved order.
		OtherClass.islogin = false;
		OtherClass.getInstance().pay("1001", "Gold", "6", payCallback);
		assertTrue(OtherClass.islogin);
		assertTrue(answers.isEmpty() && orders.getAll().isEmpty());

		PayResultInfo paid = new PayResultInfo();
		paid.requestId = "r1";
		paid.amount = "6.00";
		// The sign covers the public fields without sign, sorted by name:
		// "amount=6.00&requestId=r1".
		paid.sign = PaySignUtil.calculateSignString(paid, privKey);
		HMSAgent.Pay.payResult = paid;
		OtherClass.getInstance().pay("1001", "Gold", "6", payCallback);
		// The order id is generated inside pay, so it is read back from the only saved key.
		String orderId = orders.getAll().keySet().iterator().next();
		assertEquals("1001", orders.getString(orderId, null));
		// The price "6" is expected to reach the PayReq as amount "6.00", along with a sign.
		assertTrue(logs("HMSAgent").contains("pay " + orderId + " amount=6.00 sign="));

		// The content becomes "amount=0.01&requestId=r1" while the old sign stays, so verification
		// fails and the answer is a failure.
		paid.amount = "0.01";
		OtherClass.getInstance().pay("1001", "Gold", "6", payCallback);
		// With no answer set, the stub returns code 30000, which is expected to end in cancel.
		HMSAgent.Pay.payResult = null;
		OtherClass.getInstance().pay("1001", "Gold", "6", payCallback);
		assertEquals("[susses, faild 购买失败!, cancel]", answers.toString());
	}

	/**
	 * Saves an order as OtherClass would and gives it a signed OrderResult with status "0", so
	 * getOrderDetail answers it as paid.
	 */
	private void paidOrder(String orderId, String payCode) {
		orders.edit().putString(orderId, payCode).commit();
		OrderResult result = new OrderResult();
		result.requestId = orderId;
		result.status = "0";
		result.sign = PaySignUtil.calculateSignString(result, privKey);
		HMSAgent.Pay.orderResults.put(orderId, result);
	}

	@Test
	public void checkPayHandsPaidCodesToLua() {
		paidOrder("o1", "1001");
		paidOrder("o2", "1002");
		// Both paid orders are expected to be removed and sent to Lua function 7 as one
		// comma-joined paycodes value, followed by a release.
		OtherClass.checkPay(7);
		assertTrue(orders.getAll().isEmpty());
		String lua = logs("Cocos2dxLuaJavaBridge");
		// HashMap order is not fixed, so either order of the pay codes is accepted.
		assertTrue(lua, lua.matches("call 7 \\{\"paycodes\":\"(1001,1002|1002,1001)\"\\}\nrelease 7\n"));

		// o3 has no OrderResult, so the stub answers 30012; Lua must get nothing, yet the order is
		// still removed.
		orders.edit().putString("o3", "1003").commit();
		OtherClass.checkPay(8);
		assertEquals(lua, logs("Cocos2dxLuaJavaBridge"));
		assertTrue(orders.getAll().isEmpty());
	}

	@Test
	public void otherExitAsksFirst() {
		final List<String> exits = new ArrayList<String>();
		LcaoExitCallback exit = new LcaoExitCallback() {
			public void Exit() { exits.add("Exit"); }
		};
		OtherClass.getInstance().otherExit(exit);
		// Cancel must neither call Exit nor finish the activity; idle lets any posted work run
		// first.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(exits.isEmpty());
		assertFalse(activity.isFinishing());
		OtherClass.getInstance().otherExit(exit);
		// Confirm is expected to call Exit exactly once and then finish the activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, exits.size());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void adsAndLifecycleReachTheirSdks() {
		// The MobAd stub fails at once with code 1. playFinished is then fired through the stored
		// callback to get code 0, and each call is followed by a release.
		OtherClass.showMixedAd("video1", 2);
		OtherClass.mixedAdCallback.playFinished();
		assertEquals("call 2 {\"code\":1,\"msg\":\"no ad for video1\"}\nrelease 2\n"
			+ "call 2 {\"code\":0,\"msg\":\"finished!!!\"}\nrelease 2\n", logs("Cocos2dxLuaJavaBridge"));
		OtherClass.setDups(3);
		OtherClass.showInterstitialAd("inter1");
		// endsWith skips the init and setMobAdSdk lines that setUp logged earlier.
		assertTrue(logs("MobAd").endsWith("showMixedAd video1\nsetDups 3\nshowInterstitialAd inter1\n"));
		OtherClass.getInstance().onResume();
		OtherClass.getInstance().onPuase();
		// (?s) lets .* cross lines, and the pattern requires the show to come before the hide.
		assertTrue(logs("HMSAgent").matches("(?s).*showFloatWindow .*\nhideFloatWindow .*"));
	}
}
