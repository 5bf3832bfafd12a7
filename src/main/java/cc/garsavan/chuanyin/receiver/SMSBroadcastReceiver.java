/*
 * Watches incoming SMS broadcasts and pulls a verification code out of messages sent by a few
 * fixed numbers. The receiver can only be built with a MessageListener, so it is registered from
 * code. onReceive decodes each PDU, checks the sender, strips the body down to digits in
 * getVerifyNumber and hands the result to the listener.
 */
package cc.garsavan.chuanyin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSBroadcastReceiver extends BroadcastReceiver {
    public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
    private MessageListener mListener;

    public SMSBroadcastReceiver(MessageListener listener) {
        mListener = listener;
    }

    /**
     * Deletes every non-digit, so all digits in the body are joined together: "code 1234, valid 5
     * min" yields "12345".
     */
    private String getVerifyNumber(String str) {
        String regEx = "[^0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str.toString());
        return m.replaceAll("").trim().toString();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(SMS_RECEIVED_ACTION)) {
            Bundle bundle = intent.getExtras();
            Object[] objs = (Object[]) bundle.get("pdus");
            SmsMessage mess[] = new SmsMessage[objs.length];
            for (int i = 0; i < objs.length; i++) {
                mess[i] = SmsMessage.createFromPdu((byte[]) objs[i]);
                String senderNum = mess[i].getDisplayOriginatingAddress();
                String msg = mess[i].getDisplayMessageBody();
                // Only messages from these three fixed senders are passed on, and only when a
                // listener was supplied.
                if ("106905705934449".equals(senderNum)
                        || "10655020074106".equals(senderNum)
                        || "10690398440153004449".equals(senderNum)) {
                    if (mListener != null) {
                        String keyNum = getVerifyNumber(msg);
                        mListener.onReceived(keyNum);
                        // Stops lower-priority receivers from seeing this message when the
                        // broadcast is ordered.
                        abortBroadcast();
                    }
                }
            }
        }
    }

    public interface MessageListener {
        public void onReceived(String verifyCode);
    }
}
