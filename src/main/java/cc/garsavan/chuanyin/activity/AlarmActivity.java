/*
 * Shows pending reminders as cards over the lock screen and plays an alert for them. On start and
 * on each new intent it takes the application-wide reminder list and binds it to the card
 * container. It then raises media volume to maximum, fetches missing voice and video files and, if
 * voice is enabled, plays a chime before the first reminder starts. AlarmDownload swaps in local
 * paths as downloads finish. Dismissing a card drops the head of the list; closing, back or
 * running out of cards clears the list and stores the lock flag as true, while showing reminders
 * stores it as false.
 */
package cc.garsavan.chuanyin.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.app.AppManager;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.download.DownloadListener;
import cc.garsavan.chuanyin.download.DownloadManager;
import cc.garsavan.chuanyin.download.HttpDownloader;
import cc.garsavan.chuanyin.entity.Remind;
import cc.garsavan.chuanyin.port.OnViewRemoveListener;
import cc.garsavan.chuanyin.util.Utils;
import cc.garsavan.chuanyin.view.CardContainer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlarmActivity extends BaseActivity implements View.OnClickListener, OnViewRemoveListener {
	CardContainer alarm_card;
	List<Remind> remindLists = null;
	
	/**
	 * Chime player; created lazily in player() and released either when it finishes or in
	 * onDestroy, after which it is null again.
	 */
	MediaPlayer player;
	private static final String TAG = "AlarmActivity";
    
	/**
	 * Resolves each reminder's voice and video address to a cached file named after the URL's last
	 * path segment, e.g. a URL ending in /r/12.amr maps to 12.amr in the voice folder. A non-empty
	 * cached file replaces the address at once; otherwise a download starts with a listener bound
	 * to index i, and the address stays remote until it completes. A download that fails to start
	 * is only logged.
	 */
	private void downLoad(List<Remind> notices) {
		if (notices != null) {
			for(int i = 0;i<notices.size();i++){
	  			final String sVoiceUrl = notices.get(i).getVoiceAddr();
	  			if(sVoiceUrl!=null&&sVoiceUrl.length()>0){
					String localFileName = sVoiceUrl.substring(sVoiceUrl.lastIndexOf("/") + 1, sVoiceUrl.length());
					File file = new File(Utils.getAppVoiceFile(), localFileName);
					// A zero-length file counts as missing, so it is fetched again.
					if(file.exists()&&file.length()!=0) {//是否存在
						notices.get(i).setVoiceAddr(file.getAbsolutePath());
					} else {//不存在
						try {
							HttpDownloader httpDownloader = new HttpDownloader(notices.get(i).getVoiceAddr() , file);
							new DownloadManager(httpDownloader, new AlarmDownload(file.getAbsolutePath(), i, "voice")).download();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
	  			final String sVideoUrl = notices.get(i).getVideoAddr();
	  			if(sVideoUrl!=null&&sVideoUrl.length()>0){
					String localFileName = sVideoUrl.substring(sVideoUrl.lastIndexOf("/") + 1, sVideoUrl.length());
					File file = new File(Utils.getAppVideoFile(), localFileName);
					if(file.exists()&&file.length()!=0) {//是否存在
						notices.get(i).setVideoAddr(file.getAbsolutePath());
					} else {//不存在
						try {
							HttpDownloader httpDownloader = new HttpDownloader(notices.get(i).getVideoAddr() , file);
							new DownloadManager(httpDownloader, new AlarmDownload(file.getAbsolutePath(), i, "video")).download();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	private void player() {
		if(player==null){
			player=MediaPlayer.create(getApplicationContext(), R.raw.message);
		}
		// When the chime ends, the first reminder starts playing and the player is released; the
		// next call to player() creates a fresh one.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		
			@Override
			public void onCompletion(MediaPlayer mp) {
				alarm_card.startPlayRemind(remindLists.get(0));
				player.release();
				player = null;
			}
		});
		try {
			// Starting only when not already playing keeps a second call during the chime from
			// restarting it.
			if(player==null||player!=null&&!player.isPlaying()){
				player.start();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}
	
	@Override
	public void initView() {
		if(getCyApp()!=null){
			//点亮屏幕
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			setContentView(R.layout.activity_alarm);
			alarm_card = (CardContainer) findView(R.id.alarm_card);
			remindLists = new ArrayList<Remind>();
		}

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_alarm_close:
			finish();
			// Both the local and the application-wide list are cleared so the same reminders are
			// not shown again, and the lock flag goes back to true.
			if(null!=remindLists){
				remindLists.clear();
				MyApplication.getInstance().getRemindLists().clear();
			}
			Utils.saveOnLock(true, this);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		alarm_card.releaseAll();
		// 提示音随界面结束
		if(player!=null){
			player.release();
			player = null;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(null!=remindLists){
				remindLists.clear();
				MyApplication.getInstance().getRemindLists().clear();
			}
			Utils.saveOnLock(true, this);
			break;

		default:
			break;
		}
		// Back is still passed on after the lists are cleared, so the default handling closes the
		// screen.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent can bring more reminders while the screen is open, so the list is reread
		// and the same setup as setOthers runs again.
		remindLists = MyApplication.getInstance().getRemindLists();
		if(null!=remindLists){
			alarm_card.setRemindAdapter(remindLists, this);
			Utils.saveOnLock(false, this);
			downLoad(remindLists);
			
			AudioManager manager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			int maxVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			Log.i(TAG, "最大音量==="+maxVolume);
			// Flag 0 raises the media volume to its maximum without showing the volume panel or
			// playing a sound.
			manager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
			// "0" means voice alerts are not turned off, matching the voice switch in the settings
			// screen.
			if(Utils.getUserInfo(this).getIsCloseVoice().equals("0")){
				player();
			}
		}
		
	}
	
	@Override
	public void onViewRemove(View view, int position) {
		view.setVisibility(View.GONE);
		// Drops the head entry whatever position is passed, then rebinds the rest; when none
		// remain the shared list is cleared, the lock flag stored and the screen closed.
		remindLists.remove(0);
		Log.e(TAG, "==remindsize:" + remindLists.size());
		if(null!=remindLists&&remindLists.size()!=0){
			alarm_card.removeAllViews();
			alarm_card.setRemindAdapter(remindLists, this);
		}else{
			MyApplication.getInstance().getRemindLists().clear();
			Utils.saveOnLock(true, this);
			finish();
		}
	}
	
	@Override
	public void setListener() {
		findView(R.id.btn_alarm_close).setOnClickListener(this);
	}
	
	@Override
	public void setOthers() {
		remindLists = MyApplication.getInstance().getRemindLists();
		if(null!=remindLists){
			alarm_card.setRemindAdapter(remindLists, this);
			Utils.saveOnLock(false, this);
			downLoad(remindLists);
			
			AudioManager manager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			int maxVolume = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			Log.i(TAG, "最大音量==="+maxVolume);
			manager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
			if(Utils.getUserInfo(this).getIsCloseVoice().equals("0")){
				player();
			}
		}
	}
	
	/**
	 * Receives one file's download result and writes the local path into the entry that was at
	 * position when the download started.
	 * For the first card it restarts playback so the local file is used.
	 */
	class AlarmDownload implements DownloadListener {
		private String path;
		private int position;
		private String type;
		private Remind remind;
		
		public AlarmDownload(String path, int position, String type) {
			this.path = path;
			this.position = position;
			this.type = type;
			// Holding the Remind object rather than only the index keeps the result attached to
			// the right entry after earlier cards are removed and indices shift.
			this.remind = remindLists.get(position);
		}

		@Override
		public void onProgress(DownloadListener.Data data) {
			
		}

		@Override
		public void onCompleted() {
			if(type.equals("voice")){
				remind.setVoiceAddr(path);
			}
			if(type.equals("video")){
				remind.setVideoAddr(path);
			}
			if(remindLists.size()>0&&remindLists.get(0)==remind){
				alarm_card.startPlayRemind(remindLists.get(0));
			}
		}

		@Override
		public void onError(Exception e) {
		}
		
	}
}
