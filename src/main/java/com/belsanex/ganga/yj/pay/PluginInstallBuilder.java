package com.belsanex.ganga.yj.pay;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The settings of the plugin install prompt; SFPayInterface.checkPlugin makes a PluginDialog from them.
 */
public class PluginInstallBuilder {

    public Activity context;

    public String title = null;

    public String message = null;

    public String positiveText = null;

    public DialogInterface.OnClickListener positiveListener = null;

    public String negativeText = null;

    public DialogInterface.OnClickListener negativeListener = null;

    public boolean cancelable = true;

    public PluginInstallBuilder(Activity context) {
        this.context = context;
    }
}
