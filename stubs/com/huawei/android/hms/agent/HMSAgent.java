// Stand-in for the Huawei HMS Agent (sign-in and billing service, not rebuilt here): it logs in at once and answers unpaid.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.pay.handler.GetOrderHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResultInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs each call and answers its handler at once on the caller's thread: connect and login always
 * report success, pay gives 30000 with null until payResult is set, and getOrderDetail gives 30012
 * with null for a requestId missing from orderResults.
 */
public final class HMSAgent {
	private final static String TAG = "HMSAgent";

	public static final class AgentResultCode {
		public static final int HMSAGENT_SUCCESS = 0;
	}

	public static void init(Application app) {
		Log.i(TAG, "init " + app);
	}

	public static void connect(Activity activity, ConnectHandler handler) {
		Log.i(TAG, "connect " + activity);
		handler.onConnect(AgentResultCode.HMSAGENT_SUCCESS);
	}

	public static void checkUpdate(Activity activity) {
		Log.i(TAG, "checkUpdate " + activity);
	}

	public static final class Game {
		public static void login(LoginHandler handler, int forceLogin) {
			Log.i(TAG, "login " + forceLogin);
			handler.onResult(AgentResultCode.HMSAGENT_SUCCESS, new GameUserData());
		}

		public static void showFloatWindow(Activity activity) {
			Log.i(TAG, "showFloatWindow " + activity);
		}

		public static void hideFloatWindow(Activity activity) {
			Log.i(TAG, "hideFloatWindow " + activity);
		}
	}

	public static final class Pay {
		// unpaid (null, empty) until test code sets a paid answer
		public static PayResultInfo payResult = null;
		public static final Map<String, OrderResult> orderResults = new HashMap<String, OrderResult>();

		public static void pay(PayReq req, PayHandler handler) {
			Log.i(TAG, "pay " + req.requestId + " amount=" + req.amount + " sign=" + req.sign);
			if (payResult == null)
				handler.onResult(30000, null);
			else
				handler.onResult(AgentResultCode.HMSAGENT_SUCCESS, payResult);
		}

		public static void getOrderDetail(OrderRequest req, GetOrderHandler handler) {
			Log.i(TAG, "getOrderDetail " + req.requestId + " sign=" + req.sign);
			OrderResult result = orderResults.get(req.requestId);
			if (result == null)
				handler.onResult(30012, null);
			else
				handler.onResult(AgentResultCode.HMSAGENT_SUCCESS, result);
		}
	}
}
