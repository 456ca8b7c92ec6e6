package com.belsanex.ganga.yj.pay;

import android.app.Activity;

import com.belsanex.ganga.base.SFPayInterface;
import com.hsifwons.agnag.online.wx.api.WXPluginHelper;

import java.util.Map;

/**
 * Pays through the WeChat secure-pay plugin: the WeChat order goes to the plugin app instead of
 * WeChat; the result reaches SFPayInterface's listener.
 */
public class PluginPayManager {

    private static PluginPayManager instance = null;

    public static synchronized PluginPayManager instance() {
        if (instance == null) {
            instance = new PluginPayManager();
        }
        return instance;
    }

    public void pay(Activity act, Map info) {
        WXPayManager.instance().order(act, SFPayInterface.instance().getCallbackListener(), info,
                WXPluginHelper.PLUGIN_PACKAGE);
    }
}
