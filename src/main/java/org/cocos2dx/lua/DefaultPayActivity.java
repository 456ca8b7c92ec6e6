/*
 * Reaches the payment handler class by name through reflection. onCreate stores the activity and
 * calls the handler's static init with it, and the static on_click_ipaypay forwards the order
 * fields to the handler's static startPay. Any reflection failure, including a missing class, is
 * printed and otherwise ignored.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.os.Bundle;

import java.lang.reflect.Method;

import org.cocos2dx.lua.tools.LuaFuncCallActivity;

public class DefaultPayActivity extends LuaFuncCallActivity{

	private Activity mActivity = null;
	
	
	private void initIpayPay()
	{
		try {
		    Class<?> c=Class.forName("org.cocos2dx.lua.ipay.IpayHandler");
		    Method m=c.getDeclaredMethod("init", Activity.class);
		    m.invoke(null, mActivity);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }

	}
	
	public static void on_click_ipaypay( String orderNo, String productName, String productId, String PrivateInfo, String price, String uri ){
		// The order changes here: startPay receives productId and price first, then orderNo,
		// productName, PrivateInfo and uri.
		payForIpay(productId, price, orderNo, productName, PrivateInfo, uri);
	}
	
	private static void payForIpay(String productId ,  String price,  String orderNo,  String productName,  String PrivateInfo,  String uri  )
	{
		try {
		    Class<?> c=Class.forName("org.cocos2dx.lua.ipay.IpayHandler");
		    Method m=c.getDeclaredMethod("startPay", String.class, String.class, String.class, String.class, String.class, String.class);
		    m.invoke(null, productId, price, orderNo, productName, PrivateInfo, uri);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before initIpayPay so the reflective init call receives this activity rather than
		// null.
		mActivity = this;
		initIpayPay();
	}
}
