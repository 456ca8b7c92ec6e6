/*
 * Hosts the Cocos2d-x game and offers static entry points for update downloads, plugin launches
 * and plugin payments. onCreate stores the instance in the static activity field and creates the
 * static handler, and the static methods rely on these, so they work only after onCreate has run.
 * It also copies bundled share images to external storage on a background thread and keeps the
 * system bars hidden. Plugin requests go through the handler, which starts the plugin activity and
 * broadcasts the request shortly after.
 */
package org.cocos2dx.lua.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cxx.dfhbase.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.plugin.HostPluginConnection;
import org.cocos2dx.lua.plugin.PluginProxy;

public class LuaFuncCallActivity extends Cocos2dxActivity {

	static Activity activity;
	private static final String[] FIXED_SHARE_IMGS = new String[]{"brand.png"
																};
	private static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().getPath();

	private static final String SHARE_FOLDER = "/com.cxx/share/";

	private static final String PLUGIN_PACKAGE_NAME = "cxx.com.yybrnn";
	private static Handler handler;

	/**
	 * Shows the update prompt on the UI thread; only Confirm starts the download.
	 * Boolean.parseBoolean treats any string other than "true" in any case, null included, as
	 * false.
	 */
	public static void downloadApk(final String down_url,final String supportUploadFromBreak){
		LogCxx.i("downLoadApk","down_url"+down_url);
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				String text = activity.getString(R.string.InstallNew);
				builder.setTitle(R.string.Update).setMessage(text);
				builder.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int which) {
						new DownloadFile(activity).downloadFile(down_url,Boolean.parseBoolean(supportUploadFromBreak));
					}
				});

				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}

	/**
	 * Hands the intent to the handler made in startPlug, delivered after 500 ms.
	 */
	public static void goto_wx_Plugin(Intent intent){
		// Each request travels with its own message, so a second call cannot take the first's place.
		handler.sendMessageDelayed(handler.obtainMessage(0, intent), 500);
	}

	public static void initNewPlugin(String channel){
		PluginProxy.init_newPlugin(activity, channel);
	}
	
	/**
	 * Targets <external storage>/com.cxx/share/ and does nothing unless storage is mounted; the
	 * copying runs on a new thread, off the UI thread.
	 */
	private void initShareFolder(final String[] img_names){
		final File shareFolderPath = new File(this.SDCARD_ROOT + this.SHARE_FOLDER);
		if( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ){
			if(!shareFolderPath.exists()){
				shareFolderPath.mkdirs();
			}
			new Thread(new Runnable() {
				public void run() {
					for (String img_name:img_names) {  
						File file = new File(shareFolderPath, img_name);
						// 遇到已存在的图片即停止复制
						if(file.exists()) {
							break;
						}
						// Reads from the share/ folder of the app assets and copies in 1024-byte
						// chunks until read returns -1; try-with-resources closes both streams.
						try (InputStream is = activity.getAssets().open("share/" + img_name);
								FileOutputStream fileOutputStream = new FileOutputStream(file)) {
							int byteCount =0;
							byte[] buffer = new byte[1024];
							while((byteCount=is.read(buffer))!= -1){
								fileOutputStream.write(buffer,0,byteCount);
							}
							fileOutputStream.flush();
							
						} catch (FileNotFoundException e) {
							// A missing asset throws before the output file is opened, so nothing
							// is left to delete; the loop moves on to the next name.
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
							// A partly copied image would be taken as copied on the next start.
							file.delete();
						}
					}
				}
			}).start();
		}
	}
	
	/**
	 * type must be a decimal integer string, otherwise Integer.parseInt throws
	 * NumberFormatException before PluginProxy is reached.
	 */
	public static void startPluginService(String type,String com_order,String zong_jine, String call_back_id,String goods_name,String goods_desc,String extension,String ip, String version){

		PluginProxy.init(activity, Integer.parseInt(type),com_order,zong_jine,call_back_id,goods_name,goods_desc,extension,ip, version);

	}
	/**
	 * From KitKat the bars hide in sticky immersive mode, which hides them again after a swipe
	 * shows them; older versions use low-profile instead. Called from onCreate, onResume and on
	 * regaining focus, so the bars are hidden again whenever the window returns.
	 */
	protected void hideNavigationBar(){
		int uiOptions ;
		int currentApiVersion = android.os.Build.VERSION.SDK_INT;
		if  (currentApiVersion >= Build.VERSION_CODES.KITKAT){
			uiOptions =
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}else{
			uiOptions =
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LOW_PROFILE;
		}
		getWindow().getDecorView().setSystemUiVisibility(uiOptions);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)  {
		super.onCreate(savedInstanceState);
		// Must come before anything reaches the static methods, which use this field.
		activity = this;
		Tools.InitTools(this);

		initShareFolder(FIXED_SHARE_IMGS);
		startPlug(LuaFuncCallActivity.this);
		hideNavigationBar();
	}

	@Override
	protected void onResume() {
		super.onResume();
		hideNavigationBar();
	}

	@Override
	protected void onDestroy() {
		Tools.destroyWebView();
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if ( hasFocus ) hideNavigationBar();
	}
	/**
	 * Created on the thread running onCreate, so its messages are handled on the UI thread.
	 */
	private void startPlug(final Activity activity) {

// 创建Handler对象
		handler =new Handler(){
			public void handleMessage(Message msg) {

				super.handleMessage(msg);
				final Intent request = (Intent) msg.obj;
				// Opens the plugin activity by explicit component, then sends the original intent
				// as a broadcast 500 ms later from a Timer thread.
				ComponentName componentName = new ComponentName(
						HostPluginConnection.PLUGIN_PACKAGE_NAME,
						HostPluginConnection.PLUGIN_ACTIVITE_PATH);
				Intent mintent = new Intent();
				mintent.setComponent(componentName);
				activity.startActivity(mintent);
				final Timer timer = new Timer();// 初始化一个定时器对象
				TimerTask task = new TimerTask() {
					@Override
					public void run() {// 真正执行的是在这个方法里面
						activity.sendBroadcast(request);
						timer.cancel(); // one task a timer: its thread ends with it
					}
				};
				if (task != null) {// 判断一下这个task是否为空，避免报空指针
					timer.schedule(task, 500);// 启动定时器
				}

			}
		};

	}
}
