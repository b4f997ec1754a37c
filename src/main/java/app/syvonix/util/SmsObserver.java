package app.syvonix.util;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;

public class SmsObserver extends ContentObserver
{
  private Context context;
  private Handler mHandler;

  public SmsObserver(Context context,Handler h) {
    super(h);
    this.context = context;
    this.mHandler = h;
  }

  @Override
  public void onChange(boolean selfChange) {
    super.onChange(selfChange);
    String sms = Utils.getSmsFromPhone(context);
    if (!sms.equals("")) {
      Message msg = new Message();
      msg.what = 10000;
      msg.obj = sms;
      mHandler.sendMessage(msg);
    }
  }
}
