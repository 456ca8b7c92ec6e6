package com.belsanex.ganga.yj.usercenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.os.RemoteException;

import com.belsanex.ganga.usercenter.SFUserCenter;
import com.belsanex.ganga.yj.pay.Logger;

public final class FloatPermissionTask implements Runnable
{
  private SFUserCenter activity;
  private final Activity activityRef;
  
  public FloatPermissionTask(SFUserCenter paramSFUserCenter, Activity paramActivity)
  {
    this.activity = paramSFUserCenter;
    this.activityRef = paramActivity;
  }
  
  @Override
  public final void run()
  {
    boolean bool = false;
    Activity localActivity = this.activityRef;
    Logger.log("applyPermission Build.VERSION.SDK_INT : " + Build.VERSION.SDK_INT);
    if (Build.VERSION.SDK_INT < 23)
    {
      if (UserCenterHelper.isMiui()) {
        bool = UserCenterHelper.showConfirmDialog(localActivity, new MiuiPermissionListener(localActivity));
      } else if (UserCenterHelper.isFlyme()) {
        bool = UserCenterHelper.requestFloatWindowPermission(localActivity);
      } else if (UserCenterHelper.isHuawei()) {
        bool = UserCenterHelper.showConfirmDialog(localActivity, new HuaweiPermissionListener(localActivity));
      } else if (UserCenterHelper.isQihoo()) {
        bool = UserCenterHelper.showConfirmDialog(localActivity, new QikuPermissionListener(localActivity));
      } else if (UserCenterHelper.isOppo()) {
        bool = UserCenterHelper.showConfirmDialog(localActivity, new OppoPermissionListener(localActivity));
      }
    }
    else
    {
      Logger.log("commonROMPermissionApply===111");
      Logger.log("commonROMPermissionApply===222");
      if (UserCenterHelper.isFlyme())
      {
        bool = UserCenterHelper.requestFloatWindowPermission(localActivity);
      }
      else
      {
        Logger.log("commonROMPermissionApply===333");
        if (Build.VERSION.SDK_INT >= 23)
        {
          Logger.log("commonROMPermissionApply===444");
          bool = UserCenterHelper.showConfirmDialog(localActivity, new OverlayPermissionListener(localActivity));
        }
        else
        {
          Logger.log("commonROMPermissionApply===555");
          Logger.log("commonROMPermissionApply===666");
          bool = true;
        }
      }
    }
    Logger.log("commonROMPermissionApply===2222 " + bool);
    Logger.log("result=== " + bool);
    if (!bool)
    {
      AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.activityRef);
      localBuilder.setTitle("悬浮窗权限");
      localBuilder.setMessage("请在设置中打开该应用的悬浮窗权限！");
      localBuilder.setPositiveButton("确认", new SettingsClickListener(this, this.activityRef));
      localBuilder.setNegativeButton("取消", new DismissClickListener(this));
      localBuilder.create().show();
    }
    else if (this.activity.mSFService != null)
    {
      try
      {
        Logger.log("mSFService.showFloatingView()");
        this.activity.mSFService.showFloatingView();
      }
      catch (RemoteException localRemoteException)
      {
        localRemoteException.printStackTrace();
      }
    }
  }
}
