package cc.garsavan.chuanyin.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import cc.garsavan.chuanyin.receiver.MyReceiver;

/**
 * Keeps MyReceiver registered for the minute tick and the screen events (which only a running
 * component can receive), so a due local reminder opens AlarmActivity. When destroyed it asks
 * BootReceiver to start it again.
 */
public class MyService extends Service {
	private MyReceiver receiver;

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		receiver = new MyReceiver();
		registerReceiver(receiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
		sendBroadcast(new Intent("com.example.servicedemo.destroy"));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
