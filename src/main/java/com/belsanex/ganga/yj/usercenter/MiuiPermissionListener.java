/*
 * After the user confirms, picks a MIUI permission screen for this app by the MIUI version code
 * and starts it only if something resolves the intent, logging otherwise. Declining does nothing.
 */
package com.belsanex.ganga.yj.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.belsanex.ganga.yj.pay.Logger;

// MIUI: V5 the app's details, V6/V7 and V8 on the permission editor of the security centre.
final class MiuiPermissionListener
  implements ConfirmResultCallback
{
  private final Activity activity;
  
  MiuiPermissionListener(Activity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void confirmResult(boolean confirmed)
  {
    if (!confirmed) {
      return;
    }
    int versionCode = UnbindPhoneCallback.getMiuiVersionCode();
    Intent intent;
    // Version 5 uses the standard application details screen for this package; codes below 5 match
    // no branch and only log.
    if (versionCode == 5)
    {
      intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
      intent.setData(Uri.fromParts("package", this.activity.getPackageName(), null));
    }
    else if (versionCode >= 6)
    {
      intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
      // Code 8 and above get PermissionsEditorActivity, 6 and 7 AppPermissionsEditorActivity; for
      // example code 7 gives the latter.
      intent.setClassName("com.miui.securitycenter", versionCode >= 8 ? "com.miui.permcenter.permissions.PermissionsEditorActivity" : "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
      intent.putExtra("extra_pkgname", this.activity.getPackageName());
    }
    else
    {
      Logger.log("this is a special MIUI rom version, its version code " + versionCode);
      return;
    }
    // Set after the branches so both kinds of intent get NEW_TASK.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // There is no try block here, so the resolution check is what keeps startActivity from meeting
    // an unresolvable intent.
    if (UnbindPhoneCallback.canResolveIntent(intent, this.activity)) {
      this.activity.startActivity(intent);
    } else {
      Logger.log("Intent is not available! " + intent);
    }
  }
}
