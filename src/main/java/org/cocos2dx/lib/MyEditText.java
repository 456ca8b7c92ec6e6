/*
 * An edit text that, while a dialog is attached through setCurrentDialog, takes the Back key
 * before the input method sees it. It sends the dialog's current text to the native side and to
 * the helper, hides the keyboard and dismisses the dialog.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

class MyEditText extends EditText{

	private Cocos2dxEditBoxDialog mDialog;
	public MyEditText(Context context) {
		super(context);
	}
	
	public MyEditText(Context context,AttributeSet attr){
		super(context,attr);
	}
	
	public MyEditText(Context context,AttributeSet attr,int defStyle){
		super(context,attr,defStyle);
	}
	
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && mDialog != null){
			Cocos2dxHelper.nativeCloseTextDialog( mDialog.mInputEditText.getText().toString());
			Cocos2dxHelper.setEditTextDialogResult( mDialog.mInputEditText.getText().toString());
			mDialog.closeKeyboard();
			mDialog.dismiss();
			// Clearing the reference makes a later Back press fall through to the default handling
			// until a new dialog is attached.
			mDialog = null;
			return  true;
		}
		return super.dispatchKeyEventPreIme(event);
	}

	public void setCurrentDialog(Cocos2dxEditBoxDialog mDialog) {
		this.mDialog = mDialog;
	}
	
	
	
}
