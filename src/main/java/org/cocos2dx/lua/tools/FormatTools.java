/*
 * Decodes image bytes to a Bitmap; null or empty input gives null without calling BitmapFactory.
 */
package org.cocos2dx.lua.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class FormatTools {

	public static Bitmap bytes2Bitmap(byte[] b) {
		if (b == null || b.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}
}
