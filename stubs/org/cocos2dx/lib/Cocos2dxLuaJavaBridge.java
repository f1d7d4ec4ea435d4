// Stand-in for the Cocos2d-x Lua bridge (no Lua runs here): it logs which Lua function gets what.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
	private final static String TAG = "Cocos2dxLuaJavaBridge";

	/**
	 * Cocos2d-x runs the Lua function natively; this only logs.
	 */
	public static void callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.i(TAG, "call " + luaFunctionId + " " + value);
	}

	public static void releaseLuaFunction(int luaFunctionId) {
		Log.i(TAG, "release " + luaFunctionId);
	}
}
