/*
 * Turns the unbind-phone response into a JSON string holding a "type" and, when the request
 * succeeded, the server's "msg", then hands it to the ResultCallback. Code 1 reports success,
 * while codes 0 and 4 report failure typed "init" and "timeout". Any other result falls through to
 * "networkerror" or "fail". It also holds static helpers: the MIUI version number, a reflective
 * AppOps check that checkFloatWindowPermission calls for MIUI, and a test for whether an intent
 * resolves to an activity.
 */
package com.belsanex.ganga.yj.usercenter;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.util.Log;

import com.belsanex.ganga.yj.pay.Logger;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class UnbindPhoneCallback implements ResponseListener {
   private final ResultCallback callback;

   UnbindPhoneCallback(UserCenterHelper helper, ResultCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void response(boolean success, HttpResponse response, String error) {
      JSONObject json = new JSONObject();
      if(success) {
         int code = response.data.getCode();
         String message = response.getMessage(2);
         Logger.log("checkUnbindPhoneResult: #result=" + code + " #msg=" + message);

         try {
            json.put("msg", message);
            // A JSONException here skips straight to the fallback below, whose object may already
            // hold "msg".
            if(code == 1) {
               json.put("type", "success");
               this.callback.RequestResult(true, json.toString());
               return;
            }

            if(code == 0) {
               json.put("type", "init");
               this.callback.RequestResult(false, json.toString());
               return;
            }

            if(code == 4) {
               json.put("type", "timeout");
               this.callback.RequestResult(false, json.toString());
               return;
            }
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

      // Covers transport failure and codes other than 0, 1 and 4; only an error of exactly
      // "networkerror" gets that type, and a null error is typed "fail".
      if(this.callback != null) {
         if(error != null && error.equals("networkerror")) {
            try {
               json.put("type", "networkerror");
            } catch (JSONException e) {
               e.printStackTrace();
            }

            this.callback.RequestResult(false, json.toString());
         } else {
            try {
               json.put("type", "fail");
            } catch (JSONException e) {
               e.printStackTrace();
            }

            this.callback.RequestResult(false, json.toString());
         }
      }

   }

   public static int getMiuiVersionCode() {
      String version = UserCenterHelper.getSystemProperty("ro.miui.ui.version.name");
      if(version != null) {
         try {
            // Drops the first character of the version name, so "V12" gives 12; a missing property
            // or a non-numeric remainder gives -1.
            return Integer.parseInt(version.substring(1));
         } catch (Exception e) {
            Logger.log("get miui version code error, version : " + version);
            Logger.log(Log.getStackTraceString(e));
         }
      }

      return -1;
   }

   @TargetApi(19)
   public static boolean checkOpAllowed(Context context, int op) {
      boolean allowed = false;
      if(Build.VERSION.SDK_INT >= 19) {
         AppOpsManager appOps = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
         try {
            Method method = AppOpsManager.class.getDeclaredMethod("checkOp", new Class[]{Integer.TYPE, Integer.TYPE, String.class});
            Object[] args = new Object[]{Integer.valueOf(op), Integer.valueOf(Binder.getCallingUid()), context.getPackageName()};
            int mode = ((Integer)method.invoke(appOps, args)).intValue();
            // Mode 0 (MODE_ALLOWED) returns true at once; any other mode reaches the final return
            // with false.
            if(mode == 0) {
               allowed = true;
               return allowed;
            }
         } catch (Exception e) {
            Logger.log(Log.getStackTraceString(e));
            return false;
         }
      } else {
         Logger.log("Below API 19 cannot invoke!");
         return false;
      }

      return allowed;
   }

   public static boolean canResolveIntent(Intent intent, Context context) {
      boolean resolvable = false;
      // MATCH_DEFAULT_ONLY limits the query to activities that accept the default category; a null
      // intent gives false.
      if(intent != null && context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
         resolvable = true;
      }

      return resolvable;
   }
}
