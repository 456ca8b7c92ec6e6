/*
 * Stand-in for the Lua runtime's bridge (org.cocos2dx.lib.Cocos2dxLuaJavaBridge). There is no Lua
 * here: each call logs under the tag "LuaBridge" what the Lua function would receive, so a run or
 * a test can read it.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
	public static final String TAG = "LuaBridge";

	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.i(TAG, "call " + luaFunctionId + ":" + value);
		return 0;
	}

	public static int releaseLuaFunction(int luaFunctionId) {
		Log.i(TAG, "release " + luaFunctionId);
		return 0;
	}
}
