/*
 * Restarts the app's two services when one of two custom broadcast actions arrives. The incoming
 * intent itself is reused: its component is switched with setClass before each startService call,
 * so both services receive the same action and extras. The two branches differ only in start
 * order.
 */
package cc.garsavan.chuanyin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.garsavan.chuanyin.service.MyService;
import cc.garsavan.chuanyin.service.PullService;

public class BootReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        // The action string is compared exactly, so any other action, including a real boot
        // broadcast, falls through and starts nothing.
        if (intent.getAction().equals("com.example.servicedemo.destroy")){
            intent.setClass(context,MyService.class);
            context.startService(intent);

            intent.setClass(context,PullService.class);
            context.startService(intent);

        }else if(intent.getAction().equals("com.example.servicedemo.pullService")){
            intent.setClass(context,PullService.class);
            context.startService(intent);
            intent.setClass(context,MyService.class);
            context.startService(intent);

        }

    }
}
