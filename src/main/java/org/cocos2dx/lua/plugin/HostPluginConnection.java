/*
 * Bridges the Lua game layer to a separately installed plugin APK that carries out WX and QQ
 * login, payment and sharing. Most public request methods follow the same steps: they build an
 * Intent with a numeric request code and extras, re-read the plugin's installed version into
 * pluginServiceState, and forward the Intent through LuaFuncCallActivity only when that state is
 * LASTEST. Otherwise most of them show a dialog that copies the plugin out of the app's assets and
 * installs it. Results come back as broadcasts, which two receivers pass to stored Lua callback
 * ids on the GL thread. A package receiver and an AIDL service connection also update the shared
 * state asynchronously.
 */
package org.cocos2dx.lua.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.cxx.aidl.PluginInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.tools.LuaFuncCallActivity;

public class HostPluginConnection {

    private static final String TAG = "HostPluginConnection";
    private static final String SERVICE_FILTER = "com.cxx.plugin.service";
    private static final String SHARE_ACTION = "com.cxx.ywyx.share";
    private static final String WXLOGIN_ACTION = "com.cxx.ywyx.wxlogin";
    /**
     * The three plugin states are ordered by readiness. Only LASTEST lets a request through, while
     * UNAVAILABLE and OLD only choose between the install wording and the update wording of the
     * prompt.
     */
    private static final int PLUGIN_SERVICE_STATE_UNAVAILABLE = 0;
    private static final int PLUGIN_SERVICE_STATE_OLD = 1;
    private static final int PLUGIN_SERVICE_STATE_LASTEST = 2;
    /**
     * These are public and mutable so that PluginProxy.init_newPlugin can replace the package and
     * asset file names before a connection is built. The version check and the package receiver
     * read the value that is current at call time.
     */
    public static String PLUGIN_PACKAGE_NAME = "com.ywyx.b8";
    public static String PLUGIN_FILE_NAME = "CxxPluginB8.apk";
    public static String PLUGIN_ACTIVITE_PATH = "com.ywyx.b8.WxPayActivity";
    /**
     * Static Lua function ids for the result callbacks. They stay -1 until registered, and
     * callbackLuaFunc drops any id that is not above zero, so a broadcast that arrives before
     * registration is ignored.
     */
    private static int shareResultCallBackId = -1;
    private static int LoginResultCallBackId = -1;

    /**
     * Starts as UNAVAILABLE. connectToPlugin rewrites it before most requests and the package
     * receiver rewrites it on install, while sendRequestToPlugin reads it without refreshing it.
     */
    private int pluginServiceState = PLUGIN_SERVICE_STATE_UNAVAILABLE;
    private Activity context;
    /**
     * The minimum versionCode the installed plugin needs in order to count as LASTEST.
     */
    private int pluginServiceVersion;
    /**
     * The AIDL proxy, set by the service connection. It is null until the service binds and again
     * after a disconnect, and a null value makes sendRequestToPlugin bind and defer.
     */
    private PluginInterface mService;
    private PluginServiceConnection connection = new PluginServiceConnection();
    private Timer timer = new Timer();
    /**
     * Holds one pending retry of sendRequestToPlugin while the service binds. A second call before
     * the connection arrives overwrites it, so only the last Bundle is resent.
     */
    private TimerTask timerTask;
    /**
     * Each receiver is created on its first registration and kept, so later registrations only
     * swap the callback id.
     */
    private WXLoginResultReceiver loginResultReceiver;
    private ShareResultReceiver shareResultReceiver;

    /**
     * Reads the plugin state once, then listens for package installs so that installing from the
     * prompt flips the state without a restart.
     */
    public HostPluginConnection(Activity context, int pluginServiceVersion) {
        this.pluginServiceVersion = pluginServiceVersion;
        this.context = context;
        connectToPlugin();
        registerPluginInstallReceiver();
    }

