package cc.garsavan.chuanyin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.garsavan.chuanyin.service.MyService;
import cc.garsavan.chuanyin.service.PullService;

public class BootReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        // Both actions start both services, and only the start order differs. Each service gets a
        // copy of the incoming intent retargeted to it, so its action and extras reach each service
        // (a runtime that keeps the intent it is given would otherwise see the last target twice).
        if (intent.getAction().equals("com.example.servicedemo.destroy")){
            context.startService(new Intent(intent).setClass(context,MyService.class));

            context.startService(new Intent(intent).setClass(context,PullService.class));

        }else if(intent.getAction().equals("com.example.servicedemo.pullService")){
            context.startService(new Intent(intent).setClass(context,PullService.class));
            context.startService(new Intent(intent).setClass(context,MyService.class));

        }

    }
}
