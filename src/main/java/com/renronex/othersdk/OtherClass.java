/*
 * Connects a Cocos2d-x Lua game to Huawei HMS login and payment and to an ad SDK, keeping its
 * state in static fields reached through a lazily created singleton. The Application-level init
 * must run first so the channel parameters are stored before the Activity-level init reads keys
 * and ids from them, connects HMS, logs in and sets up ads. pay signs and sends a request and
 * records its order id with the pay code in SharedPreferences. checkPay later queries every
 * recorded order, verifies each result's signature and passes the verified pay codes to a Lua
 * function on the GL thread, the same route ad results take through mixedCallBack.
 */
package com.renronex.othersdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.android.hms.agent.pay.handler.GetOrderHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.lcao.sdk.callback.LcaoExitCallback;
import com.lcao.sdk.callback.LcaoPayCallback;
import com.leyo.ad.MixedAdCallback;
import com.leyo.ad.MobAd;
import com.leyo.ad.blueberry.BBMobAd;
import com.leyo.ad.lt.LTMobAd;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class OtherClass {
	private final static String TAG = "OtherClass";
	private static OtherClass instance = null;
	static Activity mActivity;
	private String mProductName;
	private String mOrderId;
	static MobAd ad;
	private static JSONObject mJSONObject = null;

	/**
	 * Pending purchases keyed by order id with the pay code as value; editor is the one shared
	 * editor, written by pay and cleared by checkPay.
	 */
	private static SharedPreferences orders;
	private static Editor editor;
	private static LcaoExitCallback callback;
	public LcaoPayCallback m_callback;

	private String appId;
	private static String cpId;
	static String pay_pub_key;
	private static String pay_priv_key;
	private String company;
	
	/**
	 * Set only by a successful login result; pay will not send a payment while it is false.
	 */
	public static boolean islogin = false;
	/**
	 * paycodes gathers comma separated codes across checkPay's asynchronous results, and flag
	 * counts the orders queried; both are reset after delivery to Lua.
	 */
	static String paycodes = "";
	private static String code = "";
	static int flag = 0;
	/**
	 * Lua function handle for the latest showMixedAd call; a newer call replaces it.
	 */
	static int mMixedLuaCallback;

	public static OtherClass getInstance() {
		if (null == instance) {
			synchronized (OtherClass.class) {
				instance = new OtherClass();
			}
		}
		return instance;
	}

	/**
	 * Reads mJSONObject, so init(Application, JSONObject) must already have run with non-null
	 * params, or every optString call here fails on null. Login is attempted only after the HMS
	 * connection reports success.
	 */
	public void init(Activity activity) {
		mActivity = activity;
		orders = mActivity.getSharedPreferences("orderIds", Context.MODE_PRIVATE);
		editor = orders.edit();
		appId = mJSONObject.optString("HW_AppId");
		cpId = mJSONObject.optString("cpId");
		pay_pub_key = mJSONObject.optString("pay_pub_key");
		pay_priv_key = mJSONObject.optString("pay_priv_key");
		company = mJSONObject.optString("HW_CompanyName");

		HMSAgent.connect(activity,new ConnectHandler() {
					@Override
					public void onConnect(int rst) {
						if (rst == HMSAgent.AgentResultCode.HMSAGENT_SUCCESS)
							quictLogin();
					}
				});
		HMSAgent.checkUpdate(mActivity);
		initMobAd();
	}

	/**
	 * With null params mJSONObject keeps its previous value and the error is only logged.
	 */
	public void init(Application app, JSONObject params) {
		HMSAgent.init(app);
		if (params != null) {
			mJSONObject = params;
		} else
			Log.e(TAG, "LCAO渠道参数读取错误");
	}

	/**
	 * onChange starts a new login after an account change; a failed result leaves islogin as it
	 * was.
	 */
	public void quictLogin() {
		HMSAgent.Game.login(new LoginHandler() {
				@Override
				public void onResult(int rst, GameUserData info) {
					if (rst == HMSAgent.AgentResultCode.HMSAGENT_SUCCESS) {
						islogin = true;
					}
				}
	
				@Override
				public void onChange() {
					quictLogin();
				}
				
			},1);	
	}

	//查询本地保存的订单的支付结果，全部校验通过后把支付代码回传给Lua，并清空本地订单
	public static void checkPay(final int luaCallback) {
		Log.e("HMSAgent", "payCode=" + orders.getAll());
		Map<String, ?> map = orders.getAll();
		// Taken before the loop; with no stored orders no query is made and Lua is never called.
		final int contentSize = map.size();
		Log.e("HMSAgent", "contentSize=" + contentSize);
		for (Map.Entry<String, ?> entry : map.entrySet()) {
			
			String reqId = entry.getKey();
			final Object payCode = entry.getValue();
			Log.e("HMSAgent", "reqId=" + reqId);
			Log.e("HMSAgent", "payCode=" + payCode);
			OrderRequest or = new OrderRequest();
			or.setRequestId(reqId);
			or.setTime(String.valueOf(System.currentTimeMillis()));
			or.setKeyType("1");
			or.setMerchantId(cpId);
			// The signature covers the fields set above, so all of them must be set before this
			// call.
			String sign = PaySignUtil.calculateSignString(or, pay_priv_key);
			or.sign = sign;
			HMSAgent.Pay.getOrderDetail(or, new GetOrderHandler() {

					@Override
					public void onResult(int rst, OrderResult result) {
						Log.e("HMSAgent", "retCode=" + rst);
						Log.e("HMSAgent", "checkPayResult--status=" + (result != null ? result.getStatus() : null));
						Log.e("HMSAgent", "checkPayResult--desc=" + (result != null ? result.getReturnDesc() : null));

						// Only a success code plus a result whose signature checks against the
						// public key adds the pay code; every other code is only logged.
						if (rst == HMSAgent.AgentResultCode.HMSAGENT_SUCCESS && result != null) {
							boolean checkRst = PaySignUtil
								.checkSign(result, pay_pub_key);
							Log.e("HMSAgent", "checkRst=" + checkRst);
							if (checkRst) {
								Log.e("HMSAgent", "0000");
								if (!"".equals(paycodes)) {
									paycodes += ",";
								}
								paycodes += payCode;
								((Cocos2dxActivity) mActivity)
									.runOnGLThread(new Runnable() {
											@Override
											public void run() {
												if(contentSize==0) return;
												// Delivers the codes appended so far once flag
												// equals the stored order count; for example, with
												// two stored orders the loop leaves flag at 2, and a
												// verified result then sends "a" or "a,b".
												if(flag==contentSize) {
													Log.e("HMSAgent", "paycodes=" + paycodes);
						
													HashMap<String, Object> data = new HashMap<String, Object>();
													data.put("paycodes", paycodes);
													Log.e("HMSAgent", "data=" + data.toString());
													JSONObject result = new JSONObject(data);
													Log.e("HMSAgent", "result=" + result.toString());
													// Reset before calling Lua so the next checkPay
													// starts from empty; the handle is released after
													// the call, so Lua must pass a new one each time.
													flag = 0;
													paycodes = "";
													Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback, result.toString());
													Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback);
													Log.e("HMSAgent", "Cocos2dxLuaJavaBridge");
												}
											}
										});
							}
						} else if (rst == 30012 || rst == 30013
							|| rst == 30002) {
							Log.e("HMSAgent", "2222");
						} else if (rst == 30005) {
							Log.e("HMSAgent", "3333");
						} else {
							Log.e("HMSAgent", "5555");
						}
					}
				});
			flag++;
			
			Log.e("HMSAgent", "flag=" + flag);
		}
		// Clears every stored order as soon as the queries are issued, without waiting for their
		// results.
		editor.clear().commit();
		Log.e("HMSAgent", "editor is clear");
	}
	
	// 支付
	public void pay(String payCode,String productName, String price, LcaoPayCallback callback) {

		Log.i(TAG, "productName:" + productName + ",price:" + price);
		m_callback = callback;
		// The formatted timestamp, down to milliseconds, becomes both the PayReq request id and
		// the key under which the order is saved.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd-hh-mm-ss-SSS", Locale.US);
		mOrderId = sDateFormat.format(new java.util.Date());
		mProductName = productName;
		// When not logged in, this only starts a login and returns without paying or calling the
		// callback.
		if (islogin == false) {
			quictLogin();
		} else {
			// The price string is parsed as an integer and then widened to float, so "6" becomes
			// the amount "6.00".
			PayReq payReq = createPayReq(Integer.valueOf(price));
			HMSAgent.Pay.pay(payReq, new PayHandler() {
					@Override
					public void onResult(int rst, PayResultInfo payInfo) {
						Log.e("HMSAgent", "pay retCode=" + rst);
						// Success also needs a valid signature over payInfo; 30000 calls
						// payCancel, and any other code calls nothing.
						if (rst == HMSAgent.AgentResultCode.HMSAGENT_SUCCESS && payInfo != null) {
							boolean checkRst = PaySignUtil
								.checkSign(payInfo, pay_pub_key);
							if (checkRst) {
								m_callback.paySusses();
							}else 
								m_callback.payFaild("购买失败!");
						} else if (rst == 30000) {
							m_callback.payCancel();
						} 
					}
				});
			// Saved once the request has been issued, whatever its outcome, so checkPay can query
			// it later.
			editor.putString(mOrderId, payCode).commit();
		}	
	}

	private PayReq createPayReq(float price) {
		PayReq payReq = new PayReq();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmssSSS");
		SecureRandom ng = new SecureRandom();
		int randomNum = ng.nextInt() % 100000;
		if (randomNum < 0) {
			randomNum = -(randomNum);
		}
		String time = sdf.format(new java.util.Date());
		String requestId = String.format("%s%05d", time, randomNum);
		String amount = String.format("%.2f", price);
		payReq.productName = mProductName;
		payReq.productDesc = mProductName;
		payReq.merchantId = cpId;
		payReq.applicationID = appId;
		payReq.amount = amount;
		// Using mOrderId keeps the request id equal to the stored key that checkPay sends back in
		// its OrderRequest.
		payReq.requestId = mOrderId;

		payReq.country = "CN";
		payReq.currency = "CNY";
		payReq.sdkChannel = 1;
		payReq.urlVer = "2";
		payReq.merchantName = company;
		payReq.serviceCatalog = "X6";
		payReq.extReserved = ""; 

		// calculate sign
		String sign = PaySignUtil.calculateSignString(payReq, pay_priv_key);

		// The signature covers every field set above, so any new field must be set before the
		// signing call.
		payReq.sign = sign;
		return payReq;
	}

	/**
	 * The dialog is built on the UI thread; confirming calls Exit on the stored callback and then
	 * finishes the Activity, while cancelling only closes the dialog.
	 */
	public void otherExit(LcaoExitCallback exitCallback) {
		callback = exitCallback;
		Log.e("billingsdk", "---otherExit---");
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
					.setMessage("是否确定退出游戏")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								callback.Exit();
								mActivity.finish();
							}
						})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
							}
						}).create();
				alertDialog.show();
			}

		});
	}

	/**
	 * The HMS float window is shown while the Activity is resumed and hidden again in onPuase.
	 */
	public void onResume() {
		HMSAgent.Game.showFloatWindow(mActivity);
	}

	public void onPuase() {
		HMSAgent.Game.hideFloatWindow(mActivity);
	}

	public void onDestroy() {}

	public void Ad() {
		mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
				}
			});
	}
	
	/**
	 * Any exception is caught and printed, which can leave ad null or not fully set up; the show
	 * methods check only for null.
	 */
	private static void initMobAd() {
		System.out.println("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA   initMobAd");
		try {
			ad = MobAd.getInstance();

			PackageInfo pinfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
			String ver = pinfo.versionName;

			ad.init(mActivity, mJSONObject.optString("GM_AD_URL"), "huawei", ver);

			LTMobAd inter = LTMobAd.getInstance();
			BBMobAd video = BBMobAd.getInstance();
			video.setQd("huawei");
			ad.setMobAdSdk(inter, video);
			System.out.println("----coming to setMobad----");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setDups(int dup) {
		if (ad != null) {
			ad.setDups(dup);
		}
	}

	public static void showInterstitialAd(final String adId) {
		if (ad != null) {
			mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						System.out.println("------showInterstitialAd------" + adId);
						ad.showInterstitialAd(adId);
					}
				});
		}
	}

	/**
	 * When ad is null nothing is shown and the Lua function is never called.
	 */
	public static void showMixedAd(final String adId, int luaCallback) {
		if (ad != null) {
			mMixedLuaCallback = luaCallback;
			mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						System.out.println("------showMixedAd------" + adId);
						ad.showMixedAd(adId, mixedAdCallback);
					}
				});
		}
	}

	/**
	 * Maps a failed play to code 1 with the SDK message and a finished play to code 0.
	 */
	public static MixedAdCallback mixedAdCallback = new MixedAdCallback() {

		@Override
		public void playFaild(String msg) {
			mixedCallBack(1, msg);
		}

		@Override
		public void playFinished() {
			mixedCallBack(0, "finished!!!");
		}
	};

	/**
	 * Sends Lua a JSON string such as {"code":0,"msg":"finished!!!"} on the GL thread, then
	 * releases the handle, so each showMixedAd handle is used once.
	 */
	public static void mixedCallBack(final int code, final String msg) {
		
		System.out.println("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA");
		((Cocos2dxActivity) mActivity).runOnGLThread(new Runnable() {
				@Override
				public void run() {
					try {
						JSONObject ret = new JSONObject();
						ret.put("code", code);
						ret.put("msg", msg);
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mMixedLuaCallback, ret.toString());
						Cocos2dxLuaJavaBridge.releaseLuaFunction(mMixedLuaCallback);		
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
	}
}
