package com.belsanex.ganga.yijiepay.activity;

/**
 * The recharge screen that PayManager.startYijieRecharge opens: the same extras, tabs and results
 * as the pay screen.
 */
public class YijieRechargeActivity extends YijiePayActivity {
}
