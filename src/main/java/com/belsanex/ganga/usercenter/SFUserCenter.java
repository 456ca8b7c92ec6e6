/*
 * A lazily created singleton holds the last activity passed in and the service interface once
 * bound. showFloatingView binds on first use and lets onServiceConnected carry on, or goes
 * straight to onServiceReady when already connected. The cast on connect relies on SFService
 * returning its in-process binder.
 */
package com.belsanex.ganga.usercenter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.belsanex.ganga.yj.pay.Logger;
import com.belsanex.ganga.yj.usercenter.FloatPermissionTask;
import com.belsanex.ganga.yj.usercenter.UserCenterHelper;

// Binds the floating-button service and shows the button once the floating-window permission is
// there; without it, FloatPermissionTask asks for it on the UI thread.
public class SFUserCenter
  implements ServiceConnection
{
  private static SFUserCenter instance;
  public ISFService mSFService;
  /**
   * The latest activity given; onServiceReady uses it for the permission check and the UI-thread
   * task, so a call made before connecting uses whichever activity came last.
   */
  private Activity activity;
  
  public static SFUserCenter getInstance()
  {
    if (instance == null) {
      instance = new SFUserCenter();
    }
    return instance;
  }
  
  public void showFloatingView(Activity activity)
  {
    this.activity = activity;
    if (this.mSFService == null) {
      // Bound through the application context, so the binding is not tied to this activity.
      activity.getApplicationContext().bindService(new Intent(activity, SFService.class), this, Context.BIND_AUTO_CREATE);
    } else {
      onServiceReady();
    }
  }
  
  @Override
  public void onServiceConnected(ComponentName name, IBinder service)
  {
    this.mSFService = (ISFService)service;
    onServiceReady();
  }
  
  @Override
  public void onServiceDisconnected(ComponentName name)
  {
    // Cleared so the next showFloatingView binds again.
    this.mSFService = null;
  }
  
  private void onServiceReady()
  {
    if (!UserCenterHelper.checkFloatWindowPermission(this.activity))
    {
      this.activity.runOnUiThread(new FloatPermissionTask(this, this.activity));
      return;
    }
    try
    {
      this.mSFService.showFloatingView();
    }
    catch (RemoteException e)
    {
      Logger.logError(e);
    }
  }
}
