package com.belsanex.ganga.yijiepay;

/**
 * What the pay and recharge screens show and send: product, user, callback and the
 * virtual-currency settings read from the pay config.
 */
public class YijiePayInfo {
    public String accountName;
    public String productName;
    public String productDesc;
    public int productPrice;
    public String userId;
    public String appUser;
    public String callbackInfo;
    public String callbackURL;
    public String payParams;
    public long balance;
    public int rechargeRate;
    public int consumeRate;
    public String vcName;
    public String orderId;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setRechargeRate(int rechargeRate) {
        this.rechargeRate = rechargeRate;
    }

    public int getRechargeRate() {
        return rechargeRate;
    }

    public void setConsumeRate(int consumeRate) {
        this.consumeRate = consumeRate;
    }

    public int getConsumeRate() {
        return consumeRate;
    }

    public void setVCName(String vcName) {
        this.vcName = vcName;
    }
}
