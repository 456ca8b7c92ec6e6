package com.belsanex.ganga.base;

/**
 * The fields of an order to create.
 */
public class PayInfo {
    public int charge; // 金额(分)
    public String desc = "";
    public String userId = "";
    public String appUser = "";
    public String callbackInfo = "";
    public String callbackUrl = "";
}
