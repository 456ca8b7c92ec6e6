package com.hsifwons.agnag.online.wx.api;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.belsanex.ganga.yj.pay.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Versions of the WeChat secure-pay plugin (a separate app): the one installed and the one shipped
 * in the assets. The shipped version is read from the asset VERSION_ASSET, which holds the version
 * code of the bundled plugin as text.
 */
public class WXPluginHelper {

    public static final String PLUGIN_PACKAGE = "com.hsifwons.agnag.online.wx";

    public static final String VERSION_ASSET = "routes_wxplugin.ver";

    /** Version code of the installed plugin, 0 when it is not installed. */
    public static int getVersionCode(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(PLUGIN_PACKAGE, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** Version code of the plugin shipped in the assets, 0 when it cannot be read. */
    public static int getApkVersionCode(Activity activity) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getAssets().open(VERSION_ASSET)));
            try {
                return Integer.parseInt(reader.readLine().trim());
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            Logger.logError(e);
            return 0;
        }
    }
}
