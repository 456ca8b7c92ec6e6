/*
 * Static helpers shared across an SDK. init stores the Context, the app key and two endpoint byte
 * arrays that later calls read, so it must run before any context-dependent method. Settings come
 * from manifest meta-data through getMetaDataString and getMetaDataInt, and the getters replace
 * null or 0 results with fallbacks. The class also checks network state, validates account input,
 * wraps CryptoUtil and ByteCodec for byte encoding, and runs synchronous HTTP GET and POST calls
 * that return the body bytes or null. Login, account-switch, buoy, skin and pay-type flags are
 * plain static fields with getters and setters.
 */
package com.belsanex.ganga.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.belsanex.ganga.yj.pay.ByteCodec;
import com.belsanex.ganga.yj.pay.CryptoUtil;
import com.belsanex.ganga.yj.pay.Logger;
import com.belsanex.ganga.yj.pay.PayConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class IUtils
{
	/**
	 * Set only by init; getMidChannel, getChannelId, getChannelName, getSingInfo and the
	 * getMiddle* methods read it directly, so they throw or fall back until init has run.
	 */
	public static Context context;
	public static final String TAG = "yijie";
	public static Object ANY_HANDLER = new Object();
	public static Handler mainHandler = null;
	
	public static String appKey = "";
	public static final int MIN_USER_NAME_LENGTH = 6;
	public static final int MIN_PASSWORD_LENGTH = 6;
	public static final int MAX_PASSWORD_LENGTH = 20;
	/**
	 * 邮箱绑定类型
	 */
	public static final int BIND_EMAIL_TYPE = 0;
	
	/**
	 * 找回密码类型
	 */
	public static final int FIND_PASSWORD_TYPE = 2;
	
	
	/**
	 * Default endpoint bytes, replaced by init or setRequstServerUrl whenever a non-null string is
	 * passed; bytesToString turns them back into text.
	 */
	public static byte[] REQUEST_SERVER_URL = {104, 116, 116, 112, 58, 47, 47, 116, 101, 115, 116, 111, 109, 115, 100,
			107, 46, 120, 105, 97, 111, 98, 97, 108, 101, 105, 46, 99, 111, 109, 58, 53, 53, 53, 57, 47, 112, 97, 121,
			103, 97, 116, 101, 47, 98, 47, 112, 97, 121};
	/**
	 * Empty until init receives a non-null webPayUrl.
	 */
	public static byte[] WEB_PAY_URL = "".getBytes();
	
	/**
	 * appId and channelId default to 0 and are returned by getMiddleAppid and getMiddleChannelId
	 * when the manifest has no usable value.
	 */
	public static int appId = 0;
	public static int channelId = 0;
	public static Random random;
	
	
	private static int yjPayType = 0;
	
	/**
	 * 皮肤索引值 1，2，...
	 */
	private static int mSkinIndex;
	
	/**
	 * 切换账号标志 
	 */
	private static boolean mSwitchAccount;
	
	/**
	 * 是否展示浮标标志 
	 */
	private static boolean mShowBuoy;
	
	/**
	 * 是否登录
	 */
	private static boolean mLoginFlag = false;
	
	/**
	 * A null URL argument leaves the current bytes in place rather than clearing them, so a second
	 * init with nulls keeps the earlier endpoints.
	 */
	public static void init(Context context, String appKey, String requestServerUrl,String webPayUrl)
	{
		IUtils.context = context;
		IUtils.appKey = appKey;
		
		if (requestServerUrl != null)
			IUtils.REQUEST_SERVER_URL = requestServerUrl.getBytes();
		
		if (webPayUrl != null)
			IUtils.WEB_PAY_URL = webPayUrl.getBytes();
	}
	
	public static void setRequstServerUrl(String serverUrl) {
		if (serverUrl != null)
			REQUEST_SERVER_URL = serverUrl.getBytes();
	}
	public static Context getApplicationContext()
	{
		if (context != null)
			return context;
		// Returns exactly the stored context, null included.
		return null;
	}
	
	public static Handler getMainHandler()
	{
		// Built lazily on first use and then reused; before init the context is null, the
		// constructor call throws, and the method returns null so a later call can try again.
		if (mainHandler == null)
		{
			try
			{
				mainHandler = new Handler(getApplicationContext().getMainLooper());
			}
			catch (Throwable e)
			{
				mainHandler = null;
			}
		}
		return mainHandler;
	}

	
	
	/**
	 * Reads the last line of the META-INF/channel_middlewares entry in the installed APK, "0" if absent.
	 */
	public static String getMidChannel() {
		String midChannelId = "0";
        ZipFile zipfile = null;
        try {        
            ApplicationInfo info = context.getApplicationInfo(); 
            zipfile = new ZipFile(info.sourceDir);        
            Enumeration<? extends ZipEntry> entries = zipfile.entries();
            while(entries.hasMoreElements()) {
               ZipEntry entry = entries.nextElement();
               String entryName = entry.getName();
                  // Matches any entry whose name contains the prefix, and the break below stops at
                  // the first match in zip order.
                  if (entryName.contains("META-INF/channel_middlewares")){
                      String channelName = "";
                      BufferedReader br = new BufferedReader(new InputStreamReader(zipfile.getInputStream(entry)));                
                      // Each line overwrites the previous one, so only the last line survives; an
                      // empty entry keeps "0".
                      while ((channelName = br.readLine()) != null) {
                          midChannelId = channelName;
                      }
                      br.close();
                      break;
                  }
            }
           
        } catch (IOException e) { 
            e.printStackTrace();        
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }        
        }
        return midChannelId;
	}
	
	public static String getCustomer(Context context)
	{
		String appid = getMetaDataString(context, "com.belsanex.customer");
		// Empty meta-data counts as missing here, whereas getAppId and getChannelId keep an empty
		// string and fall back only on null.
		if (appid == null || appid.isEmpty())
			appid = "BELSANEX";
		
		return appid;
	}
	
	public static String getAppId(Context context)
	{
		String appid = getMetaDataString(context, "com.belsanex.appid");
		if (appid == null)
			appid = "BELSANEX";
		
		return appid;
	}
	
	public static String getChannelId()
	{
		String channelid = getMetaDataString(context, "com.belsanex.channelid");
		if (channelid == null)
			channelid = "BELSANEX";
		
		return channelid;
	}

	public static String getChannelName()
	{
		String channel = getMetaDataString(context, "com.belsanex.channel");
		if (channel == null || channel.isEmpty())
			channel = "BELSANEX";
		
		return channel;
	}
	
	public static long getUserId()
	{
		// Always 0; no stored user id is consulted.
		return 0;
	}
	
	public static String getCurrentAPN() {
		String result = "";
		try {
			if (IUtils.getApplicationContext() == null)
				return result;
			ConnectivityManager cm = (ConnectivityManager) IUtils.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni == null)
				return result;
			
			// getExtraInfo may itself return null, so callers can get null as well as "".
			result = ni.getExtraInfo();
		} catch (Throwable e) {
		}
		
		return result;
	}
	
	private static final int[] NETWORKS_TO_CHECK = { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI,
			ConnectivityManager.TYPE_WIMAX };
	
	public static boolean checkNetwork() {
		try
		{	
			ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			
			if(cm==null) {
				Logger.log("checkNetwork cm == null");
			}
			
			// Checks mobile, then Wi-Fi, then WiMAX, and returns true on the first one that is
			// connected or still connecting; a type the device lacks gives null info and is
			// skipped.
			for (int i : NETWORKS_TO_CHECK) {
				if (cm.getNetworkInfo(i)==null) {
					Logger.log("checkNetwork #id = "+i+" #net == null");
					continue;
				}
				NetworkInfo.State state = cm.getNetworkInfo(i).getState();
				if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
					return true;
				}
			}
		}
		catch (Throwable e)
		{
			Logger.log("checkNetwork Throwable:"+e.getMessage());
		}
		// Reached when no checked type is up, and also after any Throwable, such as a null context
		// before init.
		return false;
	}
	
	public static String getMetaDataString(Context context, String mdName)
	{
		String amount = null;
		ApplicationInfo appInfo;
		Bundle bundle;
		try
		{
			PackageManager mPackageManager = context.getPackageManager();
			// A missing package, a null context or a manifest with no meta-data bundle all throw
			// here or on the next lines and are swallowed, leaving null.
			appInfo = mPackageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			bundle = appInfo.metaData;
			amount = bundle.getString(mdName);
		}
		catch (Throwable e)
		{
		}
		return amount;
	}
	
	public static int getMetaDataInt(Context context, String mdName)
	{
		// Bundle.getInt yields 0 for an absent key, so 0 means both missing and failed; callers
		// cannot tell these apart from a real 0.
		int value = 0;
		ApplicationInfo appInfo;
		Bundle bundle;
		try
		{
			PackageManager mPackageManager = context.getPackageManager();
			appInfo = mPackageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			bundle = appInfo.metaData;
			value = bundle.getInt(mdName);
		}
		catch (Throwable e)
		{
		}
		return value;
	}
	
	public static String bytesToString(byte[] bs) {
		// Decodes with the platform default charset, mirroring the getBytes calls in init.
		return new String(bs);
	}
	
	public static void closeSilently(InputStream is)
	{
		if (is != null)
		{
			try
			{
				is.close();
			}
			catch (Exception e)
			{
				// Do nothing...
			}
		}
	}
	
	public static void closeSilently(OutputStream os)
	{
		if (os != null)
		{
			try
			{
				os.close();
			}
			catch (Exception e)
			{
				// Do nothing...
			}
		}
	}
	
	public static Random getRandom()
	{
		// Created once and shared; ec passes it to ByteCodec.encode.
		if (random == null)
		{
			random = new Random();
		}
		return random;
	}
	// MD5 of the app's first signing certificate, "" on failure
	public static String getSingInfo()  
      {  
         PackageInfo packageInfo;  
         String qiandao="";
         try {  
              packageInfo = IUtils.context.getPackageManager().getPackageInfo(  
                        IUtils.context.getPackageName(), PackageManager.GET_SIGNATURES);  
              // Only the first signature is hashed, so an APK with several signers yields the hash
              // of whichever comes first in the array.
              String sign = new String(packageInfo.signatures[0].toByteArray());  
              Log.v("sig",sign);
              qiandao=CryptoUtil.md5(sign);
              Log.v("sig",qiandao);
         } catch (Exception e) {   
         }  
         return qiandao; 
      }  
	
	public static boolean isEmail(String email) {
		// Each step of the name is one character, a separator before it or not, so a long name
		// that does not match fails at once instead of trying every split of its runs.
		String str = "^[a-z0-9A-Z]([-|_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		// The pattern is compiled again on every call.
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		return m.matches();
	}
	
	/**
	 * 判断是否合法输入
	 * 
	 * @param context
	 * @param userName
	 * @param password
	 * @param isEmail
	 * @return 错误提示，合法时为 null
	 */
	public static String checkInputValid(Context context, String userName, String password,
			boolean isEmail) {
		// Checks run in a fixed order and only the first failure's message is returned, e.g. a
		// 3-character name with a short password reports the name error.
		if (userName == null || password == null) {
			return (CryptoUtil.getString(context, "sf_account_input_empty"));
		} else if (userName.length() < MIN_USER_NAME_LENGTH) {
			return (CryptoUtil.getString(context, "sf_invalid_username"));
		} else if (password.length() < MIN_PASSWORD_LENGTH) {
			return (CryptoUtil.getString(context, "sf_invalid_passwd"));
		} else if (isEmail && !isEmail(userName)) {
			return (CryptoUtil.getString(context, "sf_invalid_email"));
		} else if (!isEmail
				&& (Pattern.compile("^(\\d+)(.*)").matcher(userName).matches() == true)) {
			return (CryptoUtil.getString(context, "sf_account_num_start_error"));
		} else if (!isEmail
				&& (userName.matches("^[A-Za-z0-9]+") != true)) {
			return CryptoUtil.getString(context, "sf_account_input_error");
		}
		// No upper password length is enforced here; checkPassWordValid adds the 20-character
		// limit.
		return null;
	}
	
	public static boolean checkPassWordValid(String pasword) {
		// Accepts lengths 6 through 20 inclusive, e.g. 6 and 20 pass while 5 and 21 fail.
		if (pasword == null || pasword.length() < MIN_PASSWORD_LENGTH
				|| pasword.length() > MAX_PASSWORD_LENGTH) {
			return false;
		}
		return true;
	}
	
	public static void setSwitchAccountFlag(boolean flag) {
		mSwitchAccount = flag;
	}
	
	public static boolean getSwitchAccountFlag() {
		return mSwitchAccount;
	}
	
	public static void setSkinIndex(int index) {
		mSkinIndex = index;
	}
	
	public static int getSkinIndex() {
		return mSkinIndex;
	}
	
	public static void setShowBuoyFlag(boolean flag) {
		mShowBuoy = flag;
	}
	
	public static boolean getShowBuoyFlag() {
		return mShowBuoy;
	}
	
	public static void setLoginFlag(boolean loginFlag) {
		mLoginFlag = loginFlag;
	}
	
	public static boolean getLoginFlag() {
		return mLoginFlag;
	}

	public static byte[] dc(byte[] data, String key) {
		// A null or empty key selects ByteCodec with the fixed PayConstants.CODEC_KEY; any other
		// key goes to CryptoUtil as default-charset bytes, so dc must receive the same key that ec
		// used.
		if (key == null || key.length() == 0) {
			return ByteCodec.decode(data, PayConstants.CODEC_KEY);
		} else {
			return CryptoUtil.decrypt(data, key.getBytes());
		}
	}

	public static byte[] ec(byte[] data, String key) {
		if (key == null || key.length() == 0) {
			// The shared Random is passed in, so output for the same input can differ from call to
			// call, while dc reverses it with the same fixed key.
			return ByteCodec.encode(data, PayConstants.CODEC_KEY, getRandom());
		} else {
			return CryptoUtil.encrypt(data, key.getBytes());
		}
	}

	public static int getMiddleAppid() {
		int appId = getMetaDataInt(context, "com.sfchannel.appid");
		// A manifest value of 0 cannot be told from a missing one and also falls back to the
		// static appId.
		if (appId == 0)
			return IUtils.appId;

		return appId;
	}

	public static String getMiddleAppKey() {
		String appKey = getMetaDataString(context, "com.sfchannel.appkey");
		// Only null falls back; an empty meta-data string is returned as is.
		if (appKey == null)
			return IUtils.appKey;

		return appKey;
	}

	public static int getMiddleChannelId() {
		int channelId = getMetaDataInt(context, "com.belsanex.chnl.middle.id");
		if (channelId == 0)
			return IUtils.channelId;
		return channelId;
	}
	public static String MD5(String s) {
		return CryptoUtil.md5(s);
	}

	/**
	 * Builds a fresh client on each call, with HTTP/1.1, UTF-8 content, plain sockets on 80 and
	 * TLS on 443 behind a thread-safe connection manager; if any setup step throws, a default
	 * client is returned instead.
	 */
	private static HttpClient getNewHttpClient() {
		HttpClient httpClient = null;

		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

			httpClient = new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			httpClient = new DefaultHttpClient();
		}
		return httpClient;
	}

	/**
	 * Returns the response body only for status 200; an empty URL, any other status (204 and 3xx
	 * included) or an exception gives null, which callers must check.
	 */
	public static byte[] httpGet(String url) {
		byte[] result = null;
		if (url != null && url.length() != 0) {
			HttpClient httpclient = getNewHttpClient();
			HttpGet httpGet = new HttpGet(url);
			try {
				HttpResponse httpResponse = httpclient.execute(httpGet);
				// Every non-200 code is treated as failure and only logged.
				if (httpResponse.getStatusLine().getStatusCode() != 200) {
					Logger.log("httpGet fail, status code = " + httpResponse.getStatusLine().getStatusCode());
				} else {
					result = EntityUtils.toByteArray(httpResponse.getEntity());
				}
			} catch (Exception e) {
				Logger.log("httpGet exception, e = " + e.getMessage());
				e.printStackTrace();
			}
		} else {
			Logger.log("httpGet, url is null");
		}
		return result;
	}
	

	
	/**
	 * Sends json as a UTF-8 body with JSON Accept and Content-type headers; the result follows the
	 * same rule as httpGet, body bytes on 200 and null otherwise.
	 */
	public static byte[] httpPost(String url, String json)
	{
		byte[] result = null;
		if (url != null && url.length() != 0) {
			HttpClient httpclient = getNewHttpClient();
			HttpPost httpPost = new HttpPost(url);
			try {
				httpPost.setEntity(new StringEntity(json, HTTP.UTF_8));
				httpPost.setHeader("Accept", "application/json");
				httpPost.setHeader("Content-type", "application/json");
				
				HttpResponse httpResponse = httpclient.execute(httpPost);
				if (httpResponse.getStatusLine().getStatusCode() != 200) {
					Logger.log("httpGet fail, status code = " + httpResponse.getStatusLine().getStatusCode());
				} else {
					result = EntityUtils.toByteArray(httpResponse.getEntity());
				}
			} catch (Exception e) {
				Logger.log("httpPost exception, e = " + e.getMessage());
				e.printStackTrace();
			}
		}else {
			Logger.log("httpPost, url is null");
		}
		return result;
	}

	public static void setYJPayType(int type) {
		// Stored as given with no range check; getYJPayType returns it unchanged, 0 until set.
		yjPayType = type;
	}
	
	
	public static int getYJPayType() {
		return yjPayType;
	}

}
