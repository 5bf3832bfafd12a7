package cc.garsavan.chuanyin.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * MyService's partner in keeping the reminder check alive: sticky, and when destroyed it asks
 * BootReceiver to start both services again.
 */
public class PullService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		sendBroadcast(new Intent("com.example.servicedemo.pullService"));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
