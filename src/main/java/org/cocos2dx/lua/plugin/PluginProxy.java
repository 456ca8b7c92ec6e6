/*
 * A static facade that Lua calls by name. It keeps WX and QQ credentials and share texts in static
 * fields and forwards each request to a single, lazily created HostPluginConnection. Either init
 * or init_newPlugin has to run first, because the other methods dereference connection. Whichever
 * runs first fixes the context and the required plugin version, and later calls only update the
 * static values. Flags and amounts arrive from Lua as text and are parsed here.
 */
package org.cocos2dx.lua.plugin;

import android.app.Activity;
import android.util.Log;

import java.util.Calendar;
import java.util.Hashtable;

import org.cocos2dx.lua.tools.ParseParamString;

public class PluginProxy {
    private static HostPluginConnection connection;
    /**
     * Debounce state for loginToWx: a click within 3000 ms of the last accepted one is dropped.
     */
    private static long lastClickTime = 0L;
    public static final int MIN_CLICK_DELAY_TIME = 3000;

    private static String wx_app_id;
    private static String wx_mch_id;
    private static String wx_api_key;
    private static String qq_app_id;
    private static String shareTitle;
    private static String shareSummary;
    private static String webpage_url;
    private static String wx_secret;
    public static String hostPackageName;

    /**
     * Sets the credentials and share texts but leaves wx_secret untouched, so loginToWx sends
     * whatever init_newPlugin stored there, or null.
     */
    public static void init(Activity context, int pluginServiceVersion, String app_id,
                            String mch_id, String api_key, String qq_app_id, String webpage_url,
                            String shareTitle, String shareSummary, String hostPackageName) {
        wx_app_id = app_id;
        wx_mch_id = mch_id;
        wx_api_key = api_key;

        PluginProxy.qq_app_id = qq_app_id;
        PluginProxy.webpage_url = webpage_url;
        PluginProxy.shareTitle = shareTitle;
        PluginProxy.shareSummary = shareSummary;
        PluginProxy.hostPackageName = hostPackageName;

        if (connection == null) {
            connection = new HostPluginConnection(context, pluginServiceVersion);
        }
    }

    /**
     * Expects semicolon-separated pairs parsed by ParseParamString. A key missing from the string
     * sets its field to null, since Hashtable.get returns null.
     */
    public static void init_ShareData(String str) {
        if (str == null) {
            return;
        }
        Hashtable<String, String> ht = ParseParamString.parse(str, ";");
        if (ht == null) {
            return;
        }
        webpage_url = ht.get("webpage_url");
        shareTitle = ht.get("shareTitle");
        shareSummary = ht.get("shareSummary");
    }

    /**
     * Also overwrites the plugin package and file names on HostPluginConnection before
     * constructing it, so the constructor's first version check uses the new package name. A
     * missing or non-numeric pluginServiceVersion makes parseInt throw after the static fields are
     * already updated.
     */
    public static void init_newPlugin(Activity context, String str) {
        if (str == null) {
            return;
        }
        Hashtable<String, String> ht = ParseParamString.parse(str, ";");
        if (ht == null) {
            return;
        }
        wx_app_id = ht.get("wx_app_id");
        wx_secret = ht.get("wx_secret");
        wx_mch_id = ht.get("wx_mch_id");
        wx_api_key = ht.get("wx_api_key");

        qq_app_id = ht.get("qq_app_id");

        hostPackageName = ht.get("hostPackageName");

        HostPluginConnection.PLUGIN_PACKAGE_NAME = ht.get("plugin_package_name");
        HostPluginConnection.PLUGIN_FILE_NAME = ht.get("plugin_file_name");
        int pluginServiceVersion = Integer.parseInt(ht.get("pluginServiceVersion"));
        if (connection == null) {
            connection = new HostPluginConnection(context, pluginServiceVersion);
        }
    }

    /**
     * 微信退出登录
     */
    public static void loginOutWx() {
        connection.loginOutWx();
    }

    /**
     * 微信登录
     */
    public static void loginToWx() {
        // Example: if a call is accepted at t=10000, a call at 12000 is dropped and one at 13001
        // goes through.
        long time = Calendar.getInstance().getTimeInMillis();
        if (time - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = time;
            connection.loginWx(wx_app_id, wx_secret);
        }
    }

