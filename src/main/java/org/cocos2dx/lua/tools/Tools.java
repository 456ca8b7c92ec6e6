/*
 * Static helpers that Lua calls through the Cocos2d-x bridge: they classify the active network,
 * report signal strength as a small level, vibrate, compress a bitmap to a JPEG file, copy text to
 * the clipboard, show a web dialog in a centred overlay and look up the current city. InitTools
 * must run before the network, location, web and clipboard calls, because it stores the activity
 * and context those calls read, builds the overlay layout and fetches the clipboard service. Lua
 * callbacks arrive as integer function ids, and results go back to Lua on the GL thread through
 * runOnGLThread, while view and location work is posted to the UI thread. The WiFi timer and the
 * telephony listener share SignalListenerFuncID, and StopNetSignalFunc tears both down and
 * releases that id.
 */
package org.cocos2dx.lua.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.CellSignalStrengthLte;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cxx.dfhbase.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Tools {
	/**
	 * Set by InitTools and null until then; the methods that check it do nothing while it is null,
	 * except GetNetType, which returns -1.
	 */
	static Activity Instance = null;
	/**
	 * Cached result of GetNetType, where -2 means it has not been computed yet. GetNetSignal
	 * computes it only while it is -2, so a later switch between WiFi and mobile is seen only
	 * after GetNetType runs again.
	 */
	private static int NetType = -2;
	/**
	 * At most one poll runs, because GetWifiSignal cancels the old timer before it stores a new
	 * one.
	 */
	private static Timer WifiTimer = null;
	/**
	 * Lua function id that receives signal levels, with -1 meaning none. The WiFi and mobile paths
	 * both read it at report time, and it is reset to -1 after each release so it is never
	 * released twice.
	 */
	static int SignalListenerFuncID = -1;
	/**
	 * Created once and reused; StopNetSignalFunc unregisters it and sets it back to null.
	 */
	static PhoneStateListener WWANListener = null;

	private static ClipboardManager cmb;		//系统剪贴板

	/**
	 * Picks the reporting path from the cached type. A type of 5 starts the WiFi poll, 1 to 4
	 * register the mobile listener, and 0 or -1 release the callback at once, so Lua gets no
	 * report. For example, a cached 3 (LTE) goes to GetWWANSignal.
	 */
	public static void GetNetSignal(int Func) {
		if (NetType == -2) {
			NetType = GetNetType();
		}
        
		// This is stored before dispatch because the timer and the listener read this field, not
		// their parameter, on every report.
		SignalListenerFuncID = Func;
		
		if (NetType == 5) {
			GetWifiSignal(Func);
		} else if (NetType < 5 && NetType > 0) {
			GetWWANSignal(Func);
		} else {
			// A negative id means no Lua function was passed, so there is nothing to release.
			if (Func >= 0) {
            	Cocos2dxLuaJavaBridge.releaseLuaFunction(Func);
            	SignalListenerFuncID = -1;
            }
		}
	}
	
	
	/** 获取当前网络类型
	* @return 0：无网络
	*         1：2G网络
	*         2：3G网络
	*         3: 4G网络(LTE)
	*         5：wifi网络
	*         -1: 未知
	*/
	public static int GetNetType() {
		// Every return also writes NetType, so the cache always holds the most recent
		// classification.
		if (Instance != null) {
			
				ConnectivityManager connect = (ConnectivityManager) Instance
				.getSystemService(Context.CONNECTIVITY_SERVICE);

				// A missing NetworkInfo, or one that is not connected, counts as no network (0).
				NetworkInfo info = connect.getActiveNetworkInfo();
				if (info == null || !info.isConnected()) {
					NetType = 0;
					return 0;
					// no net
				}
				int netType = info.getType();
				if (netType == ConnectivityManager.TYPE_WIFI) {
					NetType = 5;
					return 5; // wifi
				} else if (netType == ConnectivityManager.TYPE_MOBILE) {
					String subType;
					int type = info.getSubtype();
					switch (type) {
					// 2g
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_IDEN:
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_1xRTT:
						NetType = 1;
						return 1; // 2g
					// 3g
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
					case TelephonyManager.NETWORK_TYPE_EHRPD:
					case TelephonyManager.NETWORK_TYPE_HSPAP:
						NetType = 2;
						return 2; // 3g
						// 4G
					case TelephonyManager.NETWORK_TYPE_LTE:
						NetType = 3;
						return 3;
					// Subtypes not listed above are matched by name. A subtype named WCDMA, for
					// example, maps to 2, and any other unmatched name maps to -1.
					default:
						// 中国移动 联通 电信 三种3G制式
						subType = info.getSubtypeName();
						if (subType.equalsIgnoreCase("TD-SCDMA")
								|| subType.equalsIgnoreCase("WCDMA")
								|| subType.equalsIgnoreCase("CDMA2000")) {
							NetType = 2;
							return 2;
						} else {
							NetType = -1;
							return -1;  //未知的
						}
					}
				}
				// A connection that is neither WiFi nor mobile, such as Ethernet, is reported as
				// 0, the same as no network.
				NetType = 0;
				return 0;
		} else {
			NetType = -1;
			return -1;
		}
	}
	
	/**
	 * Registers the listener on the UI thread. Each signal reading is turned into dBm and then
	 * into a level from 0 to 5, which is sent to Lua on the GL thread.
	 */
	private static void GetWWANSignal(final int Func) {
		if (Instance != null) {
			Instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The network type is queried again at each reading, so the LTE branch follows
					// the current radio rather than the cached NetType.
					final TelephonyManager telephonyManager = (TelephonyManager)Instance.getSystemService(Context.TELEPHONY_SERVICE);
					// Because the listener is built only once, repeated calls register the same
					// object instead of creating a new one.
					if (WWANListener == null) {
						WWANListener = new PhoneStateListener() {
							@Override  
			                public void onSignalStrengthsChanged(SignalStrength signalStrength) {  
			                    super.onSignalStrengthsChanged(signalStrength); 
			                    // After StopNetSignalFunc or a release the id is -1, and readings
			                    // are dropped.
			                    if (SignalListenerFuncID >= 0) {
				                    String signalInfo = signalStrength.toString();
				                    String[] params = signalInfo.split(" ");
				                    int strength;
				                    // On LTE the strength is the RSRP of the LTE reading from API 29
				                    // on, and below 29 the tenth space-separated token of
				                    // SignalStrength.toString(). Other types use the GSM reading.
				                    // A reading that is missing or unknown is not reported.
				                    if(telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE) {
				                        try {
				                            if (Build.VERSION.SDK_INT >= 29) {
				                                strength = signalStrength.getCellSignalStrengths(CellSignalStrengthLte.class).get(0).getRsrp();
				                            } else {
				                                strength = Integer.parseInt(params[9]);
				                            }
				                        } catch (IndexOutOfBoundsException | NumberFormatException e) {
				                            return;
				                        }
				                    } else {
				                        strength = signalStrength.getGsmSignalStrength();
				                        if (strength == 99) {
				                            return; // 99 ASU: not known
				                        }
				                        strength = strength * 2 - 113; // -> dBm
				                    }
				                    // Levels fall in 10 dBm bands: below -90 gives 0, up to -50
				                    // and above, which gives 5. For example, GSM ASU 20 gives
				                    // 20*2-113 = -73 dBm, which is not below -80 but is below -70,
				                    // so Lua receives "2".
				                    if (strength < -90) {
				                    	Cocos2dxHelper.runOnGLThread(new Runnable() {
				        					@Override
				        					public void run() {
				        						// The level reaches Lua as a string, and the call is
				        						// made on the GL thread where the Lua callbacks run.
				        						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(SignalListenerFuncID, "0");
				        					}
				        				});
				                    } else if (strength < -80) {
				                    	Cocos2dxHelper.runOnGLThread(new Runnable() {
				        					@Override
				        					public void run() {
				        						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(SignalListenerFuncID, "1");
				        					}
				        				});
				                    } else if(strength < -70) {
				                    	Cocos2dxHelper.runOnGLThread(new Runnable() {
				        					@Override
				        					public void run() {
				        						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(SignalListenerFuncID, "2");
				        					}
				        				});
				                    } else if(strength < -60) {
				                    	Cocos2dxHelper.runOnGLThread(new Runnable() {
				        					@Override
				        					public void run() {
				        						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(SignalListenerFuncID, "3");
				        					}
				        				});
				                    } else if(strength < -50) {
				                    	Cocos2dxHelper.runOnGLThread(new Runnable() {
				        					@Override
				        					public void run() {
				        						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(SignalListenerFuncID, "4");
				        					}
				        				});
				                    } else {
				                    	Cocos2dxHelper.runOnGLThread(new Runnable() {
				        					@Override
				        					public void run() {
				        						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(SignalListenerFuncID, "5");
				        					}
				        				});
				                    }
			                    }
			                }
						};
					}
					telephonyManager.listen(WWANListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
				}
			});
		}
		
		
	}
	
	/**
	 * Polls the RSSI of the current WiFi connection and sends a level from 0 to 3. If the WiFi
	 * service or its connection info is unavailable, it sends -1 once and releases the callback.
	 */
	private static void GetWifiSignal(final int Func) {
		if (Instance != null) {
			WifiManager wifiManager = (WifiManager) Instance.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager != null) {
				WifiInfo wifiInfoConfiguration = wifiManager.getConnectionInfo();
				if (wifiInfoConfiguration != null) {
					// A new call replaces the running task, so only one reports.
					if (WifiTimer != null) {
						WifiTimer.cancel();
					}
					WifiTimer = new Timer();
					// This runs at once and then every 60000 ms.
					WifiTimer.schedule(new TimerTask() {
						@Override
			            public void run() {
							// The id is checked on each tick, so a released callback stops the
							// reports even while the timer keeps running.
							if (SignalListenerFuncID >= 0) {
								// Connection info is read fresh on each tick, so the RSSI follows
								// the current connection rather than the one seen when the poll
								// was scheduled.
								WifiManager wifiManager = (WifiManager) Instance.getSystemService(Context.WIFI_SERVICE);
								WifiInfo wifiInfoConfiguration = wifiManager.getConnectionInfo();
								int RSSI = wifiInfoConfiguration.getRssi();
								// The bands are 10 dB wide. For example, an RSSI of -65 is not
								// below -70 but is below -60, so the level is 1, and -50 or above
								// gives 3.
								if (RSSI < -70) {
									// 0
									Cocos2dxHelper.runOnGLThread(new Runnable() {
			        					@Override
			        					public void run() {
			        						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(SignalListenerFuncID, "0");
			        					}
			        				});
								} else 
								if (RSSI < -60) {
									// 1
									Cocos2dxHelper.runOnGLThread(new Runnable() {
			        					@Override
			        					public void run() {
			        						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(SignalListenerFuncID, "1");
			        					}
			        				});
								} else 
								if (RSSI < -50) {
									// 2
									Cocos2dxHelper.runOnGLThread(new Runnable() {
			        					@Override
			        					public void run() {
			        						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(SignalListenerFuncID, "2");
			        					}
			        				});
								} else {
									// 3
									Cocos2dxHelper.runOnGLThread(new Runnable() {
			        					@Override
			        					public void run() {
			        						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(SignalListenerFuncID, "3");
			        					}
			        				});
								}
							}
			            }
					}, 0, 60000);
				} else {
					// -1
					if (SignalListenerFuncID >= 0) {
						// The -1 report, the release and the reset all run in one posted task, in
						// that order, so the id is still valid when Lua is called.
						Cocos2dxHelper.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(SignalListenerFuncID, "-1");
								Cocos2dxLuaJavaBridge.releaseLuaFunction(SignalListenerFuncID);
								SignalListenerFuncID = -1;
							}
						});
					}
				}
			} else {
				// -1
				if (SignalListenerFuncID >= 0) {
					// This is the same report-and-release as above, used when the WiFi service
					// itself cannot be obtained.
					Cocos2dxHelper.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(SignalListenerFuncID, "-1");
							Cocos2dxLuaJavaBridge.releaseLuaFunction(SignalListenerFuncID);
							SignalListenerFuncID = -1;
						}
					});
				}
			}
		}
	}
	
	/**
	 * mContext must be set before InitWebView, because InitWebView builds its FrameLayout from
	 * mContext and not from its argument.
	 */
	public static void InitTools(Activity activity) {
		Instance = activity;
		mContext=activity;
		InitWebView(activity);
		InitcopyString(activity);
	}
	
	private static FrameLayout mWebLayout;	
	/**
	 * Adds an empty 800 by 640 pixel layout centred over the activity content; openWebView later
	 * resizes and fills it. It also caches the default display, which openWebView hands to
	 * MyWebDialog.
	 */
	public static void InitWebView(Activity activity) {
		mWebLayout=new FrameLayout(mContext);
		//设置界面视图 
		FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(800, 640); 
		lp1.gravity=Gravity.CENTER;
		activity.addContentView(mWebLayout, lp1);
		
		display = activity.getWindow().getWindowManager()
		.getDefaultDisplay();	
	}
	
	/**
	 * Created on the first openWebView and kept afterwards, including after destroyWebView.
	 */
	private static MyWebDialog mWebView;
	private static ImageView m_imageView;	//网页背景图
	private static Geocoder geocoder;     // 地理编码服务
	private static Display display;
	
	/**
	 * copyBoard uses the manager stored here, so it depends on this having run.
	 */
	public static void  InitcopyString(Activity activity){
		//通过这个服务获取系统的剪切板管理器  		
		cmb=(ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE); 		
	}
	
	private static Context mContext;		//上下文			
	private static LocationManager locationManager;
	private static String locationProvider;             // 位置提供者
	//要返回到LUA界面的城市名
	public static String cityName;
	/**
	 * Lua id for city results. loginCallBackForCocos2dx calls only ids above 0, so the default -1
	 * never fires.
	 */
	private static int LocationCallback = -1;

	/**
	 * Shared by getLocation and removeLocationUpdates, so removal stops exactly the updates that
	 * were requested. onProviderDisabled passes null, for which updateWithNewLocation returns
	 * null, so the empty check blocks any report there.
	 */
	private static final LocationListener locationListener = new LocationListener() {
		String tempCityName;

		@Override
		public void onLocationChanged(Location location) {
			tempCityName = updateWithNewLocation(location);
			if (tempCityName != null && tempCityName.length() != 0) {
				cityName = tempCityName;
				loginCallBackForCocos2dx(cityName, LocationCallback);
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			tempCityName = updateWithNewLocation(null);
			if (tempCityName != null && tempCityName.length() != 0) {
				cityName = tempCityName;
				loginCallBackForCocos2dx(cityName, LocationCallback);
			}
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	public static void Log(String s) {
		Log.i("Tools", s);
	}
	
	/**
	 * Each source is stopped on its own, since only one may be active. LISTEN_NONE unregisters the
	 * telephony listener, and the Lua id is released last.
	 */
	public static void StopNetSignalFunc() {
		if (WifiTimer != null) {
			WifiTimer.cancel();
			WifiTimer = null;
		}
		if (WWANListener != null) {
			TelephonyManager telephonyManager = (TelephonyManager)Instance.getSystemService(Context.TELEPHONY_SERVICE);
			telephonyManager.listen(WWANListener, PhoneStateListener.LISTEN_NONE);
			WWANListener = null;
		}
		if (SignalListenerFuncID >= 0) {
        	Cocos2dxLuaJavaBridge.releaseLuaFunction(SignalListenerFuncID);
        	SignalListenerFuncID = -1;
        }
	}

	/**
	 * The time is a duration in milliseconds.
	 */
	public static void Vibrate(int time) {
		if (Instance != null) {
			Vibrator vibrator = (Vibrator) Instance.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(time);
		}
	}

	/**
	 * A repeat index of 1 makes the pattern loop from its second element, which skips the initial
	 * delay on each loop, and -1 plays it once.
	 */
	public static void Vibrate(long[] pattern, boolean isRepeat) {
		if (Instance != null) {
			Vibrator vibrator = (Vibrator) Instance.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(pattern, isRepeat ? 1 : -1);
		}
	}

	/**
	 * Scales the image to 80 by 80 regardless of its aspect ratio and recycles the source, so the
	 * caller must not use bmp afterwards. It then writes a JPEG whose size in whole kilobytes does
	 * not exceed maxSizeKb.
	 */
	public static void compressBmpToFile(Bitmap bmp, String filePath, int maxSizeKb) {
		int options = 80;
		Bitmap scaled = Bitmap.createScaledBitmap(bmp, 80, 80, false);
		bmp.recycle();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		scaled.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		// 逐步降低质量直到不超过指定大小
		while (baos.toByteArray().length / 1024 > maxSizeKb) {
			baos.reset();
			options = (int) (options * 0.8);
			scaled.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		// The buffer is decoded and then re-encoded at the quality that passed the size check.
		Bitmap compressed = FormatTools.bytes2Bitmap(baos.toByteArray());
		scaled.recycle();
		try {
			// Any existing file at the path is replaced.
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			try (FileOutputStream fos = new FileOutputStream(file)) {
				compressed.compress(Bitmap.CompressFormat.JPEG, options, fos);
				fos.flush();
			}
			Log.i("Portraits", "srcFileSize:" + file.length() / 1024L);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		} finally {
			compressed.recycle();
		}
	}

	/**
	 * A null text is only logged, and the clipboard keeps its old content.
	 */
	@SuppressLint("NewApi")
	public static void copyBoard(String text) {
		if (text != null) {
			cmb.setText(text);
		} else {
			Log.d("输入字符串为空", "输入字符串为空");
		}
	}

	/**
	 * Removes the background image and the web view from the overlay on the UI thread. mWebView is
	 * not set to null, so the next openWebView reuses the same dialog object.
	 */
	public static void destroyWebView() {
		Instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mWebLayout != null) {
					mWebLayout.removeAllViews();
				}
				if (mWebView != null) {
					mWebView.destroyWebView();
				}
			}
		});
	}

	/**
	 * Stores the callback, then picks an enabled provider that prefers coarse accuracy and low
	 * power. It reports the last known city at once if there is one, then asks for updates every
	 * 5000 ms or 8 metres.
	 */
	public static void getLocation(final int fun) {
		Instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LocationCallback = fun;
				geocoder = new Geocoder(mContext);
				locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
				Criteria criteria = new Criteria();
				criteria.setAccuracy(Criteria.ACCURACY_COARSE);
				criteria.setAltitudeRequired(false);
				criteria.setBearingRequired(false);
				criteria.setCostAllowed(true);
				criteria.setPowerRequirement(Criteria.POWER_LOW);
				// Passing true limits the choice to enabled providers, so null means none is on.
				String provider = locationManager.getBestProvider(criteria, true);
				if (provider == null) {
					return; // every provider is off
				}
				String city = updateWithNewLocation(locationManager.getLastKnownLocation(provider));
				if (city != null && city.length() != 0) {
					cityName = city;
					loginCallBackForCocos2dx(cityName, LocationCallback);
				}
				locationManager.requestLocationUpdates(provider, 5000L, 8.0F, locationListener);
			}
		});
	}

	/**
	 * Returns the default display height in pixels.
	 */
	public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getHeight();
	}

	/**
	 * Returns the default display width in pixels.
	 */
	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getWidth();
	}

	/**
	 * Returns 0 when the package info cannot be found.
	 */
	public static int getVersionCode() {
		int versionCode = 0;
		try {
			versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Ids of 0 or below are skipped, so a location result with no registered callback is dropped.
	 */
	private static void loginCallBackForCocos2dx(final String params, final int CallBackId) {
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				if (CallBackId > 0) {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(CallBackId, params);
				}
			}
		});
	}

	/**
	 * The margins arrive as strings, and Float.valueOf throws if one is not numeric. The dialog is
	 * built from the first call's url and margins, and later calls keep those margins and pass
	 * only the new url to openWebView.
	 */
	public static void openWebView(final String url, final String marginTopPct, final String marginBottomPct,
			final String marginLeftPct, final String marginRightPct) {
		Instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				float top = Float.valueOf(marginTopPct);
				float bottom = Float.valueOf(marginBottomPct);
				float left = Float.valueOf(marginLeftPct);
				float right = Float.valueOf(marginRightPct);
				if (mWebView == null) {
					mWebView = new MyWebDialog(Instance, url, top, bottom, left, right, display);
				}
				mWebLayout.setLayoutParams(mWebView.getParams());
				m_imageView = new ImageView(mContext);
				m_imageView.setImageResource(R.drawable.logo_bg);
				m_imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				// The background image is added first, so the web content sits above it. Every
				// call adds one more image view.
				mWebLayout.addView(m_imageView);
				mWebLayout.addView(mWebView.openWebView(url));
			}
		});
	}

	/**
	 * Does nothing before getLocation has created the location manager.
	 */
	public static void removeLocationUpdates() {
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
		}
	}

	/**
	 * Returns null for a null location. Otherwise it reverse-geocodes at most one address, joins
	 * the localities and drops the last character, so a five-character locality returns its first
	 * four. A geocoder IOException leaves the list null, which yields an empty string that callers
	 * treat as no result.
	 */
	private static String updateWithNewLocation(Location location) {
		List<Address> addList = null;
		double lat;
		double lng = 0.0;
		String city = "";
		if (location != null) {
			lat = location.getLatitude();
			lng = location.getLongitude();
		} else {
			System.out.println("无法获取地理信息");
			lat = 0.0;
		}
		if (location == null) {
			city = null;
		} else {
			try {
				addList = geocoder.getFromLocation(lat, lng, 1);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (addList != null && addList.size() > 0) {
				city = "";
				for (int i = 0; i < addList.size(); i++) {
					Address add = addList.get(i);
					city = city + add.getLocality();
				}
			}
			// 去掉最后一个字符
			if (city.length() != 0) {
				city = city.substring(0, city.length() - 1);
			}
		}
		return city;
	}

	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
	}
}
