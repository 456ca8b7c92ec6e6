/*
 * Binding returns a new in-process LocalBinder, whose showFloatingView adds the overlay view at
 * most once. The view stays referenced in floatingView until onDestroy removes it from the window
 * manager.
 */
package com.belsanex.ganga.usercenter;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.belsanex.ganga.yj.pay.Logger;
import com.belsanex.ganga.yj.usercenter.UserCenterHelper;

// The SDK's floating-button service: the button is a plain placeholder view added through the
// WindowManager over the other apps' windows.
public class SFService
  extends Service
{
  /**
   * Non-null only while the view is attached; this is what stops addFloatingView from adding a
   * second one.
   */
  View floatingView;
  
  @Override
  public IBinder onBind(Intent intent)
  {
    return new LocalBinder();
  }
  
  @Override
  public void onDestroy()
  {
    if (this.floatingView != null)
    {
      ((WindowManager)getSystemService(WINDOW_SERVICE)).removeView(this.floatingView);
      this.floatingView = null;
    }
    super.onDestroy();
  }
  
  final void addFloatingView()
  {
    // Without the floating-window permission the window manager refuses the view.
    if ((this.floatingView != null) || (!UserCenterHelper.checkFloatWindowPermission(this))) {
      return;
    }
    // 48 dp in pixels: at density 2.0 the square is 96 px per side.
    int size = (int)(48.0F * getResources().getDisplayMetrics().density);
    // API 26 and later only allow TYPE_APPLICATION_OVERLAY for app overlays; older versions use
    // TYPE_PHONE. FLAG_NOT_FOCUSABLE leaves key input to the windows below.
    WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size, Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
    params.gravity = Gravity.LEFT | Gravity.TOP;
    View view = new View(this);
    view.setBackgroundColor(0xCC3F7FBF);
    ((WindowManager)getSystemService(WINDOW_SERVICE)).addView(view, params);
    // Set only after addView returns, so a throwing addView leaves the field null.
    this.floatingView = view;
    Logger.log("SFService floating view shown");
  }
  
  final class LocalBinder
    extends Binder
    implements ISFService
  {
    @Override
    public void showFloatingView()
    {
      addFloatingView();
    }
  }
}