    /**
     * 微信支付。
     *
     * @param orderId    无意义，只是为了和Lua的传参顺序一致。
     * @param payValue   支付金额，这里单位是元。
     * @param sysOrderNo 商户订单号。
     * @param desc       附加信息。
     * @param body       支付描述。
     * @param notify     支付结果通知。
     */
    public static void on_click_wx(String orderId, String payValue, String sysOrderNo, String desc, String body, String notify) {
        // orderId is ignored. The argument order here differs from payByWX, which takes body,
        // attach, order number, amount and notify.
        payByWX(body, desc, sysOrderNo, payValue, notify);
        Log.i("WXPayWrapper", payValue);
    }

    private static void payByWX(String body, String attach, String sysOrderNo, String money, String notify) {
        // Multiplies the amount by 100, so "12" becomes "1200". Only whole numbers parse: "12.5"
        // makes parseInt throw, and amounts above 21474836 overflow int.
        connection.payByWX(wx_app_id, wx_mch_id, wx_api_key, notify, body, attach, sysOrderNo,
                String.valueOf(Integer.parseInt(money) * 100));
    }


    /**
     * 设置分享反馈，不调用，无法得到回调。
     *
     * @param luaCallbackFuncId ：lua回调函数id.
     */
    public static void setShareResultCallback(int luaCallbackFuncId) {
        connection.registerShareResultReceiver(luaCallbackFuncId);
    }

    /**
     * 设置登录微信玩家的反馈，不调用，无法得到回调
     *
     * @param luaCallbackFuncId ：lua回调函数id.
     */
    public static void setWxLoginResultCallback(int luaCallbackFuncId) {
        connection.registerLoginResultReceiver(luaCallbackFuncId);
    }

    /**
     * 分享图片给QQ好友或空间。
     *
     * @param imgPath  ：分享图片路路径
     * @param isQzone: 是否分享到空间(否则分享到好友)。
     */
    public static void shareImgToQQ(String imgPath, String isQzone) {
        // Boolean.parseBoolean yields true only for the text true, ignoring case. The Qzone path
        // sends a web page share with the stored title, url and summary and uses imgPath as the
        // image, while the friend path shares only the image.
        boolean isShareQzone = Boolean.parseBoolean(isQzone);
        if (isShareQzone == true) {
            connection.shareWebPageToQQ(qq_app_id, shareTitle, webpage_url, shareSummary, imgPath, isShareQzone, hostPackageName);
        } else {
            connection.shareImgToQQ(qq_app_id, imgPath, isShareQzone, hostPackageName);
        }
    }

    /**
     * 分享图片给微信好友或朋友圈。
     *
     * @param img_path ：图片资源路径
     * @param isSpace  ：是否分享到朋友圈(否则分享到好友)。
     */
    public static void shareImgToWX(String img_path, String isSpace) {
        // isSpace is parsed the same way, so any other text shares to friends.
        connection.shareImgToWX(wx_app_id, img_path, Boolean.parseBoolean(isSpace), hostPackageName);
    }

    /**
     * 分享链接给Qq好友或空间。
     *
     * @param content  ：分享显示的图片地址。
     * @param isQzone: 是否分享到空间(否则分享到好友)。
     */
    public static void shareWebPageToQQ(String content, String isQzone) {
        // content is sent as the image url of the page share.
        connection.shareWebPageToQQ(qq_app_id, shareTitle, webpage_url, shareSummary, content, Boolean.parseBoolean(isQzone), hostPackageName);
    }

    /**
     * 分享链接给微信好友或朋友圈。
     *
     * @param img_path ：用于网络分享图标的图片资源路径。
     * @param isSpace  ：是否分享到朋友圈(否则分享到好友)。
     */
    public static void shareWebPageToWX(String img_path, String isSpace) {
        // shareTitle and shareSummary fill firstText and secondText, which HostPluginConnection
        // swaps for timeline shares.
        connection.shareWebPageToWX(wx_app_id, img_path, webpage_url, shareTitle, shareSummary, Boolean.parseBoolean(isSpace), hostPackageName);
    }

}
