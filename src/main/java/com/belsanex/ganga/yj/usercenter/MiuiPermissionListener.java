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
  
  MiuiPermissionListener(Activity paramActivity)
  {
    this.activity = paramActivity;
  }
  
  @Override
  public final void confirmResult(boolean paramBoolean)
  {
    if (!paramBoolean) {
      return;
    }
    int i = UnbindPhoneCallback.getMiuiVersionCode();
    Intent localIntent;
    if (i == 5)
    {
      localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
      localIntent.setData(Uri.fromParts("package", this.activity.getPackageName(), null));
    }
    else if (i >= 6)
    {
      localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
      localIntent.setClassName("com.miui.securitycenter", i >= 8 ? "com.miui.permcenter.permissions.PermissionsEditorActivity" : "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
      localIntent.putExtra("extra_pkgname", this.activity.getPackageName());
    }
    else
    {
      Logger.log("this is a special MIUI rom version, its version code " + i);
      return;
    }
    localIntent.setFlags(268435456);
    if (UnbindPhoneCallback.canResolveIntent(localIntent, this.activity)) {
      this.activity.startActivity(localIntent);
    } else {
      Logger.log("Intent is not available! " + localIntent);
    }
  }
}
