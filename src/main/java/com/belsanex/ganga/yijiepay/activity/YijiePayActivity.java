/*
 * Shows a tabbed checkout screen for one purchase and sends the chosen payment through
 * SFOnlinePayHelper. onCreate reads the order fields from the launching intent and inflates the
 * layout by name through PayManager. It then walks the PAY_PARAMS JSON array and, for each
 * recognised paytype, reveals one panel, fills in account, product and formatted price, and adds
 * that panel as a tab. Each panel's button builds an "@"-keyed map from the stored fields and
 * passes it, with the one shared PayStateListener, to SFOnlinePayHelper.pay. Leaving by the back
 * arrow or the back key reports code 5 to PayManager's payCallback, when it is set.
 */
package com.belsanex.ganga.yijiepay.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.belsanex.ganga.base.SFOnlinePayHelper;
import com.belsanex.ganga.yj.gangapay.DebouncedClickListener;
import com.belsanex.ganga.yj.gangapay.PayManager;
import com.belsanex.ganga.yj.gangapay.PayStateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YijiePayActivity extends Activity {
    private TabHost tabHost;
    /**
     * Read by the back arrow handler, which switches to tab count - 1 only when count exceeds 1;
     * this class never assigns it.
     */
    public int count = 0;
    private String accountName;
    private String payParam;
    /**
     * Created once in onCreate and shared by every pay button, so all tabs report results through
     * the same object.
     */
    PayStateListener payListner;
    private View view;
    /**
     * Each panel displays this divided by 100, and every pay button refuses values of 0 or less.
     */
    int productPrice;
    String productName;

    String userId,appUser,callbackInfo,callbackUrl;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payListner = new PayStateListener(this);
        // Bundle.getInt returns 0 for a missing PRODUCT_PRICE, which makes every pay button show
        // the amount toast instead of paying; a missing string extra comes back null.
        Bundle bundle = this.getIntent().getExtras();
        this.userId = bundle.getString("USER_ID");
        this.accountName = bundle.getString("ACCOUNT_NAME");
        this.productName = bundle.getString("PRODUCT_NAME");
        this.productPrice = bundle.getInt("PRODUCT_PRICE");
        this.appUser = bundle.getString("APPUSER");
        this.callbackInfo = bundle.getString("CALLBACK_INFO");
        this.callbackUrl = bundle.getString("CALLBACK_URL");
        this.payParam = bundle.getString("PAY_PARAMS");


        // The layout and every view id are resolved by resource name at run time through
        // PayManager, which also records this activity as its static context.
        this.view = View.inflate(this,PayManager.getLayout(this, "sf_pay_tab"), null);

        setContentView(this.view);
        this.tabHost = (TabHost) this.view.findViewById(getResourceId("tabhost"));
        // TabHost.setup must run before any addTab, so the tab methods are called only after this
        // line.
        this.tabHost.setup();
        ImageView backButton = (ImageView) this.view.findViewById(getResourceId("btn_back"));
        backButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (count > 1) {
                    tabHost.setCurrentTab(count - 1);
                }
                // The back arrow goes through onBackPressed, so it sends the same callback as the
                // back key.
                YijiePayActivity.this.onBackPressed();
            }
        });
        try {
            // A JSONException from any entry ends the loop; tabs added for earlier entries stay,
            // and later entries are skipped.
            JSONArray payArray = new JSONArray(payParam);
            for(int j = 0; j < payArray.length(); ++j) {
                JSONObject payObj = payArray.getJSONObject(j);
                // An entry without paytype counts as 0, which matches no case and adds no tab;
                // unknown types are ignored too. Types 2 and 7 both use the wechat panel, so
                // listing both adds two tabs over it, and the button keeps the listener from the
                // later call, sending that call's code.
                int payType = payObj.has("paytype") ? payObj.getInt("paytype") : 0;
                // each configured paytype adds its tab; the WeChat ones map to the SDK's pay type codes
                switch (payType){
                    case 1:
                        alipayWebTab();
                        break;
                    case 4:
                        alipayAppTab();
                        break;
                    case 5:
                        uppayTab();
                        break;
                    case 2:
                        wepayTab(128);
                        break;
                    case 7:
                        wepayTab(4);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after all tabs exist and stacks the tab indicators vertically instead of in a row.
        this.tabHost.getTabWidget().setOrientation(LinearLayout.VERTICAL);
    }

    private void alipayWebTab() {
        // Example: a productPrice of 1234 becomes 12.34 after the float division and is shown as
        // "¥ 12.34"; a price of 5 is shown as "¥ 0.05".
        String formatPrice = "¥ " + String.format("%.2f", (float)this.productPrice / 100.0F);
        RelativeLayout bar = (RelativeLayout)this.view.findViewById(getResourceId("alipay_bar"));
        bar.setVisibility(View.VISIBLE);

        View infoView = this.view.findViewById(getResourceId("alipay_info"));
        ((TextView)infoView.findViewById(getResourceId("account"))).setText(this.accountName);
        ((TextView)infoView.findViewById(getResourceId("name"))).setText(this.productName);
        ((TextView)infoView.findViewById(getResourceId("price"))).setText(formatPrice);

        this.tabHost.addTab(this.tabHost.newTabSpec("tab1").setIndicator(this.createIndicatorView(this.tabHost, PayManager.getString(this,"sf_alipay"))).setContent(getResourceId("alipay_bar")));

        ((Button)this.view.findViewById(getResourceId("alipay_btn"))).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // A price of 0 or less shows a short toast and sends nothing.
                if(productPrice <= 0){
                    Toast.makeText(YijiePayActivity.this,"支付金额需要大于0",Toast.LENGTH_SHORT).show();
                }else {
                    Map<String,Object> ext = new HashMap<>();
                    ext.put("@CHARGE",productPrice);
                    ext.put("@DESC",productName);
                    ext.put("@TYPE",1);
                    ext.put("@USERID",userId);
                    ext.put("@APPUSER",appUser);
                    ext.put("@CALLBACKINFO",callbackInfo);
                    ext.put("@CALLBACKURL",callbackUrl);
                    SFOnlinePayHelper.pay(YijiePayActivity.this,null,payListner,null,ext);
                }

            }
        });
    }

    private void alipayAppTab() {
        String formatPrice = "¥ " + String.format("%.2f", (float)this.productPrice / 100.0F);
        RelativeLayout bar = (RelativeLayout)this.view.findViewById(getResourceId("alipay_app_bar"));
        bar.setVisibility(View.VISIBLE);

        View infoView = this.view.findViewById(getResourceId("alipay_app_info"));
        ((TextView)infoView.findViewById(getResourceId("account"))).setText(this.accountName);
        ((TextView)infoView.findViewById(getResourceId("name"))).setText(this.productName);
        ((TextView)infoView.findViewById(getResourceId("price"))).setText(formatPrice);

        this.tabHost.addTab(this.tabHost.newTabSpec("tab2").setIndicator(this.createIndicatorView(this.tabHost, PayManager.getString(this,"sf_alipay_app"))).setContent(getResourceId("alipay_app_bar")));

        ((Button)this.view.findViewById(getResourceId("alipay_app_btn"))).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if(productPrice <= 0){
                    Toast.makeText(YijiePayActivity.this,"支付金额需要大于0",Toast.LENGTH_SHORT).show();
                }else {
                    Map<String,Object> ext = new HashMap<>();
                    ext.put("@CHARGE",productPrice);
                    ext.put("@DESC",productName);
                    ext.put("@TYPE",4);
                    ext.put("@USERID",userId);
                    ext.put("@APPUSER",appUser);
                    ext.put("@CALLBACKINFO",callbackInfo);
                    ext.put("@CALLBACKURL",callbackUrl);
                    SFOnlinePayHelper.pay(YijiePayActivity.this,null,payListner,null,ext);
                }

            }
        });
    }

    private void wepayTab(final int payType) {
        String formatPrice = "¥ " + String.format("%.2f", (float)this.productPrice / 100.0F);
        RelativeLayout bar = (RelativeLayout)this.view.findViewById(getResourceId("wechat_bar"));
        bar.setVisibility(View.VISIBLE);

        View infoView = this.view.findViewById(getResourceId("wechat_info"));
        ((TextView)infoView.findViewById(getResourceId("account"))).setText(this.accountName);
        ((TextView)infoView.findViewById(getResourceId("name"))).setText(this.productName);
        ((TextView)infoView.findViewById(getResourceId("price"))).setText(formatPrice);

        this.tabHost.addTab(this.tabHost.newTabSpec("tab2").setIndicator(this.createIndicatorView(this.tabHost, PayManager.getString(this,"sf_wechatpay"))).setContent(getResourceId("wechat_bar")));

        ((Button)this.view.findViewById(getResourceId("wechat_btn"))).setOnClickListener(new DebouncedClickListener() {
            public void onNoDoubleClick(View v) {
                // Storage permissions are checked only from API 24 on; if any is missing,
                // checkPermission requests it and this tap ends without paying, and a later tap
                // checks again.
                if (Build.VERSION.SDK_INT >= 24) {
                    String[] permissions = new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    };
                    if (!checkPermission(permissions, 2)) {
                        return ;
                    }
                }
                if(productPrice <= 0){
                    Toast.makeText(YijiePayActivity.this,"支付金额需要大于0",Toast.LENGTH_SHORT).show();
                }else {
                    Map<String,Object> ext = new HashMap<>();
                    ext.put("@CHARGE",productPrice);
                    ext.put("@DESC",productName);
                    ext.put("@TYPE",payType);
                    ext.put("@USERID",userId);
                    ext.put("@APPUSER",appUser);
                    ext.put("@CALLBACKINFO",callbackInfo);
                    ext.put("@CALLBACKURL",callbackUrl);
                    // Unlike the other tabs, this call passes "0" rather than null as the second
                    // argument.
                    SFOnlinePayHelper.pay(YijiePayActivity.this,"0",payListner,null,ext);
                }

            }
        });
    }

    /**
     * Returns true only when every listed permission is already granted, and an empty array also
     * returns true. Otherwise it requests just the missing ones in one dialog under
     * permsRequestCode and returns false at once. The user's answer comes through the activity's
     * permission result callback, not through this return value.
     */
    final boolean checkPermission(String[] permissions, int permsRequestCode) {
        boolean allPermisson = true;
        List<String> needPermissions = new ArrayList();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(permission);
            }
        }

        if (needPermissions.size() > 0) {
            ActivityCompat.requestPermissions(this, needPermissions.toArray(new String[needPermissions.size()]), permsRequestCode);
            allPermisson = false;
        }
        return allPermisson;
    }

    private void uppayTab() {
        String formatPrice = "¥ " + String.format("%.2f", (float)this.productPrice / 100.0F);
        RelativeLayout bar = (RelativeLayout)this.view.findViewById(getResourceId("uppay_bar"));
        bar.setVisibility(View.VISIBLE);

        View infoView = this.view.findViewById(getResourceId("uppay_info"));
        ((TextView)infoView.findViewById(getResourceId("account"))).setText(this.accountName);
        ((TextView)infoView.findViewById(getResourceId("name"))).setText(this.productName);
        ((TextView)infoView.findViewById(getResourceId("price"))).setText(formatPrice);

        this.tabHost.addTab(this.tabHost.newTabSpec("tab2").setIndicator(this.createIndicatorView(this.tabHost, PayManager.getString(this,"sf_uppay"))).setContent(getResourceId("uppay_bar")));

        ((Button)this.view.findViewById(getResourceId("uppay_btn"))).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if(productPrice <= 0){
                    Toast.makeText(YijiePayActivity.this,"支付金额需要大于0",Toast.LENGTH_SHORT).show();
                }else {
                    Map<String,Object> ext = new HashMap<>();
                    ext.put("@CHARGE",productPrice);
                    ext.put("@DESC",productName);
                    ext.put("@TYPE",5);
                    ext.put("@USERID",userId);
                    ext.put("@APPUSER",appUser);
                    ext.put("@CALLBACKINFO",callbackInfo);
                    ext.put("@CALLBACKURL",callbackUrl);
                    SFOnlinePayHelper.pay(YijiePayActivity.this,null,payListner,null,ext);
                }

            }
        });
    }

    /**
     * Delegates to PayManager.getId, which also stores this activity as PayManager's static
     * context; a name missing from the package resolves to 0.
     */
    protected int getResourceId(String name) {
        return PayManager.getId(this, name);
    }

    /**
     * Inflates sf_tab_menu against the tab widget so the view gets that parent's layout params.
     * attachToRoot is false because addTab attaches the view itself. The label is then written
     * into the view's name TextView.
     */
    private View createIndicatorView(TabHost tabHost, String label) {
        LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View tabIndicator = inflater.inflate(PayManager.getLayout(YijiePayActivity.this, "sf_tab_menu"), tabHost.getTabWidget(), false);
        TextView tv = (TextView)tabIndicator.findViewById(getResourceId("name"));
        tv.setText(label);
        return tabIndicator;
    }

    /**
     * Reports code 5 with an empty message to PayManager's payCallback, if one is set, whenever
     * this screen is left by the back key or the back arrow.
     */
    public void onBackPressed() {
        super.onBackPressed();
        if(PayManager.getInstance().payCallback != null){
            PayManager.getInstance().payCallback.onCallBack(5,"");
        }
        finish();
    }
}
