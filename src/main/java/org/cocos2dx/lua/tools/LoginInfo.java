/*
 * Builds a JSON-style string of device details into the static phoneinfo buffer. init clears the
 * buffer and reads telephony identifiers, using placeholders for missing ones. It adds screen
 * size, brand, model and ANDROID_ID, appends each as a quoted key/value pair and logs the result
 * through LogCxx.
 */
package org.cocos2dx.lua.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class LoginInfo{
	
	public static PackageInfo pi;
	private static PhoneInfo info = new PhoneInfo();
	public static StringBuilder phoneinfo = new StringBuilder(); 
	public static void init(Context context){
		phoneinfo.setLength(0);
		try{
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			info.device=telephonyManager.getDeviceId();     //通过　TelephonyManager 获取手机设备信息  
			info.mobile=telephonyManager.getLine1Number(); //手机号码，有的可得，有的不可得
			info.imsi=telephonyManager.getSubscriberId();
			if(info.device==null || info.device.length()==0){
				info.device="NO_IMEI";
			}			
			if(info.mobile==null || info.mobile.length()==0){
				info.mobile="NO_MOBILE";
			}			
			if(info.imsi==null || info.imsi.length()==0){
				info.imsi="NO_IMSI"; 
			}
		}catch(Exception ex){
			ex.printStackTrace();
			// If any telephony call throws, all three fields get placeholders, even ones already
			// read before the failure.
			info.device="NO_IMEI"; 
			info.mobile="NO_MOBILE";
			info.imsi="NO_IMSI"; 
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		info.height=dm.heightPixels;
		info.width =dm.widthPixels;
		info.brand=android.os.Build.BRAND;
		info.model=android.os.Build.MODEL;
		// ANDROID_ID is read outside the try and gets no placeholder; a null comes out as an empty
		// value through jsonString.
		info.androidId=android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID); 
		phoneinfo.append("{");
		phoneinfo.append(jsonInt("height", info.height)+",");
		phoneinfo.append(jsonInt("width", info.width)+",");
		phoneinfo.append(jsonString("brand", info.brand)+",");
		phoneinfo.append(jsonString("model", info.model)+",");
		phoneinfo.append(jsonString("device", info.device)+",");
		phoneinfo.append(jsonString("mobile", info.mobile)+",");
		phoneinfo.append(jsonString("imsi", info.imsi)+",");
		phoneinfo.append(jsonString("androidId", info.androidId));
		phoneinfo.append("}");
		LogCxx.i("LoginInfo",phoneinfo.toString());
	}
	
	/**
	 * Quotes the number too, e.g. jsonInt("height", 1920) gives "height":"1920".
	 */
	public static String jsonInt(String key ,int value){

		return "\""+key+"\":\""+value+"\"";
	}
	
	public static String jsonString(String key ,String value){
		// A null value becomes an empty string, e.g. "androidId":"".
		if(value==null){  
            return "\""+key+"\":\"\"";  
        }
        return "\""+key+"\":\""+value+"\"";
	}
}
