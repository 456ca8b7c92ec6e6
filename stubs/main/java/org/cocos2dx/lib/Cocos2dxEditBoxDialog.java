/*
 * Stand-in for the Cocos2d-x edit box dialog (org.cocos2dx.lib.Cocos2dxEditBoxDialog): a plain
 * dialog holding the game's MyEditText, which it hands itself so that the back key can close it.
 */
package org.cocos2dx.lib;

import android.app.Dialog;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class Cocos2dxEditBoxDialog extends Dialog {
	MyEditText mInputEditText;

	public Cocos2dxEditBoxDialog(Context context) {
		super(context);
		mInputEditText = new MyEditText(context);
		mInputEditText.setCurrentDialog(this);
		setContentView(mInputEditText);
	}

	public void closeKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mInputEditText.getWindowToken(), 0);
	}
}
