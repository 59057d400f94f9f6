/*
 * Sends a registration text message and reports how it went through MsgSendCallback. It checks for
 * a SIM, takes a vsign and message text from RequestManager, and splits the text into parts. Each
 * part is sent to IConfig.smst with shared sent and delivered PendingIntents, and a 60 s timeout
 * is started per part. Two receivers then wait for the sent and delivered broadcasts, checking a
 * random per-process token. The timeout task and the sent receiver coordinate through the two
 * flags, so a late success after a timeout is not reported.
 */
package com.ralrotia.core;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.telephony.SmsManager;

import com.ralrotia.utils.LogUtil;
import com.ralrotia.utils.Util;

import java.util.List;
import java.util.UUID;

/**
 * 短信发送控制
 */
public class MsgController
{
    private Context context;
    private RequestManager requestManager;
    /**
     * Set by the sent receiver on a failed result; the timeout task reads it so it does not report
     * a second failure.
     */
    boolean isSmsSendError =false;
    /**
     * Set when a timeout fires; a later RESULT_OK then does not call sendSuccess.
     */
    boolean isSmsSendTimeout =false;
    /**
     * 60 000 ms per part.
     */
    private final long SMS_SEND_TIMEOUT = 60*1000;
    /**
     * Binds to the creating thread's looper, so the controller must be made on a thread that has one.
     */
    private final Handler timeoutHandler = new Handler();
    private static final String SMS_TOKEN_EXTRA = "sms_token";
    /**
     * Static, so it is made once per process; broadcasts without this exact value are ignored.
     */
    private static final String SMS_TOKEN = UUID.randomUUID().toString();

    /**
     * True only when the intent carries this process's token.
     */
    private static boolean isOwnResult(Intent intent)
    {
        return intent != null && SMS_TOKEN.equals(intent.getStringExtra(SMS_TOKEN_EXTRA));
    }

    public MsgController(Context context)
    {
        this.context = context;
        // Supplies the vsign and message text used by sendRegMsg.
        this.requestManager = new RequestManager(context);
    }

    /**
     * @param callback 短信发送的回调
     */
    public void sendRegMsg(final MsgSendCallback callback)
    {
        //检测是否有sim卡
        if(!Util.isSIMCardAvailable(context))
        {
            // With no usable SIM, the callback gets sendFailed(-1) and nothing is sent.
            LogUtil.e("短信发送，sendFailed,SIM卡不可用");
            if (callback != null)
            {
                callback.sendFailed(-1);
            }
            return;
        }
        // Expects vsign at index 0 and the text at index 1; a null or shorter array returns with
        // no callback at all.
        String[] msgs=requestManager.constructVsignAndMsg();//短信
        if(msgs!=null && msgs.length >= 2)
        {
            final String vsign =msgs[0];
            String smsContent =msgs[1];
            SmsManager smsManager = SmsManager.getDefault();
            // Long content is split into parts that share the same sent and delivered
            // PendingIntents; each receiver takes the first result and then unregisters.
            List<String> msglist=smsManager.divideMessage(smsContent);
            Intent requestIntent = new Intent("SENT_SMS_ACTION");
            // Limits both broadcasts to this app's package.
            requestIntent.setPackage(context.getPackageName());
            requestIntent.putExtra(SMS_TOKEN_EXTRA, SMS_TOKEN);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per action and
            // refreshes its extras on each call.
            PendingIntent requestPI = PendingIntent.getBroadcast(context, 0, requestIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Intent responseIntent = new Intent("DELIVERED_SMS_ACTION");
            responseIntent.setPackage(context.getPackageName());
            responseIntent.putExtra(SMS_TOKEN_EXTRA, SMS_TOKEN);
            PendingIntent responsePI = PendingIntent.getBroadcast(context, 0, responseIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            try
            {
                for(String msg: msglist)
                {
                    String phone_number = IConfig.smst;
                    // Cleared before each part is sent.
                    isSmsSendTimeout = false;
                    LogUtil.e("--> send msg: " + msg +" -to " + phone_number);
                    smsManager.sendTextMessage(""+phone_number, null, msg, requestPI, responsePI);
                    // Cancelled once the send result arrives.
                    timeoutHandler.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            isSmsSendTimeout = true;
                            LogUtil.e("短信发送超时，请检查SIM是否能正常使用");
                            if(!isSmsSendError && callback != null)
                            {
                                callback.sendFailed(1);
                            }
                        }
                    }, SMS_SEND_TIMEOUT);
                }

            }
            catch(Exception e)
            {
                e.printStackTrace();
                // A send exception reports sendFailed(-1) and returns before any receiver is
                // registered.
                if (callback != null)
                {
                    callback.sendFailed(-1);
                }
                return;
            }
            // 注册消息发送结果的BroadcastReceiver
            context.registerReceiver(new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context _context, Intent _intent)
                {
                    if (!isOwnResult(_intent))
                    {
                        return;
                    }
                    // Cancels every pending timeout task on this handler, whichever part posted
                    // it.
                    timeoutHandler.removeCallbacksAndMessages(null);
                    context.unregisterReceiver(this);
                    System.out.println("--> send msg result: "+this.getResultCode());
                    switch (this.getResultCode())
                    {
                        case Activity.RESULT_OK:
                            LogUtil.e("短信发送，sendSuccess");
                            isSmsSendError=false;
                            // Success is reported only if no timeout fired first, since the
                            // timeout already reported sendFailed(1).
                            if (callback != null && !isSmsSendTimeout)
                            {
                                callback.sendSuccess(vsign);
                            }
                            break;
                        // Any result other than RESULT_OK is passed on unchanged as the error
                        // code.
                        default:
                            LogUtil.e("短信发送，sendFailed");
                            isSmsSendError=true;
                            if (callback != null)
                            {
                                callback.sendFailed(this.getResultCode());
                            }
                            break;
                    }
                }
            }, new IntentFilter("SENT_SMS_ACTION"));

            context.registerReceiver(new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context _context, Intent _intent)
                {
                    if (!isOwnResult(_intent))
                    {
                        return;
                    }
                    // Delivery is reported on its own, whether or not a timeout or send failure
                    // was reported.
                    context.unregisterReceiver(this);
                    if (callback != null)
                    {
                        LogUtil.e("短信发送，receiveSuccess");
                        callback.receiveSuccess(vsign);
                    }
                }
            }, new IntentFilter("DELIVERED_SMS_ACTION"));
        }
    }

    /**
     * 短信发送回调接口
     */
    public interface MsgSendCallback 
    {
        void sendSuccess(String vsign);

        /**
         * Codes: -1 for no SIM or a send exception, 1 for a timeout, otherwise the sent
         * broadcast's result code.
         */
        void sendFailed(int error);

        /**
         * Called with the same vsign once the delivered broadcast arrives.
         */
        void receiveSuccess(String vsign);
    }
}
