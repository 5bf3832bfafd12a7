package cc.garsavan.chuanyin.camera.video;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cc.garsavan.chuanyin.util.Utils;

import java.io.IOException;

/**
 * Started at launch: copies the bundled dub and message sounds from assets to yinxin/dub on the
 * sd card, where the dub picker and the push notice read them, then stops.
 */
public class AssertService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		new Thread() {
			public void run() {
				try {
					Utils.copyMusicToSDcard(AssertService.this);
					Utils.copyMessageToSDCard(AssertService.this);
				} catch (IOException e) {
					Logger.e(e);
				}
				stopSelf(startId);
			}
		}.start();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
