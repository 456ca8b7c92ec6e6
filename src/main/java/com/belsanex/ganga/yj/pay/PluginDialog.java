/*
 * An AlertDialog whose buttons are set through static helpers that take the dialog as their first
 * argument. A button's text is only stored, and it is attached when that button's listener is set.
 * So the text setter must run before the listener setter, and a listener given with no text adds
 * no button.
 */
package com.belsanex.ganga.yj.pay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The plugin install prompt. The static setters fill it before show(): a button shows only when
 * its text is set.
 */
public class PluginDialog extends AlertDialog {

    private String positiveText = null;

    private String negativeText = null;

    public PluginDialog(Context context) {
        super(context);
    }

    public static void setDialogTitle(PluginDialog dialog, String title) {
        dialog.setTitle(title);
    }

    public static void setDialogMessage(PluginDialog dialog, String message) {
        dialog.setMessage(message);
    }

    public static void setPositiveText(PluginDialog dialog, String text) {
        dialog.positiveText = text;
    }

    public static void setPositiveListener(PluginDialog dialog, DialogInterface.OnClickListener listener) {
        if (dialog.positiveText != null) {
            // Changing the text after this leaves the label as it is until the listener setter
            // runs again.
            dialog.setButton(BUTTON_POSITIVE, dialog.positiveText, listener);
        }
    }

    public static void setNegativeText(PluginDialog dialog, String text) {
        dialog.negativeText = text;
    }

    public static void setNegativeListener(PluginDialog dialog, DialogInterface.OnClickListener listener) {
        if (dialog.negativeText != null) {
            dialog.setButton(BUTTON_NEGATIVE, dialog.negativeText, listener);
        }
    }
}
