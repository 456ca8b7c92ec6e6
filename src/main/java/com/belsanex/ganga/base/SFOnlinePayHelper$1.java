package com.belsanex.ganga.base;

import android.app.Activity;
import android.app.ProgressDialog;

import com.belsanex.ganga.yj.pay.ByteCodec;
import com.belsanex.ganga.yj.pay.OrderRequest;
import com.belsanex.ganga.yj.pay.PacketBuilder;
import com.belsanex.ganga.yj.pay.PayConfig;
import com.belsanex.ganga.yj.pay.PayRequest;
import com.belsanex.ganga.yj.pay.PayTask2;
import com.belsanex.ganga.yj.pay.RequestHeader;

class SFOnlinePayHelper$1
  implements Runnable
{
  private final Activity activity;
  private final DoAfter listener;
  private final PayInfo payItem;

  SFOnlinePayHelper$1(Activity paramActivity, DoAfter paramDoAfter, PayInfo paramPayInfo)
  {
    this.activity = paramActivity;
    this.listener = paramDoAfter;
    this.payItem = paramPayInfo;
  }

  @Override
  public void run()
 {
    PayTask2 task = new PayTask2();
    Activity localActivity = this.activity;
    DoAfter localDoAfter = this.listener;
    PayInfo localPayInfo = this.payItem;
    task.dialog = new ProgressDialog(localActivity);
    task.dialog.setCancelable(false);
    task.dialog.setMessage("正在产生订单号");
    task.dialog.show();
    task.listener = localDoAfter;
    try
    {
      PacketBuilder localPacketBuilder = new PacketBuilder(true);
      RequestHeader localRequestHeader = new RequestHeader();
      localPacketBuilder.add(localRequestHeader);
      localPacketBuilder.add(new OrderRequest(localPayInfo, "", ""));
      byte[] arrayOfByte = ByteCodec.encode(localPacketBuilder.build(), 7, IUtils.getRandom());
      PayRequest localPayRequest = new PayRequest(new String(PayConfig.URL), task.url, task, IUtils.getMainHandler());
      localPayRequest.setField(PayRequest.BODY, arrayOfByte);
      if (task.requester.send(localPayRequest, true) != null)
        return;
    }
    catch (Exception localException)
    {
    }
    task.afterFailed("", null);
  }
}
