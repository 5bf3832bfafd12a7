package cc.garsavan.chuanyin.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.adapter.MainCardAdapter;
import cc.garsavan.chuanyin.adapter.SpecialAdapter;
import cc.garsavan.chuanyin.app.AppManager;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.camera.ui.record.widget.SurfaceVideoView;
import cc.garsavan.chuanyin.camera.ui.record.widget.VideoView;
import cc.garsavan.chuanyin.dialog.DeleteDialog;
import cc.garsavan.chuanyin.dialog.NewSelectorDialog;
import cc.garsavan.chuanyin.download.DownloadListener;
import cc.garsavan.chuanyin.entity.FaceInfo;
import cc.garsavan.chuanyin.entity.NearbyContent;
import cc.garsavan.chuanyin.entity.UserInfo;
import cc.garsavan.chuanyin.fragment.DefineCameraBaseFragment;
import cc.garsavan.chuanyin.port.HttpResponse;
import cc.garsavan.chuanyin.port.OnSelectorMore;
import cc.garsavan.chuanyin.port.OnSelectorShared;
import cc.garsavan.chuanyin.port.UpdateOnclickListener;
import cc.garsavan.chuanyin.port.XMPPConnection;
import cc.garsavan.chuanyin.util.HttpResponseHandler;
import cc.garsavan.chuanyin.util.JsonPraise;
import cc.garsavan.chuanyin.util.Utils;
import cc.garsavan.chuanyin.view.CardContainer;
import cc.garsavan.chuanyin.view.CustomGallery;
import cc.garsavan.chuanyin.view.XListView;

import com.baidu.android.pushservice.PushManager;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MusicObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yixia.camera.util.DeviceUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.lasque.tusdk.core.utils.hardware.CameraHelper;
import org.lasque.tusdk.impl.components.base.TuSdkHelperComponent;

/**
 * 主界面：附近的动态（先显示缓存的应答，下拉刷新，上拉加载），收到的换脸卡片，发布、提醒、换脸和导航。
 * At its start it also logs in to chat, starts push, checks the version and loads the unread reply count.
 */
