/*
 * Checks that the edit-box dialog's text field handles keys before the IME. A non-back key is not
 * consumed and leaves the dialog open. Back-down is consumed, closes the dialog and logs the text
 * first to nativeCloseTextDialog, then to setEditTextDialogResult. A following back-up is not
 * consumed.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.*;

import android.view.KeyEvent;
import org.cocos2dx.lua.thirdsdk.ThirdActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyEditTextTest {
	@Test public void backKeySendsTextAndCloses() {
		Cocos2dxEditBoxDialog d = new Cocos2dxEditBoxDialog(Robolectric.buildActivity(ThirdActivity.class).setup().get());
		d.show();
		d.mInputEditText.setText("hello");
		assertFalse(d.mInputEditText.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertTrue(d.isShowing());
		assertTrue(d.mInputEditText.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(d.isShowing());
		assertEquals("nativeCloseTextDialog:hello", ShadowLog.getLogsForTag("Cocos2dxHelper").get(0).msg);
		assertEquals("setEditTextDialogResult:hello", ShadowLog.getLogsForTag("Cocos2dxHelper").get(1).msg);
		assertFalse(d.mInputEditText.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
	}
}
