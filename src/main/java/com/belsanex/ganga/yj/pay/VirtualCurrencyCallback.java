/*
 * Turns the gateway's answer to a virtual-currency deduction into a result code for the game's
 * listener, showing a toast when the balance is too low.
 */
package com.belsanex.ganga.yj.pay;

import android.app.Activity;
import android.widget.Toast;

import com.belsanex.ganga.base.YijiePayListener;
import com.belsanex.ganga.utils.IHttpListener;
import com.belsanex.ganga.utils.IPR;

/**
 * Reply to the virtual-currency deduction: status (I32, 0 deducted, 1 balance too low) and the
 * balance left (I64). Deducted answers 2 with the balance left; anything else answers 6.
 */
public class VirtualCurrencyCallback implements IHttpListener {

    private final VirtualCurrency vc;

    private final Activity activity;

    private final YijiePayListener listener;

    public VirtualCurrencyCallback(VirtualCurrency vc, Activity activity, YijiePayListener listener) {
        this.vc = vc;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onResult(int code, IPR reader) {
        if (code != 0) {
            // With no reader the network-failure text is sent; otherwise the server's message is
            // read from the reply.
            listener.onCallBack(6, reader == null ? "网络连接失败" : reader.readUTF8AsStringWithLength(2));
            return;
        }
        // Both fields are read before isBad is checked, so a reply too short to hold them is
        // treated like a low balance and answers 6.
        int status = reader.readI32();
        long balance = reader.readI64();
        Logger.log("VirtualCurrency deduct: #user=" + vc.userId + " #status=" + status + " #balance=" + balance);
        if (status == 0 && !reader.isBad()) {
            // The balance is passed on as decimal text, so 1500 becomes "1500".
            listener.onCallBack(2, String.valueOf(balance));
        } else {
            Toast.makeText(activity, "虚拟币余额不足", Toast.LENGTH_SHORT).show();
            listener.onCallBack(6, "虚拟币余额不足");
        }
    }
}
