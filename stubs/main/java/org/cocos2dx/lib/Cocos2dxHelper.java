/*
 * Stand-in for the Cocos2d-x engine helper (org.cocos2dx.lib.Cocos2dxHelper). There is no GL
 * thread here: its work is posted to the main looper, and what the native engine would get is
 * logged under the tag "Cocos2dxHelper".
 */
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Cocos2dxHelper {
	private static final String TAG = "Cocos2dxHelper";

	public static void runOnGLThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public static void nativeCloseTextDialog(String text) {
		Log.i(TAG, "nativeCloseTextDialog:" + text);
	}

	public static void setEditTextDialogResult(String result) {
		Log.i(TAG, "setEditTextDialogResult:" + result);
	}
}
