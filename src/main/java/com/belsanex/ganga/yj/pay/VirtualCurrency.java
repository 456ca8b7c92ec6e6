package com.belsanex.ganga.yj.pay;

import java.util.Map;

/**
 * The virtual-currency payment in progress: amount in fen (@CHARGE), consume rate (@RATE, virtual
 * currency per yuan) and the user (@USERID).
 */
public class VirtualCurrency {

    private static VirtualCurrency instance = null;

    public int amount = 0;

    public int rate = 0;

    public String userId = "";

    public static synchronized VirtualCurrency instance() {
        if (instance == null) {
            instance = new VirtualCurrency();
        }
        return instance;
    }

    public void setPayInfo(Map info) {
        amount = info.containsKey("@CHARGE") ? ((Integer) info.get("@CHARGE")).intValue() : 0;
        rate = info.containsKey("@RATE") ? ((Integer) info.get("@RATE")).intValue() : 0;
        userId = info.containsKey("@USERID") ? (String) info.get("@USERID") : "";
    }
}