public class NewMainActivity extends BaseActivity implements View.OnClickListener, MediaPlayer.OnCompletionListener,
		HttpResponse, XListView.IXListViewListener, XMPPConnection, IWeiboHandler.Response {
	private static final String TAG = "NewMainActivity";
	private static final String URL_POSTS = "http://203.0.113.5/cyServer/postAction.do?reqCode=loadNearbyPosts";
	private static final String URL_UNREAD = "http://203.0.113.5/cyServer/userInfoAction.do?reqCode=loadMyUnreadReplyCount";
	private static final String URL_SHIELD = "http://203.0.113.10/cyServer/userInfoAction.do?reqCode=shieldUserInfo";
	private static final String URL_COLLECT = "http://203.0.113.10/cyServer/postAction.do?reqCode=saveUserCollect";
	private static final int PAGE_SIZE = 20;
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	List<NearbyContent> lists = new ArrayList<NearbyContent>();
	List<FaceInfo> faces;
	/** Reply galleries of the bound rows, by list position. */
	Map<Integer, CustomGallery> galleries = new HashMap<Integer, CustomGallery>();
	/** The post whose voice plays; times counts the taps on the intro overlay. */
	int play_position, times;
	int page = 1;
	boolean isPause;
	/** Set by a new first page: its first post plays when its row is bound. */
	private boolean playFirst;
	ImageView first_into_index;
	DeleteDialog conflictDialog;
	/** Player of the post voice (made by PostVoicePlayTask), its wave and its source. */
	MediaPlayer mPlayer;
	ImageView mProgressBig;
	String yinpinStr;
	VideoView mVideoView;
	/** Hides BaseActivity's handler; that one still serves the version check. */
	Handler handler = new NewMainHandler(this);
	String url_share;
	Tencent mTencent;
	IWeiboShareAPI mWeiboShareAPI;
	IWXAPI api;
	NewSelectorDialog mSelectorDialog;

	private XListView listview_new_main;
	private SpecialAdapter adapter;
	private MainCardAdapter cardAdapter;
	private View layout_main_include_more;
	private TextView tv_main_record_red;
	private TextView tv_main_face_red;
	private View iv_main_friend_red;
	/** A face card's voice: its own player, wave and source. */
	private MediaPlayer mFacePlayer;
	private ImageView pb_voice;
	private String voice_path;
	/** A face card's video: its source, play icon and cover. */
	private String video_path;
	private ImageView mVideoIcon;
	private ImageView mCover;
	private final VideoObject mVideoObject = new VideoObject();
	/** The picture of the post being shared. */
	private ImageView mSharePic;

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initView() {
		if (getCyApp() == null) {
			return;
		}
		setContentView(R.layout.activity_new_main);
		listview_new_main = findView(R.id.listview_new_main);
		first_into_index = findView(R.id.first_into_index);
		layout_main_include_more = findView(R.id.layout_main_include_more);
		tv_main_record_red = findView(R.id.tv_main_record_red);
		tv_main_face_red = findView(R.id.tv_main_face_red);
		iv_main_friend_red = findView(R.id.iv_main_friend_red);
		MyApplication.setAvatarImage(getCyApp().getUserInfo().getHeadPicAddr(), (ImageView) findView(R.id.iv_main_avatar), true, null);
		adapter = new SpecialAdapter(lists, this);
		listview_new_main.setAdapter(adapter);
		cardAdapter = new MainCardAdapter(faces, this);
		((CardContainer) findView(R.id.cc_main_face)).setAdapter(cardAdapter);
		if (!getCyApp().isFirstStart()) {
			first_into_index.setImageResource(R.drawable.main_index1);
			first_into_index.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setListener() {
		listview_new_main.setXListViewListener(this);
		first_into_index.setOnClickListener(new IntroOverlayClickListener(this));
		for (int id : new int[] { R.id.iv_main_avatar, R.id.iv_main_camera, R.id.btn_main_record, R.id.btn_main_friend,
				R.id.btn_main_plus, R.id.btn_plus_remind_friend, R.id.btn_plus_swap_face, R.id.btn_plus_cancel }) {
			findView(id).setOnClickListener(this);
		}
	}

	private static class IntroOverlayClickListener implements View.OnClickListener {
		final NewMainActivity activity;

		IntroOverlayClickListener(final NewMainActivity activity) {
			this.activity = activity;
		}

		/**
		 * Each tap advances the intro overlay through main_index2, 3 and 4. The fourth tap hides it
		 * and calls setFirst. times stays at 3 after that.
		 */
		public void onClick(final View view) {
			if (this.activity.times == 0) {
				this.activity.first_into_index.setImageResource(R.drawable.main_index2);
				++this.activity.times;
				return;
			}
			if (this.activity.times == 1) {
				this.activity.first_into_index.setImageResource(R.drawable.main_index3);
				++this.activity.times;
				return;
			}
			if (this.activity.times == 2) {
				this.activity.first_into_index.setImageResource(R.drawable.main_index4);
				++this.activity.times;
				return;
			}
			if (this.activity.times == 3) {
				this.activity.first_into_index.setVisibility(View.GONE);
				MyApplication.getInstance().setFirst();
			}
		}
	}

	/** Shows the cached first page, asks for a fresh one, then does the start-up work of a signed-in user. */
	@Override
	public void setOthers() {
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		String cache = Utils.getResponseForRefresh(this);
		if (cache != null) {
			try {
				showPosts(cache);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		showLoading();
		loadNearbyPosts();

		getCyApp().setXMPPConnListener(this);
		UserInfo user = Utils.getUserInfo(this);
		String pass = Utils.getUserLogin(this).getPass();
		EMChatManager.getInstance().login(user.getHxAccount(), pass != null ? pass : user.getUuid(), new EMCallBack() {
			@Override
			public void onSuccess() {
				Log.i(TAG, "==chat login done");
			}

			@Override
			public void onError(int code, String message) {
				Log.e(TAG, "==chat login failed:" + message);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		// 0: PushConstants.LOGIN_TYPE_API_KEY
		PushManager.startWork(getApplicationContext(), 0, Utils.getMetaValue(this, "api_key"));
		checkVersion(true);
		RequestParams params = new RequestParams();
		params.put("uuid", user.getUuid());
		request(URL_UNREAD, params);
		showChat(getIntent());
	}

	/** A chat notification (chatType 1) brings up the friends and messages screen. */
	private void showChat(Intent intent) {
		if (intent.getIntExtra("chatType", 0) == 1) {
			Log.i(TAG, "==message from " + intent.getStringExtra("realName"));
			startActivity(new Intent(this, FriendNewActivity.class));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 处理微博客户端返回的分享结果
		mWeiboShareAPI.handleWeiboResponse(intent, this);
		showChat(intent);
		// 发布后回到首页：刷新第一页，新帖显示出来
		page = 1;
		loadNearbyPosts();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mTencent != null) {
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** Faces and counts may have come in by push meanwhile. */
	@Override
	protected void onResume() {
		super.onResume();
		isPause = false;
		if (cardAdapter == null) {
			return;
		}
		// the screen's own copy: a played face leaves the application's list, its card stays until the next load
		List<FaceInfo> unread = MyApplication.getInstance().getFaceInfos();
		faces = unread == null ? null : new ArrayList<FaceInfo>(unread);
		cardAdapter.setListForAdapter(faces);
		handler.sendEmptyMessage(5592405);
		showBadges();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPause = true;
		stopAll("posts");
		stopAll("voice");
		stopAll("video");
	}

	/** Also called when a face card is played: the face count is that of the unread faces. */
	public void showBadges() {
		showCount(tv_main_record_red, MyApplication.getInstance().getUnReadCount());
		showCount(tv_main_face_red, MyApplication.getInstance().getFacesNum());
		List<UserInfo> applies = MyApplication.getInstance().getUserContent();
		iv_main_friend_red.setVisibility(applies != null && applies.size() > 0 ? View.VISIBLE : View.GONE);
	}

	private static void showCount(TextView badge, int count) {
		badge.setText(String.valueOf(count));
		badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_main_avatar:
			startActivity(new Intent(this, UserinfoActivity.class).putExtra("userinfo", MyApplication.getInstance().getUserInfo()));
			break;
		case R.id.iv_main_camera:
			openCamera("action_publish_picture");
			break;
		case R.id.btn_main_record:
			startActivity(new Intent(this, RecordActivity.class));
			break;
		case R.id.btn_main_friend:
			startActivity(new Intent(this, FriendNewActivity.class));
			break;
		case R.id.btn_main_plus:
			layout_main_include_more.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_plus_remind_friend:
			hideMore();
			openCamera("action_send_remind_picture");
			break;
		case R.id.btn_plus_swap_face:
			hideMore();
			openCamera("action_swapface_picture");
			break;
		case R.id.btn_plus_cancel:
			hideMore();
			break;
		}
	}

	private void hideMore() {
		layout_main_include_more.setVisibility(View.GONE);
		stopAll("voice");
		stopAll("video");
	}

	private void openCamera(String action) {
		if (!CameraHelper.showAlertIfNotSupportCamera(this)) {
			TuSdkHelperComponent component = new TuSdkHelperComponent(this);
			component.presentModalNavigationActivity(new DefineCameraBaseFragment(action), true);
			component.setAutoDismissWhenCompleted(true).showComponent();
		}
	}

	private void request(String url, RequestParams params) {
		try {
			MyApplication.useHttp(this, params, url, new HttpResponseHandler(url, this, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadNearbyPosts() {
		RequestParams params = new RequestParams();
		params.put("page", page);
		params.put("pageSize", PAGE_SIZE);
		params.put("latitude", String.valueOf(MyApplication.getInstance().getLatitude()));
		params.put("longitude", String.valueOf(MyApplication.getInstance().getLongitude()));
		request(URL_POSTS, params);
	}

	/** Page 1 replaces the list, later pages are added to it; then the voices are fetched. */
	@SuppressWarnings("unchecked")
	private void showPosts(String json) throws JSONException {
		if (page == 1) {
			stopAll("posts");
			play_position = 0;
			playFirst = true;
			lists = (List<NearbyContent>) JsonPraise.opt001ListData(json, new FirstPageListType(this).getType(), "posts");
		} else {
			lists.addAll((List<NearbyContent>) JsonPraise.opt001ListData(json, new NextPageListType(this).getType(), "posts"));
		}
		adapter.setListForAdapter(lists);
		handler.sendEmptyMessage(4473924);
	}

	/**
	 * This subclass keeps List<NearbyContent> as a runtime type for Gson, which erasure would
	 * otherwise drop.
	 */
	private static class FirstPageListType extends TypeToken<List<NearbyContent>> {
		final NewMainActivity activity;

		FirstPageListType(final NewMainActivity activity) {
			super();
			this.activity = activity;
		}
	}

	/**
	 * Captures List<NearbyContent> at runtime so Gson can build the typed list.
	 */
	private static class NextPageListType extends TypeToken<List<NearbyContent>> {
		final NewMainActivity activity;

		NextPageListType(final NewMainActivity activity) {
			super();
			this.activity = activity;
		}
	}

	@Override
	public void onRefresh(float pulled) {
		listview_new_main.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
		page = 1;
		listview_new_main.setPullLoadEnable(true);
		loadNearbyPosts();
	}

	@Override
	public void onLoadMore() {
		page++;
		loadNearbyPosts();
	}

	@Override
	public void onSuccess(int code, Header[] headers, JSONObject json, int resCode, String url) {
		dimissLoading();
		if (URL_POSTS.equals(url)) {
			listview_new_main.stopRefresh();
			listview_new_main.stopLoadMore();
			try {
				if (page == 1) {
					Utils.saveRefreshData(json.toString(), this);
				}
				showPosts(json.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (URL_UNREAD.equals(url)) {
			MyApplication.getInstance().setUnReadCount(json.optInt("count"));
			showBadges();
		}
	}

	/** Result 2 of the feed: no more posts; on the first page, none at all. */
	@Override
	public void dataError(int code, JSONObject json, String url) {
		dimissLoading();
		if (URL_POSTS.equals(url)) {
			postsFailed();
			if (code == 2) {
				listview_new_main.setPullLoadEnable(false);
				if (page == 1) {
					try {
						showPosts(json.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void onFailure(int code, Header[] headers, Throwable e, String url) {
		dimissLoading();
		Utils.toastError(this, R.string.server_exception);
		if (URL_POSTS.equals(url)) {
			postsFailed();
		}
	}

	/** The page that brought nothing is asked for again next time. */
	private void postsFailed() {
		listview_new_main.stopRefresh();
		listview_new_main.stopLoadMore();
		if (page > 1) {
			page--;
		}
	}

	/** Called at each bind: the first post of a new first page starts its voice, unless muted; the row of the playing post shows the wave again. */
	public void setBigProgress(int pos, ImageView big) {
		if (pos == play_position && playFirst) {
			playFirst = false;
			if (!isPause && !lists.get(pos).isCloseVoice()) {
				playPost(big, lists.get(pos).getVoiceAddr());
			}
		} else if (pos == play_position && mPlayer != null) {
			big.setVisibility(View.VISIBLE);
			((AnimationDrawable) big.getBackground()).start();
			mProgressBig = big;
		}
	}

	public void setCustomGallery(int pos, CustomGallery gallery) {
		galleries.put(pos, gallery);
	}

	/** Plays a post's voice with the wave of its row, and steps through its replies meanwhile. */
	public void startPlayPosts(ImageView big, String voiceAddr, int duration) {
		play_position = listview_new_main.getPositionForView(big) - listview_new_main.getHeaderViewsCount();
		playPost(big, voiceAddr);
	}

	private void playPost(ImageView big, String voiceAddr) {
		stopAll("posts");
		mProgressBig = big;
		big.setVisibility(View.VISIBLE);
		((AnimationDrawable) big.getBackground()).start();
		yinpinStr = voiceAddr;
		new Thread(new PostVoicePlayTask(this)).start();
		new Thread(new NewMainReplyScrollTask(this)).start();
	}

	private static class PostVoicePlayTask implements Runnable {
		final NewMainActivity activity;

		PostVoicePlayTask(final NewMainActivity activity) {
			this.activity = activity;
		}

		/**
		 * Creates a new MediaPlayer for yinpinStr on every run. prepare() blocks this thread until the
		 * source is ready; on a failure the post voice is stopped on the UI thread.
		 */
		@Override
		public void run() {
			final MediaPlayer player = new MediaPlayer();
			try {
				(this.activity.mPlayer = player).setDataSource(this.activity.yinpinStr);
				this.activity.mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				this.activity.mPlayer.setOnCompletionListener(this.activity);
				this.activity.mPlayer.prepare();
				this.activity.mPlayer.start();
			}
			catch (Exception e) {
				e.printStackTrace();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (activity.mPlayer == player) {
							activity.stopAll("posts");
						}
					}
				});
			}
		}
	}

	/** Stops and releases the player of "posts", "voice" (face) or "video" (face) and restores its views. */
	public void stopAll(String type) {
		if (type.equals("posts")) {
			mPlayer = release(mPlayer);
			if (mProgressBig != null) {
				mProgressBig.setVisibility(View.GONE);
			}
		} else if (type.equals("voice")) {
			mFacePlayer = release(mFacePlayer);
			voice_path = null;
			if (pb_voice != null) {
				pb_voice.setVisibility(View.INVISIBLE);
			}
		} else if (type.equals("video")) {
			if (mVideoView != null) {
				mVideoView.release();
				mVideoView.setVisibility(View.INVISIBLE);
				mVideoView = null;
			}
			if (mVideoIcon != null) {
				mVideoIcon.setVisibility(View.VISIBLE);
			}
			if (mCover != null) {
				mCover.setVisibility(View.VISIBLE);
			}
			video_path = null;
		}
	}

	private static MediaPlayer release(MediaPlayer player) {
		if (player != null) {
			try {
				player.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			player.release();
		}
		return null;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stopAll(mp == mFacePlayer ? "voice" : "posts");
	}

	/** Plays a face card's video; the same one again stops it. */
	public void playVideo(String path, VideoView videoView, ImageView playIcon, ImageView cover) {
		boolean same = path != null && path.equals(video_path);
		stopAll("video");
		if (same) {
			return;
		}
		video_path = path;
		mVideoView = videoView;
		mVideoIcon = playIcon;
		mCover = cover;
		playIcon.setVisibility(View.INVISIBLE);
		cover.setVisibility(View.INVISIBLE);
		videoView.setVisibility(View.VISIBLE);
		videoView.setOnPreparedListener(mVideoObject);
		videoView.setOnErrorListener(mVideoObject);
		videoView.setOnClickListener(mVideoObject);
		videoView.setOnCompletionListener(mVideoObject);
		// Playback begins in onPrepared.
		videoView.setVideoPath(path);
	}

	/** Plays a face card's voice with its wave; the same one again stops it. */
	public void playVoice(ImageView progress, String path, int duration, ImageView playIcon) {
		boolean same = path != null && path.equals(voice_path);
		stopAll("voice");
		if (same) {
			return;
		}
		voice_path = path;
		pb_voice = progress;
		progress.setVisibility(View.VISIBLE);
		((AnimationDrawable) progress.getBackground()).start();
		try {
			mFacePlayer = new MediaPlayer();
			mFacePlayer.setDataSource(path);
			mFacePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mFacePlayer.setOnCompletionListener(this);
			mFacePlayer.prepare();
			mFacePlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			stopAll("voice");
		}
	}

	/** Listener of the face video that plays. */
	class VideoObject implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
			MediaPlayer.OnErrorListener, View.OnClickListener {
		final NewMainActivity activity = NewMainActivity.this;

		@Override
		public void onPrepared(MediaPlayer mp) {
			if (mVideoView != null) {
				mVideoView.setVolume(SurfaceVideoView.getSystemVolumn(NewMainActivity.this));
				mVideoView.start();
				// Clears the background once the first frames are up.
				handler.postDelayed(new ClearVideoBackgroundTask(this), 300);
			}
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			stopAll("video");
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			stopAll("video");
			Utils.toastError(NewMainActivity.this, "播放失败");
			return false;
		}

		@Override
		public void onClick(View v) {
			stopAll("video");
		}
	}

	private static class ClearVideoBackgroundTask implements Runnable {
		final NewMainActivity.VideoObject videoObject;

		ClearVideoBackgroundTask(final NewMainActivity.VideoObject videoObject) {
			this.videoObject = videoObject;
		}

		@Override
		public void run() {
			// The video may have been stopped within the delay.
			if (this.videoObject.activity.mVideoView == null) {
				return;
			}
			// setBackground exists only from API 16. Older devices must use setBackgroundDrawable, and
			// both calls clear the video view background.
			if (DeviceUtils.hasJellyBean()) {
				this.videoObject.activity.mVideoView.setBackground(null);
			}
			else {
				this.videoObject.activity.mVideoView.setBackgroundDrawable(null);
			}
		}
	}

	/** Stores where a voice or video was saved, in the post or face it was fetched for. */
	class NearbyContentDownLoader implements DownloadListener {
		private final String path;
		private final NearbyContent post;
		private final FaceInfo face;
		private final String type;

		/** @param type "post" (voice of lists[pos]), "voice" or "video" (of faces[pos]) */
		NearbyContentDownLoader(File file, int pos, String type) {
			this.path = file.getAbsolutePath();
			this.type = type;
			this.post = type.equals("post") ? lists.get(pos) : null;
			this.face = type.equals("post") ? null : faces.get(pos);
		}

		@Override
		public void onProgress(DownloadListener.Data data) {
		}

		@Override
		public void onCompleted() {
			if (post != null) {
				post.setVoiceAddr(path);
			} else if (type.equals("voice")) {
				face.setVoiceAddr(path);
			} else {
				face.setVideoAddr(path);
			}
		}

		@Override
		public void onError(Exception e) {
			e.printStackTrace();
		}
	}

	/** 更多：屏蔽发布者、举报或收藏这条动态 */
	public void showMoreDialog(int pos) {
		final NearbyContent post = lists.get(pos);
		if (mSelectorDialog == null) {
			mSelectorDialog = new NewSelectorDialog(this, true);
		}
		mSelectorDialog.showMoreSelector(new OnSelectorMore() {
			@Override
			public void onShieldSelect() {
				RequestParams params = new RequestParams();
				params.put("uuid", Utils.getUserInfo(NewMainActivity.this).getUuid());
				params.put("pasvShieldUserId", post.getUserInfo().getUserId());
				params.put("shieldType", "1");
				params.put("isOpenShield", "1");
				confirmRequest(R.string.are_you_sure_shield, URL_SHIELD, params);
			}

			@Override
			public void onReportSelect() {
				startActivity(new Intent(NewMainActivity.this, ReportUserActivity.class)
						.putExtra("userinfo", post.getUserInfo()).putExtra("postId", post.getPostId()));
			}

			@Override
			public void onCollectionSelect() {
				RequestParams params = new RequestParams();
				params.put("uuid", Utils.getUserInfo(NewMainActivity.this).getUuid());
				params.put("postId", post.getPostId());
				confirmRequest(R.string.are_you_sure_collection, URL_COLLECT, params);
			}
		});
	}

	private void confirmRequest(int text, final String url, final RequestParams params) {
		DeleteDialog dialog = new DeleteDialog(this);
		dialog.setCancelable(true);
		dialog.setmTextTitle(getString(R.string.reminder));
		dialog.setmText(getString(text));
		dialog.setListener(new UpdateOnclickListener() {
			@Override
			public void onSubmit() {
				showLoading();
				request(url, params);
			}
		});
		dialog.show();
	}

	/** 分享到微博、QQ、微信朋友圈或微信好友 */
	public void showShareDialog(int pos, ImageView pic) {
		final NearbyContent post = lists.get(pos);
		mSharePic = pic;
		url_share = "http://share.example/cyServer/postAction.do?reqCode=sf&u=" + Utils.getUserInfo(this).getUuid()
				+ "&p=" + post.getPostId() + "&t=" + 1;
		if (mSelectorDialog == null) {
			mSelectorDialog = new NewSelectorDialog(this, true);
		}
		mSelectorDialog.showShareSelector(new OnSelectorShared() {
			@Override
			public void onSharedSina() {
				shareToSina(post);
			}

			@Override
			public void onSharedQQ() {
				sharedToQQ(post);
			}

			@Override
			public void onSharedCircle() {
				shareToWX(SendMessageToWX.Req.WXSceneTimeline);
			}

			@Override
			public void onSharedWeixin() {
				shareToWX(SendMessageToWX.Req.WXSceneSession);
			}
		});
	}

	/** The shared post's picture as a 100×100 bitmap. */
	private Bitmap thumb() {
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		Drawable drawable = mSharePic.getDrawable();
		if (drawable != null) {
			Rect bounds = drawable.copyBounds();
			drawable.setBounds(0, 0, 100, 100);
			drawable.draw(new Canvas(bitmap));
			drawable.setBounds(bounds);
		}
		return bitmap;
	}

	final void shareToSina(NearbyContent post) {
		if (!mWeiboShareAPI.isWeiboAppSupportAPI()) {
			Utils.toastError(this, "手机中未安装微博客户端或客户端版本过低!");
			return;
		}
		WeiboMultiMessage message = new WeiboMultiMessage();
		message.textObject = new TextObject();
		message.textObject.text = getString(R.string.share_platform);
		message.imageObject = new ImageObject();
		message.imageObject.setImageObject(thumb());
		MusicObject music = new MusicObject();
		music.identify = Utility.generateGUID();
		music.title = getString(R.string.share_title);
		music.description = getString(R.string.share_platform);
		music.setThumbImage(thumb());
		music.actionUrl = url_share;
		music.dataUrl = post.getVoiceAddr();
		music.dataHdUrl = post.getVoiceAddr();
		music.duration = post.getVoiceDuration();
		music.defaultText = getString(R.string.share_title);
		message.mediaObject = music;
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = message;
		mWeiboShareAPI.sendRequest(this, request);
	}

	final void sharedToQQ(NearbyContent post) {
		showLoading();
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("targetUrl", url_share);
		params.putString("title", getString(R.string.share_title));
		params.putString("imageUrl", Utils.getBigPic(post.getPicAddr()));
		params.putString("summary", getString(R.string.share_platform));
		params.putString("appName", getString(R.string.app_name));
		mTencent.shareToQQ(this, params, new IUiListener() {
			@Override
			public void onComplete(Object response) {
				shareResult(R.string.share_success);
			}

			@Override
			public void onError(UiError e) {
				shareResult(R.string.share_fail);
			}

			@Override
			public void onCancel() {
				shareResult(R.string.share_cancel);
			}
		});
	}

	/** @param scene SendMessageToWX.Req.WXSceneTimeline (朋友圈) or WXSceneSession (好友) */
	final void shareToWX(int scene) {
		if (api == null) {
			api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
		}
		if (!api.registerApp("YOUR_WEIXIN_APP_ID")) {
			Utils.toastError(this, "app注册到微信失败");
		} else if (!api.isWXAppInstalled()) {
			Utils.toastError(this, "您未安装微信客户端!");
		} else if (scene == SendMessageToWX.Req.WXSceneTimeline && api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
			Utils.toastError(this, "不支持发送到朋友圈");
		} else {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url_share;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = getString(R.string.share_title);
			msg.description = getString(R.string.share_platform);
			msg.thumbData = Utils.bmpToByteArray(thumb(), true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.message = msg;
			req.transaction = "webpage" + System.currentTimeMillis();
			MyApplication.getInstance().setTransaction(req.transaction);
			req.scene = scene;
			api.sendReq(req);
		}
	}

	private void shareResult(int text) {
		dimissLoading();
		Utils.toastError(this, text);
	}

	/** 微博分享的结果 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		switch (baseResp.errCode) {
		case 0:
			shareResult(R.string.share_success);
			break;
		case 1:
			shareResult(R.string.share_cancel);
			break;
		case 2:
			shareResult(R.string.share_fail);
			break;
		}
	}

	/** Losing the chat connection (the account signed in elsewhere) asks to sign in again. */
	@Override
	public void connChangeListener(boolean isConnect) {
		if (isConnect || conflictDialog != null || isFinishing()) {
			return;
		}
		conflictDialog = new DeleteDialog(this);
		conflictDialog.setCancelable(false);
		conflictDialog.setmTextTitle(getString(R.string.reminder));
		conflictDialog.setmText(getString(R.string.logoff_notification));
		conflictDialog.setListener(new ConflictDialogListener(this));
		conflictDialog.show();
	}

	private static class ConflictDialogListener implements UpdateOnclickListener {
		final NewMainActivity activity;

		ConflictDialogListener(final NewMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSubmit() {
			// Dismisses the dialog only if it is showing, but always clears the field. It then opens
			// login and finishes this activity.
			if (this.activity.conflictDialog != null && this.activity.conflictDialog.isShowing()) {
				this.activity.conflictDialog.dismiss();
			}
			this.activity.conflictDialog = null;
			this.activity.startActivity(new Intent(this.activity, LoginActivity.class));
			this.activity.finish();
		}
	}
}
