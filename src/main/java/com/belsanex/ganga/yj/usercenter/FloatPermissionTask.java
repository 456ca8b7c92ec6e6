/*
 * Runnable that asks for the floating-window (overlay) permission and then asks the user center's
 * bound service to show its floating view. Below API 23 it picks a ROM-specific confirm dialog by
 * testing MIUI, Flyme, Huawei, Qihoo and Oppo in that order. From API 23 up, Flyme gets the
 * activity-based request and every other ROM gets the overlay-settings dialog. When a prompt was
 * shown it calls showFloatingView at once, without waiting for the user's choice. When none was
 * shown it builds its own alert, whose buttons open overlay settings or simply dismiss.
 */
package com.belsanex.ganga.yj.usercenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.os.RemoteException;

import com.belsanex.ganga.usercenter.SFUserCenter;
import com.belsanex.ganga.yj.pay.Logger;

public final class FloatPermissionTask implements Runnable
{
  private SFUserCenter userCenter;
  private final Activity activity;
  
  public FloatPermissionTask(SFUserCenter userCenter, Activity activity)
  {
    this.userCenter = userCenter;
    this.activity = activity;
  }
  
  @Override
  public final void run()
  {
    // Stays false below API 23 on a ROM that matches none of the five checks, or when
    // showConfirmDialog gets a null activity; either case leads to the fallback alert.
    boolean shown = false;
    Logger.log("applyPermission Build.VERSION.SDK_INT : " + Build.VERSION.SDK_INT);
    if (Build.VERSION.SDK_INT < 23)
    {
      if (UserCenterHelper.isMiui()) {
        shown = UserCenterHelper.showConfirmDialog(activity, new MiuiPermissionListener(activity));
      } else if (UserCenterHelper.isFlyme()) {
        shown = UserCenterHelper.requestFloatWindowPermission(activity);
      } else if (UserCenterHelper.isHuawei()) {
        shown = UserCenterHelper.showConfirmDialog(activity, new HuaweiPermissionListener(activity));
      } else if (UserCenterHelper.isQihoo()) {
        shown = UserCenterHelper.showConfirmDialog(activity, new QikuPermissionListener(activity));
      } else if (UserCenterHelper.isOppo()) {
        shown = UserCenterHelper.showConfirmDialog(activity, new OppoPermissionListener(activity));
      }
    }
    else
    {
      Logger.log("commonROMPermissionApply===111");
      Logger.log("commonROMPermissionApply===222");
      if (UserCenterHelper.isFlyme())
      {
        shown = UserCenterHelper.requestFloatWindowPermission(activity);
      }
      else
      {
        Logger.log("commonROMPermissionApply===333");
        if (Build.VERSION.SDK_INT >= 23)
        {
          Logger.log("commonROMPermissionApply===444");
          shown = UserCenterHelper.showConfirmDialog(activity, new OverlayPermissionListener(activity));
        }
        else
        {
          Logger.log("commonROMPermissionApply===555");
          Logger.log("commonROMPermissionApply===666");
          shown = true;
        }
      }
    }
    Logger.log("commonROMPermissionApply===2222 " + shown);
    Logger.log("result=== " + shown);
    if (!shown)
    {
      AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
      builder.setTitle("悬浮窗权限");
      builder.setMessage("请在设置中打开该应用的悬浮窗权限！");
      builder.setPositiveButton("确认", new SettingsClickListener(this, this.activity));
      builder.setNegativeButton("取消", new DismissClickListener(this));
      builder.create().show();
    }
    else if (this.userCenter.mSFService != null)
    {
      // Reached only when a prompt was shown and the service binder is set; a RemoteException from
      // the remote call is printed and otherwise ignored.
      try
      {
        Logger.log("mSFService.showFloatingView()");
        this.userCenter.mSFService.showFloatingView();
      }
      catch (RemoteException e)
      {
        e.printStackTrace();
      }
    }
  }
}
