package com.belsanex.ganga.base;

import android.app.Activity;
import android.app.ProgressDialog;

import com.belsanex.ganga.yj.pay.ByteCodec;
import com.belsanex.ganga.yj.pay.CreateOrderTask;
import com.belsanex.ganga.yj.pay.OrderRequest;
import com.belsanex.ganga.yj.pay.PacketBuilder;
import com.belsanex.ganga.yj.pay.PayConfig;
import com.belsanex.ganga.yj.pay.PayConstants;
import com.belsanex.ganga.yj.pay.PayRequest;
import com.belsanex.ganga.yj.pay.RequestHeader;

class CreateOrderRunnable
  implements Runnable
{
  private final Activity activity;
  private final DoAfter listener;
  private final PayInfo payItem;

  CreateOrderRunnable(Activity activity, DoAfter listener, PayInfo payItem)
  {
    this.activity = activity;
    this.listener = listener;
    this.payItem = payItem;
  }

  @Override
  public void run()
 {
    CreateOrderTask task = new CreateOrderTask();
    task.dialog = new ProgressDialog(this.activity);
    task.dialog.setCancelable(false);
    task.dialog.setMessage("正在产生订单号");
    task.dialog.show();
    task.listener = this.listener;
    try
    {
      PacketBuilder builder = new PacketBuilder(true);
      builder.add(new RequestHeader());
      builder.add(new OrderRequest(this.payItem, "", ""));
      byte[] body = ByteCodec.encode(builder.build(), PayConstants.CODEC_KEY, IUtils.getRandom());
      PayRequest request = new PayRequest(new String(PayConfig.URL), task.url, task, IUtils.getMainHandler());
      request.setField(PayRequest.BODY, body);
      if (task.requester.send(request, true) != null)
        return;
    }
    catch (Exception e)
    {
    }
    task.afterFailed("", null);
  }
}
