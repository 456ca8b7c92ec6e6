/*
 * Ties the pay flow together. A lazily created singleton holds the caller's payCallback and
 * rechargeCallback and the vcSwitch flag that the config listeners set. Static launchers copy a
 * YijiePayInfo into intent extras and open the pay, recharge or currency recharge screen. pay
 * charges directly through SFOnlinePayHelper, and queryBalance asks SFOnlinePayHelper for the
 * user's balance; each passes a result object bound to this manager. The resource helpers store
 * their Context in a static field that getIdentifier then reads, so screens can find layouts,
 * strings and ids by name.
 */
package com.belsanex.ganga.yj.gangapay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belsanex.ganga.base.SFOnlinePayHelper;
import com.belsanex.ganga.base.YijiePayListener;
import com.belsanex.ganga.yijiepay.YijiePayInfo;
import com.belsanex.ganga.yijiepay.activity.CurrencyRechargeActivity;
import com.belsanex.ganga.yijiepay.activity.YijiePayActivity;
import com.belsanex.ganga.yijiepay.activity.YijieRechargeActivity;

import java.util.HashMap;
import java.util.Map;

public class PayManager {

    private static PayManager instance;

    private PayManager() {
    }

    /**
     * Synchronized so that two threads calling at first use cannot create two managers; every
     * caller then shares the same callbacks and vcSwitch.
     */
    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    /**
     * The extra keys written here are the ones YijiePayActivity reads in onCreate, so renaming a
     * key means changing both sides.
     */
    public static void startYijiePay(Activity activity, YijiePayInfo param){
        // The intent is built from the application context but started from the activity, so no
        // new-task flag is needed.
        Intent intent = new Intent(activity.getApplicationContext(), YijiePayActivity.class);
        Bundle extras = new Bundle();
        extras.putString("ACCOUNT_NAME",param.accountName);
        extras.putString("PRODUCT_NAME",param.productName);
        extras.putString("PRODUCT_DESC",param.productDesc);
        extras.putInt("PRODUCT_PRICE",param.productPrice);
        extras.putString("USER_ID",param.userId);
        extras.putString("APPUSER",param.appUser);
        extras.putString("CALLBACK_INFO",param.callbackInfo);
        extras.putString("CALLBACK_URL",param.callbackURL);
        extras.putString("PAY_PARAMS",param.payParams);
        intent.putExtras(extras);
        activity.startActivity(intent);
    }

    public static void startYijieRecharge(Activity activity, YijiePayInfo param){
        Intent intent = new Intent(activity.getApplicationContext(), YijieRechargeActivity.class);
        Bundle extras = new Bundle();
        extras.putString("ACCOUNT_NAME",param.accountName);
        extras.putString("PRODUCT_NAME",param.productName);
        extras.putString("PRODUCT_DESC",param.productDesc);
        extras.putInt("PRODUCT_PRICE",param.productPrice);
        extras.putString("USER_ID",param.userId);
        extras.putString("APPUSER",param.appUser);
        extras.putString("CALLBACK_INFO",param.callbackInfo);
        extras.putString("CALLBACK_URL",param.callbackURL);
        extras.putString("PAY_PARAMS",param.payParams);
        intent.putExtras(extras);
        activity.startActivity(intent);
    }

    /**
     * Unlike the static launchers, this is an instance method. It keeps callback in
     * rechargeCallback before launching and also sends balance, recharge rate and vcName as
     * BALANCE, RECHARGE_RATE and VC_NAME.
     */
    public final void startCurrencyRecharge(Activity activity, YijiePayInfo param,YijiePayListener callback){
        rechargeCallback = callback;
        Intent intent = new Intent(activity.getApplicationContext(), CurrencyRechargeActivity.class);
        Bundle extras = new Bundle();
        extras.putString("ACCOUNT_NAME",param.accountName);
        extras.putString("PRODUCT_NAME",param.productName);
        extras.putString("PRODUCT_DESC",param.productDesc);
        extras.putInt("PRODUCT_PRICE",param.productPrice);
        extras.putString("USER_ID",param.userId);
        extras.putString("APPUSER",param.appUser);
        extras.putString("CALLBACK_INFO",param.callbackInfo);
        extras.putString("CALLBACK_URL",param.callbackURL);
        extras.putLong("BALANCE",param.balance);
        extras.putLong("RECHARGE_RATE",param.rechargeRate);
        extras.putString("VC_NAME",param.vcName);
        extras.putString("PAY_PARAMS",param.payParams);
        intent.putExtras(extras);
        activity.startActivity(intent);
    }

    public final void pay(Activity activity, YijiePayInfo payInfo){
        Map<String, Object> ext = new HashMap<>();
        ext.put("@TYPE", 256);
        ext.put("@CHARGE", payInfo.productPrice);
        ext.put("@DESC", payInfo.productDesc);
        ext.put("@USERID", payInfo.userId);
        ext.put("@APPUSER", payInfo.appUser);
        ext.put("@CALLBACKINFO", payInfo.callbackInfo);
        ext.put("@CALLBACKURL", payInfo.callbackURL);
        ext.put("@RATE", payInfo.consumeRate);
        SFOnlinePayHelper.pay(activity, "0", new PayResultCallback(this), null, ext);
    }

    /**
     * Only starts the query; the balance arrives in BalanceCallback, which receives this manager,
     * the activity and payInfo.
     */
    public final void queryBalance(Activity activity, YijiePayInfo payInfo){
        SFOnlinePayHelper.getBalance(activity, payInfo.userId, new BalanceCallback(this,activity, payInfo));
    }

    /**
     * The order callbacks and config listeners call payCallback without a null check, while
     * YijiePayActivity.onBackPressed checks first.
     */
    public YijiePayListener payCallback;
    public YijiePayListener rechargeCallback;
    /**
     * Stays 0 until a config reply containing vcswitch arrives; the config listeners branch on
     * whether it equals 1.
     */
    public int vcSwitch = 0;

    /**
     * Set by each helper below before calling getIdentifier, so a direct getIdentifier call
     * before any helper finds it null.
     */
    public static Context context;

    // looks up a resource id by type and name in the last context passed to the helpers below
    public static int getIdentifier(String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * If no string of that name exists, getIdentifier returns 0 and getString throws
     * Resources.NotFoundException.
     */
    public static String getString(Context context, String name) {
        PayManager.context = context;
        return context.getResources().getString(getIdentifier("string", name));
    }

    /**
     * Returns the color's resource id, not a resolved color value; getDrawable does the same for
     * drawables.
     */
    public static int getColor(Context context, String name) {
        PayManager.context = context;
        return getIdentifier("color", name);
    }

    public static int getDrawable(Context context, String name) {
        PayManager.context = context;
        return getIdentifier("drawable", name);
    }

    public static int getLayout(Context context, String name) {
        PayManager.context = context;

        return getIdentifier("layout", name);
    }

    public static int getId(Context context, String name) {
        PayManager.context = context;
        return getIdentifier("id", name);
    }
}
