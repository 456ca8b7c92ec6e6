/*
 * Sends info logs to Android's Log only while the debug flag, false by default, is set.
 */
package org.cocos2dx.lua.tools;

import android.util.Log;

public class LogCxx {

	private static boolean debug = false;

	public static void i(String tag,String content){
		if(debug)Log.i(tag,content);
	}
}