    /**
     * Posts to the UI thread because a dialog must be shown there. The state only picks the
     * message text. Confirming copies and installs the bundled APK, and a toast appears if that
     * step fails.
     */
    private void alertToInstallPlugin(final int state) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String message = state == PLUGIN_SERVICE_STATE_UNAVAILABLE ? "为了更好地游戏体验，请安装游戏功能插件"
                        : "为了更好地游戏体验，请更新游戏功能插件";
                new AlertDialog.Builder(context)
                        .setTitle("提示")
                        .setMessage(message)
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!installPluginApk()) {
                                    Toast.makeText(context, "插件安装失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create()
                        .show();
            }
        });
    }

    /**
     * Hops to the GL thread, where the Lua bridge is called. A funcId of 0 or below, including the
     * -1 default, makes the call a no-op: for example, a share result broadcast before
     * setShareResultCallback runs is dropped.
     */
    private static void callbackLuaFunc(final int funcId, final String param) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (funcId > 0) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(funcId, param);
                }
            }
        });
    }

    /**
     * Launches chmod as a separate process and does not wait for it to finish. An IOException
     * while launching it is only logged.
     */
    private void chmod(String permission, String path) {
        try {
            String command = "chmod " + permission + " " + path;
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void connectToPlugin() {
        pluginServiceState = readPluginServiceState();
    }

    private void install(File apkFile) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startInstall(apkFile);
        } else {
            startInstall(apkFile);
        }
    }

    /**
     * Streams the asset in 1 KB chunks into the app's private files directory under the same name,
     * overwriting any earlier copy, then launches the installer. Returns true once the installer
     * activity is started, and false if any step throws, for example when the asset is missing.
     */
    private boolean installPluginApk() {
        boolean ret = false;
        try {
            AssetManager manager = context.getAssets();
            // This is the same path that openFileOutput writes to; it is used to build the install
            // Uri.
            File file = new File(context.getFilesDir(), PLUGIN_FILE_NAME);
            // Try-with-resources closes and flushes both streams before chmod and the installer
            // read the file.
            try (InputStream is = manager.open(PLUGIN_FILE_NAME);
                 FileOutputStream fos = context.openFileOutput(PLUGIN_FILE_NAME, Context.MODE_PRIVATE)) {
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
            }
            // Makes the private copy readable by other apps, so the system installer can open it
            // through a file Uri.
            chmod("644", file.getAbsolutePath());
            // Apps that target a version below N hand out a plain file Uri here. Newer targets go
            // through install and its FileProvider path.
            if (context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.N) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String str = "file://" + file.getAbsolutePath();
                intent.setDataAndType(Uri.parse(str), "application/vnd.android.package-archive");
                context.startActivity(intent);
            } else {
                install(file);
            }
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Scans every installed package for a case-insensitive name match and compares its versionCode
     * with pluginServiceVersion. With a required version of 5, an installed 4 gives OLD and 5 or 6
     * gives LASTEST. No match, or any exception, leaves the state at UNAVAILABLE.
     */
    private int readPluginServiceState() {
        int state = PLUGIN_SERVICE_STATE_UNAVAILABLE;
        try {
            PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
            for (int i = 0; i < packageInfoList.size(); i++) {
                PackageInfo TempInfo = packageInfoList.get(i);
                if (TempInfo.packageName.equalsIgnoreCase(PLUGIN_PACKAGE_NAME)) {
                    state = TempInfo.versionCode < pluginServiceVersion ? PLUGIN_SERVICE_STATE_OLD
                            : PLUGIN_SERVICE_STATE_LASTEST;
                    return state;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }

    /**
     * Listens for any added or replaced package, and the receiver itself filters for the plugin
     * name. Package broadcasts only match a filter that declares the package data scheme.
     */
    private void registerPluginInstallReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        PluginStateReceiver receiverPluginState = new PluginStateReceiver();
        context.registerReceiver(receiverPluginState, filter);
    }

    /**
     * Below N, a file Uri is used with NEW_TASK. From N on, the file is exposed through a
     * FileProvider whose authority is the host package name plus .cxxprovider, and read permission
     * is granted to the installer.
     */
    private void startInstall(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            data = Uri.fromFile(apkFile);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String provider = context.getPackageName() + ".cxxprovider";
            data = FileProvider.getUriForFile(context, provider, apkFile);
            // 給目標應用一個臨時授權
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Binds with an explicit package so that the action resolves only inside the plugin.
     * BIND_AUTO_CREATE starts the service if needed, and the binder arrives later in
     * PluginServiceConnection.
     */
    private void startPluginService() {
        Intent service = new Intent(SERVICE_FILTER);
        service.setPackage(PLUGIN_PACKAGE_NAME);
        context.bindService(service, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 退出微信
     */
    public void loginOutWx() {
        // Request code 7, with no extras. Unlike the other requests, a missing or outdated plugin
        // is skipped silently instead of prompting.
        Intent intent = new Intent();
        intent.setAction("com.torvedor.wx.pay.jf");
        intent.putExtra("request", 7);
        connectToPlugin();
        if (pluginServiceState == PLUGIN_SERVICE_STATE_LASTEST) {
            LuaFuncCallActivity.goto_wx_Plugin(intent);
        }
    }

    /**
     * 用户登錄微信
     *
     * @param appId
     * @param secret
     */
    public void loginWx(String appId, String secret) {
        // Request code 6 carries the app id and the secret. The login result comes back later
        // through the WXLOGIN_ACTION broadcast, if a callback was registered.
        Intent intent = new Intent();
        intent.setAction("com.torvedor.wx.pay.jf");
        intent.putExtra("request", 6);
        intent.putExtra("app_id", appId);
        intent.putExtra("app_secret", secret);
        // Re-reads the installed version, so a plugin installed or updated since the last call is
        // seen here.
        connectToPlugin();
        if (pluginServiceState == PLUGIN_SERVICE_STATE_LASTEST) {
            LuaFuncCallActivity.goto_wx_Plugin(intent);
        } else {
            alertToInstallPlugin(pluginServiceState);
        }
    }

    /**
     * 微信支付接口
     *
     * @param appId
     * @param mchId
     * @param apiKey
     * @param notifyUrl
     * @param body
     * @param attach
     * @param outTradeNo
     * @param totalFee
     */
    public void payByWX(String appId, String mchId, String apiKey, String notifyUrl,
                        String body, String attach, String outTradeNo, String totalFee) {
        // Request code 5. totalFee is passed on as a string, already converted by the caller.
        Intent intent = new Intent();
        intent.setAction("com.torvedor.wx.pay.jf");
        intent.putExtra("request", 5);
        intent.putExtra("app_id", appId);
        intent.putExtra("mch_id", mchId);
        intent.putExtra("api_key", apiKey);
        intent.putExtra("notify_url", notifyUrl);
        intent.putExtra("body", body);
        intent.putExtra("attach", attach);
        intent.putExtra("out_trade_no", outTradeNo);
        intent.putExtra("total_fee", totalFee);
        connectToPlugin();
        if (pluginServiceState == PLUGIN_SERVICE_STATE_LASTEST) {
            LuaFuncCallActivity.goto_wx_Plugin(intent);
        } else {
            alertToInstallPlugin(pluginServiceState);
        }
    }

    /**
     * 监听登录微信玩家的反馈
     *
     * @param callBackLuaFunId
     */
    public void registerLoginResultReceiver(int callBackLuaFunId) {
        // The id is stored even when a receiver already exists, so calling again replaces the
        // callback without registering a duplicate receiver.
        LoginResultCallBackId = callBackLuaFunId;
        if (loginResultReceiver != null) {
            return; // already registered: only the callback changes
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(WXLOGIN_ACTION);
        loginResultReceiver = new WXLoginResultReceiver();
        context.registerReceiver(loginResultReceiver, filter);
    }

    /**
     * Same pattern as the login receiver: a repeat call only replaces shareResultCallBackId.
     */
    public void registerShareResultReceiver(int callBackLuaFunId) {
        shareResultCallBackId = callBackLuaFunId;
        if (shareResultReceiver != null) {
            return; // already registered: only the callback changes
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(SHARE_ACTION);
        shareResultReceiver = new ShareResultReceiver();
        context.registerReceiver(shareResultReceiver, filter);
    }

    /**
     * Uses the cached state without refreshing it. When the state is LASTEST and the service is
     * bound, the Bundle goes over AIDL. When it is not yet bound, the method binds and parks a
     * retry; onServiceConnected schedules that retry, which calls this method again once mService
     * is set.
     */
    public void sendRequestToPlugin(final Bundle data) {
        switch (pluginServiceState) {
            case PLUGIN_SERVICE_STATE_LASTEST:
                if (mService != null) {
                    try {
                        mService.sendRequest(data);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    startPluginService();
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            sendRequestToPlugin(data);
                        }
                    };
                }
                break;
            // OLD, UNAVAILABLE and any other value all fall through to the install prompt.
            case PLUGIN_SERVICE_STATE_OLD:
            case PLUGIN_SERVICE_STATE_UNAVAILABLE:
            default:
                alertToInstallPlugin(pluginServiceState);
        }
    }

    /**
     * qq分享圖片
     *
     * @param appId
     * @param imageUrl
     * @param isQzone 是否分享到空間（否則會分享到QQ）
     */
    public void shareImgToQQ(String appId, String imageUrl, boolean isQzone, String host) {
        // Request code 3 carries the image url, the Qzone flag and the host package.
        Intent intent = new Intent();
        intent.setAction("com.torvedor.wx.pay.jf");
        intent.putExtra("request", 3);
        intent.putExtra("app_id", appId);
        intent.putExtra("imageUrl", imageUrl);
        intent.putExtra("isQzone", isQzone);
        intent.putExtra("host", host);
        connectToPlugin();
        if (pluginServiceState == PLUGIN_SERVICE_STATE_LASTEST) {
            LuaFuncCallActivity.goto_wx_Plugin(intent);
        } else {
            alertToInstallPlugin(pluginServiceState);
        }
    }

    /**
     * 分享圖片給微信好友或朋友圈。
     *
     * @param appId
     * @param imagePath  需要分享到圖片資源路徑
     * @param isTimeline true -- 分享到朋友圈，false -- 分享到好友。
     */
    public void shareImgToWX(String appId, String imagePath, boolean isTimeline, String host) {
        // Request code 1 carries the image path and the timeline flag.
        Intent intent = new Intent();
        intent.setAction("com.torvedor.wx.pay.jf");
        intent.putExtra("request", 1);
        intent.putExtra("app_id", appId);
        intent.putExtra("isTimeline", isTimeline);
        intent.putExtra("img_path", imagePath);
        intent.putExtra("host", host);
        connectToPlugin();
        if (pluginServiceState == PLUGIN_SERVICE_STATE_LASTEST) {
            LuaFuncCallActivity.goto_wx_Plugin(intent);
        } else {
            alertToInstallPlugin(pluginServiceState);
        }
    }

    /**
     * 分享到QQ好友或空間
     *
     * @param appId
     * @param title
     * @param targetUrl   点击分享链接进入的网页链接
     * @param summary
     * @param imageUrl    分享的图片地址
     * @param isQzone
     * @param packageName 宿主应用包名
     */
    public void shareWebPageToQQ(String appId, String title, String targetUrl, String summary,
                                 String imageUrl, boolean isQzone, String packageName) {
        // Request code 4. packageName is sent under the same host key that the image shares use.
        Intent intent = new Intent();
        intent.setAction("com.torvedor.wx.pay.jf");
        intent.putExtra("request", 4);
        intent.putExtra("app_id", appId);
        intent.putExtra("title", title);
        intent.putExtra("targetUrl", targetUrl);
        intent.putExtra("summary", summary);
        intent.putExtra("imageUrl", imageUrl);
        intent.putExtra("isQzone", isQzone);
        intent.putExtra("host", packageName);
        connectToPlugin();
        if (pluginServiceState == PLUGIN_SERVICE_STATE_LASTEST) {
            LuaFuncCallActivity.goto_wx_Plugin(intent);
        } else {
            alertToInstallPlugin(pluginServiceState);
        }
    }

    /**
     * 分享網頁給微信好友或朋友圈。
     *
     * @param appId
     * @param imagePath   網頁預覽縮略圖的資源路徑
     * @param webpageUrl  点击分享连接进入的网页链接
     * @param firstText   微信好友-标题信息； 微信朋友圈-描述信息
     * @param secondText  微信好友-描述信息； 微信朋友圈-标题信息
     * @param isTimeline  true -- 分享到朋友圈，false -- 分享到好友。
     * @param packageName 宿主应用包名
     */
    public void shareWebPageToWX(String appId, String imagePath, String webpageUrl,
                                 String firstText, String secondText, boolean isTimeline, String packageName) {
        Intent intent = new Intent();
        intent.setAction("com.torvedor.wx.pay.jf");
        intent.putExtra("request", 2);
        intent.putExtra("app_id", appId);
        intent.putExtra("isTimeline", isTimeline);
        intent.putExtra("img_path", imagePath);
        intent.putExtra("webpageUrl", webpageUrl);
        intent.putExtra("host", packageName);
        // The text roles swap by target. For friends, firstText is the title and secondText the
        // description; for the timeline it is the reverse.
        if (!isTimeline) {
            intent.putExtra("title", firstText);
            intent.putExtra("description", secondText);
        } else {
            intent.putExtra("title", secondText);
            intent.putExtra("description", firstText);
        }
        connectToPlugin();
        if (pluginServiceState == PLUGIN_SERVICE_STATE_LASTEST) {
            LuaFuncCallActivity.goto_wx_Plugin(intent);
        } else {
            alertToInstallPlugin(pluginServiceState);
        }
    }

    /**
     * Receives the plugin's binder and wraps it as the AIDL interface.
     */
    private class PluginServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = PluginInterface.Stub.asInterface(service);
            Log.w(TAG, "onServiceConnected");
            if (timerTask != null) {
                // Runs the parked retry 18 ms later on the Timer thread, so that retry calls
                // mService.sendRequest off the main thread. Clearing the field stops the retry
                // from being scheduled again on a later connect.
                timer.schedule(timerTask, 18);
                timerTask = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the proxy makes the next sendRequestToPlugin bind again.
            mService = null;
            Log.w(TAG, "onServiceDisconnected");
        }

    }

    private class PluginStateReceiver extends BroadcastReceiver {

        /**
         * The length of the package: prefix in the broadcast's data string, so the substring
         * leaves only the bare package name.
         */
        private final static int PACKAGE_NAME_START_INDEX = 8;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)
                    || intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
                String packageName = intent.getDataString().substring(PACKAGE_NAME_START_INDEX);
                if (packageName.equals(PLUGIN_PACKAGE_NAME)) {
                    // Marks the plugin as LASTEST without checking its version. Most public
                    // requests re-read the real version anyway, but sendRequestToPlugin relies on
                    // this value.
                    pluginServiceState = PLUGIN_SERVICE_STATE_LASTEST;
                }
            }
        }

    }

    private class ShareResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(SHARE_ACTION)) {
                String type = intent.getStringExtra("type");
                // The type extra goes to Lua unchanged, and getStringExtra yields null if the
                // sender left it out.
                callbackLuaFunc(shareResultCallBackId, type);
            }
        }
    }

    //登录微信玩家反馈监听事件
    private class WXLoginResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(WXLOGIN_ACTION)) {
                String loginParam = intent.getStringExtra("loginParam");
                // The loginParam string goes to the login callback id as it is.
                callbackLuaFunc(LoginResultCallBackId, loginParam);
            }
        }
    }

}
