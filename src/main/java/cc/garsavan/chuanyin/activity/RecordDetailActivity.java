/*
 * Shows one post in detail: the author, a single picture or a three-picture carousel that advances
 * by itself, an audio clip that plays automatically, and a reply strip that scrolls by itself.
 * Content passed in the starting intent is drawn at once. The same post is then fetched from the
 * server and redrawn by putDatas when the response arrives. Two handlers do timed view work on the
 * main thread: mHandler steps the reply strip on each timer tick, and ImageHandler pages the
 * carousel. The share and more menus lead to Weibo, QQ and WeChat senders or to shield, report and
 * collect requests, whose results come back through the shared HttpResponse callbacks.
 */
package cc.garsavan.chuanyin.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.adapter.RecommendAdapter;
import cc.garsavan.chuanyin.app.AppManager;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.dialog.DeleteDialog;
import cc.garsavan.chuanyin.dialog.NewSelectorDialog;
import cc.garsavan.chuanyin.entity.ContentDetailForNearby;
import cc.garsavan.chuanyin.entity.NearbyContent;
import cc.garsavan.chuanyin.fragment.DefineCameraBaseFragment;
import cc.garsavan.chuanyin.port.HttpResponse;
import cc.garsavan.chuanyin.port.OnSelectorMore;
import cc.garsavan.chuanyin.port.OnSelectorShared;
import cc.garsavan.chuanyin.port.UpdateOnclickListener;
import cc.garsavan.chuanyin.util.HttpResponseHandler;
import cc.garsavan.chuanyin.util.JsonPraise;
import cc.garsavan.chuanyin.util.Utils;
import cc.garsavan.chuanyin.view.CustomGallery;
import cc.garsavan.chuanyin.view.MyViewPager;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MusicObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VoiceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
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

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.lasque.tusdk.core.utils.hardware.CameraHelper;
import org.lasque.tusdk.impl.components.base.TuSdkHelperComponent;

public class RecordDetailActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, View.OnClickListener, HttpResponse,IWeiboHandler.Response{

	private static final String TAG="RecordDetailActivity";
	Context context=this;
	/**
	 * Index of the reply the timer selects next. Each tick advances it, and a user selection in
	 * the reply strip overwrites it, so auto-scrolling continues from the reply the user picked.
	 */
	int selectPosition=0;

	/**
	 * Post id used for the detail request, the comment-picture preference and the share link. It
	 * comes from the intent extra, and is replaced by the content's own id when content is passed
	 * in.
	 */
	private int  postId;
	private TextView tv_title;
	private ImageView iv_mainitem_avatar;//头像
	private TextView tv_mainitem_username;//用户名字
	private TextView tv_mainitem_time;//时间
	private TextView tv_mainitem_phone;//手机型号
	private View view_triple_shot;//三张
	ImageView iv_main_item_pic;//照片
	MyViewPager vp_add_preview;//预览
	private LinearLayout container_trip_dot;//显示圆点
	private ImageView iv_main_item_voice;//声音
	CustomGallery item_gallery;//评论
	private ImageView iv_no_reply;
	private ImageView mProgressBig;
	private AnimationDrawable mAnim;

	NearbyContent mNearbyContent;//周围内容
	/**
	 * Address of the audio last handed to mediaPlay. onResume compares against it so the same clip
	 * is not started again.
	 */
	String yinpinStr;
	/**
	 * Share link rebuilt on each share tap. Every share sender reads it, so it must be set before
	 * the selector calls them.
	 */
	String url_share;
	/**
	 * The one live player. mediaPlay replaces it, and stopAll, onPause or a failed preparation
	 * release it and set it to null.
	 */
	MediaPlayer mPlayer;

	private View tv_main_more;//更多
	private View tv_main_share;//分享
	/**
	 * Created on first use and reused by both the share selector and the more selector.
	 */
	private NewSelectorDialog mSelectorDialog;
	private RecommendAdapter glr_adapter;
	/**
	 * Fires every 1500 ms from setOthers until onDestroy cancels it.
	 */
	private Timer mGalleryTimer;//评论滚动定时器



	//QQ分享
	private Tencent mTencent;
	//微博分享
	private IWeiboShareAPI mWeiboShareAPI = null;
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	//微信分享
	IWXAPI api;
	protected static final int VOICE_END = 546;
	protected static final int VOICE_START = 273;


	@Override
	public void initView() {
		// Without the application object the layout is never inflated, so every view field stays
		// null.
		if(getCyApp()==null){
			return;
		}
		setContentView(R.layout.activity_record_detail);
		tv_title=(TextView) findView(R.id.tv_title);
		iv_mainitem_avatar=(ImageView) findView(R.id.iv_mainitem_avatar);
		tv_mainitem_username=(TextView) findView(R.id.tv_mainitem_username);
		tv_mainitem_time=(TextView) findView(R.id.tv_mainitem_time);
		tv_mainitem_phone=(TextView) findView(R.id.tv_mainitem_phone);
		view_triple_shot=findView(R.id.view_triple_shot);
		iv_main_item_pic=(ImageView) findView(R.id.iv_main_item_pic);
		vp_add_preview=(MyViewPager) findView(R.id.vp_add_preview);
		container_trip_dot=(LinearLayout) findView(R.id.container_trip_dot);
		iv_main_item_voice=(ImageView) findView(R.id.iv_main_item_voice);
		item_gallery=(CustomGallery) findView(R.id.item_gallery);
		
		iv_no_reply=(ImageView) findView(R.id.iv_no_reply);
		mProgressBig=(ImageView) findView(R.id.iv_main_item_big_progress);
		tv_main_more=findView(R.id.tv_main_more);
		tv_main_share=findView(R.id.tv_main_share);
		mProgressBig.setVisibility(View.VISIBLE);
		// The progress view's background is cast to AnimationDrawable; the animation runs while
		// audio loads or plays.
		mAnim=(AnimationDrawable) mProgressBig.getBackground();

		container_trip_dot.setVisibility(View.GONE);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// mWeiboShareAPI is created in setOthers, so that must have run before a new intent
		// arrives; the share result is passed on to onResponse.
		super.onNewIntent(intent);

		// 处理微博客户端返回的分享结果
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// QQ share results arrive here. mTencent exists only after sharedToQQ has run, hence the
		// null check.
		if(mTencent != null){
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void dataError(int statusCode, JSONObject response,String responseString) {
		// A request error only hides the loading indicator; the screen keeps the content it
		// already shows.
		dimissLoading();
	}
	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.btn_goback:
			finish();
			break;
		case R.id.iv_mainitem_avatar:
			intent.setClass(RecordDetailActivity.this, UserinfoActivity.class);
			Bundle mBun=new Bundle();
			mBun.putSerializable("userinfo", mNearbyContent.getUserInfo());
			intent.putExtras(mBun);
			startActivity(intent);
			break;
		case R.id.view_triple_shot:
		case R.id.iv_main_item_pic:
			// The post id is stored as a string under "postId" in the "post" preferences before
			// the camera opens, so the comment-picture flow can tell which post it belongs to.
			SharedPreferences.Editor mEditor=getSharedPreferences("post", Context.MODE_PRIVATE).edit();
			mEditor.putString("postId", postId+"");
			mEditor.commit();
			// The camera flow opens only when the helper returns false.
			if(!CameraHelper.showAlertIfNotSupportCamera(RecordDetailActivity.this)){
				TuSdkHelperComponent component = new TuSdkHelperComponent(RecordDetailActivity.this);
				DefineCameraBaseFragment localFragment = new DefineCameraBaseFragment("action_comment_picture");
				component.presentModalNavigationActivity(localFragment, true);
			}
			break;
		case R.id.iv_main_item_voice:
			// The content's closed-voice flag holds the mute state. Unmuting replays the clip from
			// its address, and muting releases the player rather than pausing it.
			if( mNearbyContent.isCloseVoice()){
				mNearbyContent.setCloseVoice(false);
				iv_main_item_voice.setImageResource(R.drawable.voice);
				yinpinStr = mNearbyContent.getVoiceAddr();
				mediaPlay();
			}else{
				mNearbyContent.setCloseVoice(true);
				iv_main_item_voice.setImageResource(R.drawable.mute);
				stopAll();
			}
			break;

		case R.id.tv_main_more:
			showMoreDialog();
			break;

		case R.id.tv_main_share:
			// The link carries the current user's uuid, the post id and a fixed t value of 1. It
			// is stored before the selector opens so each sender can read it.
			this.url_share="http://share.example/cyServer/postAction.do?reqCode=sf&u="+Utils.getUserInfo(context).getUuid()+"&p="+postId+"&t="+1;
			showShareDialog();
			break;
		}
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Runs when playback ends; only the spinner is hidden, and the player is kept until
		// stopAll, onPause or the next mediaPlay releases it.
		mAnim.stop();
		mProgressBig.setVisibility(View.GONE);
	}
	@Override
	public void onFailure(int statusCode, Header[] headers,Throwable throwable, String responseString) {
		// Any transport failure hides the loading indicator and shows a generic server error
		// toast.
		dimissLoading();
		Utils.toastError(this, R.string.server_exception);
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (mPlayer != null) {
			// Releasing in finally frees the player even if pause or stop throws. The null
			// assignment lets stopAll and mediaPlay see that no player exists. yinpinStr keeps its
			// value, so onResume does not restart the same clip.
			try {
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
					mPlayer.stop();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mPlayer.release();
				mPlayer = null;
				if (mProgressBig != null) {
					mProgressBig.setVisibility(View.GONE);
				}
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further MSG_GALLERY posts; messages already in the queue can still be
		// delivered.
		if (mGalleryTimer != null) {
			mGalleryTimer.cancel();
		}
	}
	@Override
	public void onResponse(BaseResponse baseResp) {

		Log.i(TAG, "==baseResp:"+baseResp.errMsg);

		// Error codes other than 0, 1 and 2 are ignored without a toast.
		switch (baseResp.errCode) {
		case 0://分享成功
			Utils.toastError(this, getResources().getString(R.string.share_success));
			break;
		case 1://取消分享
			Utils.toastError(this, getResources().getString(R.string.share_cancel));
			break;
		case 2://分享失败
			Utils.toastError(this, getResources().getString(R.string.share_fail));
			break;
		}

	
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Plays only when content is loaded, its audio address is longer than one character after
		// trimming, and it differs from yinpinStr. A clip that was already played before onPause
		// is therefore not restarted.
		if (mNearbyContent != null) {
			String voiceurl = mNearbyContent.getVoiceAddr();
			if (voiceurl.trim().length() > 1) {
				if (!voiceurl.equals(yinpinStr)) {
					mProgressBig.setVisibility(View.VISIBLE);
					mAnim=(AnimationDrawable) mProgressBig.getBackground();
					yinpinStr = voiceurl;
					mediaPlay();
				}
			}
		}
	}
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject json,int api, String url) {
		dimissLoading();
		// Only the post-info response is parsed. Shield and collect responses also arrive here and
		// do nothing beyond hiding the loading indicator.
		if(url.equals("http://203.0.113.10/cyServer/postAction.do?reqCode=loadPostInfo")){
			try {
				// Post fields come from the "postInfo" object and replies from the "replies" array
				// of the same JSON. Any parse or display exception is caught and printed, and the
				// earlier content stays on screen.
				mNearbyContent = (NearbyContent) JsonPraise.opt001ObjData(json.toString(),
						NearbyContent.class, "postInfo");

				List<ContentDetailForNearby.Replay> replyList = (List<ContentDetailForNearby.Replay>) JsonPraise
						.opt001ListData(
								json.toString(),
								new TypeToken<List<ContentDetailForNearby.Replay>>() {}
								.getType(), "replies");

				if (mNearbyContent != null) {
					mNearbyContent.setReplies(replyList);
				}
				// Redraws the whole screen, replacing the carousel handler and the reply adapter
				// set by an earlier call.
				putDatas();
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}
	@Override
	public void setListener() {
		// All these clicks go to onClick; carousel pages and reply items get their own listeners
		// in putDatas.
		findView(R.id.btn_goback).setOnClickListener(this);
		iv_mainitem_avatar.setOnClickListener(this);
		view_triple_shot.setOnClickListener(this);
		iv_main_item_pic.setOnClickListener(this);
		iv_main_item_voice.setOnClickListener(this);

		tv_main_more.setOnClickListener(this);
		tv_main_share.setOnClickListener(this);

	}

	@Override
	public void setOthers() {
		// Layout sizes are fixed before any content is drawn.
		setViewAttribute();
		tv_title.setVisibility(View.VISIBLE);
		iv_no_reply.setVisibility(View.INVISIBLE);
		tv_title.setText(getResources().getString(R.string.detail));
		// Content passed in is drawn at once, and its post id replaces the plain "postId" extra;
		// the server request then refreshes it.
		mNearbyContent=(NearbyContent) getIntent().getSerializableExtra("nearbycontent");
		postId=getIntent().getIntExtra("postId", 0);
		if(mNearbyContent != null){
			putDatas();
			postId=mNearbyContent.getPostId();
		}
		getPostDetail();
		// 创建微博分享接口实例
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");

		// 注册第三方应用到微博客户端
		mWeiboShareAPI.registerApp();

		mGalleryTimer = new Timer();
		// The TimerTask runs on the timer's own thread, so it only posts a message and mHandler
		// does the view work on the main thread. The first tick fires at once, then one every 1500
		// ms.
		mGalleryTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = MSG_GALLERY;
				mHandler.sendMessage(message);
			}
		}, 0,1500);
	}

	private void getPostDetail() {
		// onSuccess recognises the response by this same URL; each exception is only printed.
		showLoading();
		RequestParams params = new RequestParams();
		params.put("uuid",Utils.getUserInfo(this).getUuid());
		params.put("postId",postId);
		try {
			MyApplication.useHttp(this,params, "http://203.0.113.10/cyServer/postAction.do?reqCode=loadPostInfo",new HttpResponseHandler(
					"http://203.0.113.10/cyServer/postAction.do?reqCode=loadPostInfo", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Message code for the reply-strip tick; only mHandler reads it.
	 */
	private final static int MSG_GALLERY = 51;

	//定时滚动评论列表，selectPosition 不超过最后一条评论
	Handler mHandler = new Handler() {
		// Selects selectPosition first, then advances it by one while it is below the last reply
		// index. With three replies it goes 0, 1, 2 and then keeps reselecting 2. With no replies
		// loaded the index does not move.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_GALLERY:
				item_gallery.setSelection(selectPosition);
				if(mNearbyContent!=null&&mNearbyContent.getReplies()!=null&&selectPosition<mNearbyContent.getReplies().size()-1){
					selectPosition++;
				}
				break;
			}
		}
	};

	///定义类ImageHandler:(Handler)
	private static class ImageHandler extends Handler {
		/**
		 * 请求更新显示的View。
		 */
		protected static final int MSG_UPDATE_IMAGE  = 1;
		/**
		 * 请求暂停轮播。
		 */
		protected static final int MSG_KEEP_SILENT   = 2;
		/**
		 * 请求恢复轮播。
		 */
		protected static final int MSG_BREAK_SILENT  = 3;
		/**
		 * 记录最新的页号，当用户手动滑动时需要记录新页号，否则会使轮播的页面出错。
		 * 例如当前如果在第一页，本来准备播放的是第二页，而这时候用户滑动到了末页，
		 * 则应该播放的是第一页，如果继续按照原来的第二页播放，则逻辑上有问题。
		 */
		protected static final int MSG_PAGE_CHANGED  = 4;
		//轮播间隔时间
		protected static final long MSG_DELAY = 3000 ;
		//使用WeakReference解决Handler内存泄露警告.
		private WeakReference<RecordDetailActivity> weakReference;
		/**
		 * Pager position the carousel shows. Each update raises it by one, and MSG_PAGE_CHANGED
		 * resets it to the page the pager actually shows.
		 */
		private int currentItem = 0;
		protected ImageHandler(WeakReference<RecordDetailActivity> wk){
			weakReference = wk;
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			RecordDetailActivity recordDetailActivity = weakReference.get();
			if (recordDetailActivity ==null){
				//Activity已经回收，无需再处理UI了
				return ;
			}
			//检查消息队列并移除未发送的消息，这主要是避免在复杂环境下消息出现重复等问题。
			if (recordDetailActivity.handler.hasMessages(MSG_UPDATE_IMAGE)){
				recordDetailActivity.handler.removeMessages(MSG_UPDATE_IMAGE);
			}
			// Every message first clears pending updates. So MSG_KEEP_SILENT pauses the carousel
			// just by removing the queued advance and not scheduling a new one.
			switch (msg.what) {
			case MSG_UPDATE_IMAGE:
				// Positions only grow, and the adapter maps each one to a picture by modulo, so
				// paging never wraps back to zero. For example, seven ticks from 0 reach position
				// 7, which shows picture 7 % 3 = 1.
				currentItem++;
				recordDetailActivity.vp_add_preview.setCurrentItem(currentItem);
				//准备下次播放
				recordDetailActivity.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
				break;
			case MSG_KEEP_SILENT:
				//只要不发送消息就暂停了
				break;
			case MSG_BREAK_SILENT:
				recordDetailActivity.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
				break;
			case MSG_PAGE_CHANGED:
				//记录当前的页号，避免播放的时候页面显示不正确。
				currentItem = msg.arg1;
				recordDetailActivity.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Asks the server to shield the post's author for the current user, with fixed shieldType and
	 * isOpenShield values of "1"; mNearbyContent and its user info must be loaded. onSuccess
	 * ignores this URL, so the response only hides loading.
	 */
	final void shieldContent(){
		showLoading();
		RequestParams params=new RequestParams();
		params.put("uuid", Utils.getUserInfo(this).getUuid());
		params.put("pasvShieldUserId", mNearbyContent.getUserInfo().getUserId());
		params.put("shieldType", "1");
		params.put("isOpenShield", "1");
		try {
			MyApplication.useHttp(this, params, "http://203.0.113.10/cyServer/userInfoAction.do?reqCode=shieldUserInfo", 
					new HttpResponseHandler("http://203.0.113.10/cyServer/userInfoAction.do?reqCode=shieldUserInfo", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将要发送的微博文本信息封装在TextObject对象中
	 */
	private TextObject getTextObj() {
		// The text is a fixed platform string, not the post's own content.
		TextObject textObject = new TextObject();
		textObject.text = getResources().getString(R.string.share_platform);
		return textObject;
	}

	/**
	 * 将要发送的图片<br>
	 * 将Drawable对象转换为Bitmap对象，再将Bitmap对象存储到ImageObject对象中
	 */
	private ImageObject getImageObj() {
		ImageObject imageObject = new ImageObject();
		// The picture view's drawable is cast to BitmapDrawable, so any other drawable type there
		// raises ClassCastException.
		BitmapDrawable bmpDraw = (BitmapDrawable)iv_main_item_pic.getDrawable();
		imageObject.setImageObject(bmpDraw.getBitmap());
		return imageObject;
	}
	/**
	 * 根据网页url创建多媒体（网页）消息对象。
	 *
	 * @return 多媒体（网页）消息对象。
	 */
	private WebpageObject getWebpageObj() {
		WebpageObject mediaObject = new WebpageObject();
		// Each call gets a fresh GUID identifier. The thumbnail is the launcher icon and the
		// target is url_share.
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = getResources().getString(R.string.share_title);
		mediaObject.description = getResources().getString(R.string.share_platform);
		// 设置缩略图
		mediaObject.setThumbImage(((BitmapDrawable)getResources().getDrawable(R.drawable.ic_launcher)).getBitmap());
		mediaObject.actionUrl = url_share;
		mediaObject.defaultText = getResources().getString(R.string.share_title);
		return mediaObject;
	}
	/**
	 * 根据音乐url创建多媒体（音乐）消息对象。
	 *
	 * @return 多媒体（音乐）消息对象。
	 */
	private MusicObject getMusicObj() {
		// 创建媒体消息
		MusicObject musicObject = new MusicObject();
		// The post's audio address is used as both the normal and the HD data URL.
		musicObject.identify = Utility.generateGUID();
		musicObject.title = getResources().getString(R.string.share_title);
		musicObject.description = getResources().getString(R.string.share_platform);

		// 设置缩略图
		musicObject.setThumbImage(Bitmap.createScaledBitmap(((BitmapDrawable)iv_main_item_pic.getDrawable()).getBitmap(), 100, 100, true));
		musicObject.actionUrl = url_share;
		musicObject.dataUrl = mNearbyContent.getVoiceAddr();
		musicObject.dataHdUrl = mNearbyContent.getVoiceAddr();
		// Integer.valueOf throws NumberFormatException when the stored duration is not a decimal
		// integer.
		musicObject.duration = Integer.valueOf(mNearbyContent.getVoiceDuration());
		musicObject.defaultText = "这些内容是显示在哪里？";
		return musicObject;
	}
	/**
	 * 根据声音url创建多媒体（声音）消息对象。
	 *
	 * @return 多媒体（声音）消息对象。
	 */
	private VoiceObject getVoiceObj() {
		// 创建媒体消息
		VoiceObject voiceObject = new VoiceObject();
		// Built like getMusicObj, with the same thumbnail, audio URLs and duration parsing.
		voiceObject.identify = Utility.generateGUID();
		voiceObject.title = getResources().getString(R.string.share_title);
		voiceObject.description = getResources().getString(R.string.share_platform);

		// 设置缩略图
		voiceObject.setThumbImage(Bitmap.createScaledBitmap(((BitmapDrawable)iv_main_item_pic.getDrawable()).getBitmap(), 100, 100, true));
		voiceObject.actionUrl = url_share;
		voiceObject.dataUrl = mNearbyContent.getVoiceAddr();
		voiceObject.dataHdUrl = mNearbyContent.getVoiceAddr();
		voiceObject.duration = Integer.valueOf(mNearbyContent.getVoiceDuration());
		voiceObject.defaultText = "我不知道这里要写什么，所以先看看";
		return voiceObject;
	}
	//单击声音
	private void mediaPlay() {
		// Any earlier player is released first, so only one plays at a time.
		if (mPlayer != null) {
			stopAll();
		}
		if(mProgressBig!=null){
			mProgressBig.setVisibility(View.VISIBLE);
			mAnim.start();
		}
		// The field and a local copy both point at the new player. The local copy lets the failure
		// path check whether a later call has already replaced the field.
		final MediaPlayer player = mPlayer = new MediaPlayer();
		// prepare blocks while the audio is fetched, so setup and start run off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					player.setDataSource(yinpinStr);
					player.setAudioStreamType(AudioManager.STREAM_MUSIC);
					player.setOnCompletionListener(RecordDetailActivity.this);
					player.prepare();
					player.start();
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Cleans up only if the field still holds this player; if stopAll
							// cleared it or a newer mediaPlay replaced it, nothing happens here.
							if (mPlayer == player) {
								mPlayer.release();
								mPlayer = null;
								mAnim.stop();
								mProgressBig.setVisibility(View.GONE);
							}
						}
					});
				}
			}
		}).start();
	}
	/**
	 * Needs mNearbyContent with user info. It is called once for intent data and again after the
	 * server response.
	 */
	private void putDatas() {
		tv_mainitem_phone.setText(mNearbyContent.getDeviceName());
		tv_mainitem_time.setText(Utils.getDateChage(mNearbyContent.getSaveTime(), 2));
		tv_mainitem_username.setText(mNearbyContent.getUserInfo().getNickName());
		// A sex value of 1 gets the boy colour; any other value gets the girl colour.
		if(mNearbyContent.getUserInfo().getSex()==1){
			tv_mainitem_username.setTextColor(getResources().getColor(R.color.friend_boy));
		}else{
			tv_mainitem_username.setTextColor(getResources().getColor(R.color.friend_girl));
		}
		//setImage
		MyApplication.setImage(mNearbyContent.getUserInfo().getHeadPicAddr(), iv_mainitem_avatar, true,null);

		if(mNearbyContent.isCloseVoice()){
			iv_main_item_voice.setImageResource(R.drawable.mute);
		}else{
			iv_main_item_voice.setImageResource(R.drawable.voice);
		}

		// Large versions of the three picture addresses. The first is always loaded into the
		// single picture view, even when the carousel is shown in its place.
		String picurl=Utils.getBigPic(mNearbyContent.getPicAddr());
		String picurl2=Utils.getBigPic(mNearbyContent.getPicAddr2());
		String picurl3=Utils.getBigPic(mNearbyContent.getPicAddr3());
		MyApplication.setImage(picurl, this.iv_main_item_pic, true,null);
		//设置3张照片
		if((picurl2!=null&&picurl2.length()>0)||(picurl3!=null&&picurl3.length()>0)){
			iv_main_item_pic.setVisibility(View.INVISIBLE);
			view_triple_shot.setVisibility(View.VISIBLE);
			final String[] strs={picurl ,picurl2 ,picurl3};
			// Pending advances of an older carousel handler are dropped before it is replaced.
			// Otherwise a second putDatas call would leave two handlers paging the same pager.
			if(handler!=null){
				handler.removeMessages(ImageHandler.MSG_UPDATE_IMAGE);
				handler=null;
			}
			handler=new ImageHandler(new WeakReference<RecordDetailActivity>(RecordDetailActivity.this));
			vp_add_preview.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int state) {
					switch (state) {
					case ViewPager.SCROLL_STATE_IDLE: //滑动结束，需要处理切换
						//发送消息
						handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE,  ImageHandler.MSG_DELAY);
						break;
					case ViewPager.SCROLL_STATE_DRAGGING:
						// Dragging posts MSG_KEEP_SILENT, which clears the queued advance so the
						// carousel does not jump while the user is dragging.
						handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
						break;
					case ViewPager.SCROLL_STATE_SETTLING:
						break;
					default :
						break;
					}
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageSelected(int position) {
					// Passes the selected page in arg1 so the handler keeps counting from it.
					handler.sendMessage(Message.obtain(handler, ImageHandler.MSG_PAGE_CHANGED, position, 0));
				}
			});
			vp_add_preview.setAdapter(new PagerAdapter() {
				@Override
				public void destroyItem(ViewGroup container, int position,
						Object object) {
					container.removeView((View)object);
				}
				@Override
				public int getCount() {
					// A practically unbounded count lets the pager keep moving forward;
					// instantiateItem maps each position back onto the three addresses.
					return Integer.MAX_VALUE;
				}
				@Override
				public Object instantiateItem(ViewGroup container, int position) {
					final ImageView imageView = new ImageView(RecordDetailActivity.this);
					// For example, position 5 shows strs[5 % 3], the third address.
					MyApplication.setImage(strs[position%strs.length], imageView,true,null);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							SharedPreferences.Editor mEditor=getSharedPreferences("post", Context.MODE_PRIVATE).edit();
							// Works like tapping the single picture, but reads the id from the
							// content instead of postId, and also shows the component with
							// auto-dismiss turned on.
							mEditor.putString("postId", mNearbyContent.getPostId()+"");
							mEditor.commit();
							if(!CameraHelper.showAlertIfNotSupportCamera(RecordDetailActivity.this)){
								TuSdkHelperComponent component = new TuSdkHelperComponent(RecordDetailActivity.this);
								DefineCameraBaseFragment localFragment = new DefineCameraBaseFragment("action_comment_picture");
								component.presentModalNavigationActivity(localFragment, true);
								component.setAutoDismissWhenCompleted(true).showComponent();
							}
						}
					});
					container.addView(imageView);
					vp_add_preview.setObjectForPosition(imageView, position);
					return imageView;
				}
				@Override
				public boolean isViewFromObject(View arg0, Object arg1) {
					return arg0 == arg1;
				}
			});
			// Starts the carousel; the first advance comes after 3000 ms.
			handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);

		}else{
			iv_main_item_pic.setVisibility(View.VISIBLE);
			view_triple_shot.setVisibility(View.INVISIBLE);
		}

		//setReplyes
		if(mNearbyContent.getReplies()!=null&&mNearbyContent.getReplies().size()>0){
			item_gallery.setVisibility(View.VISIBLE);
			iv_no_reply.setVisibility(View.GONE);
			glr_adapter=new RecommendAdapter(mNearbyContent.getReplies(), this);
			item_gallery.setAdapter(glr_adapter);
			item_gallery.setAnimationDuration(1000);
			item_gallery.setSelection(0);
			item_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View v,int position, long arg3) {
					// Only a tap on the centred reply opens the detail screen, which receives the
					// whole content and the tapped index.
					if(position==item_gallery.getSelectedItemPosition()){
						Intent intent=new Intent();
						intent.setClass(RecordDetailActivity.this, ReplyDetailActivity.class);
						Bundle mBundle=new Bundle();
						mBundle.putSerializable("nearbycontent", mNearbyContent);
						mBundle.putInt("selected_position", position);
						intent.putExtras(mBundle);
						startActivity(intent);
					}
				}
			});
			item_gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
					try {
						
						// Syncing selectPosition lets the timer carry on from the reply the user
						// picked.
						selectPosition = arg2;
						// The selected item grows to 150 by 230 dp, with a 150 dp square image.
						arg1.setLayoutParams(new Gallery.LayoutParams(Utils.dip2px(150, context),Utils.dip2px(230, context)));//正在被选中的起来
						
						ImageView ivPost=(ImageView) arg1.findViewById(R.id.iv_glitem_post);
						ivPost.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(150, context), Utils.dip2px(150, context)));
						ivPost.setScaleType(ImageView.ScaleType.FIT_XY);
						ivPost.setPadding(3, 3, 3, 3);
						// Children are resized by their distance from the selected child: three
						// away to 40 dp, two away to 45 dp, one away to 55 dp, and others keep
						// their size. getChildAt returns null for an index outside the child
						// range, and the null checks absorb this for i - 3 and similar. For
						// example, with seven children and the selected one at index 3, children 0
						// and 6 become 40 dp, 1 and 5 45 dp, and 2 and 4 55 dp.
						int number=arg0.getChildCount();
						
						for (int i = 0; i < number; i++) {
							View view=arg0.getChildAt(i);
							ImageView image=(ImageView) view.findViewById(R.id.iv_glitem_post);
							if ((i+3)<number&&(arg0.getChildAt(i+3) != null && arg0.getChildAt(i+3).equals(arg1))
									|| ((i-3) < number&&(arg0.getChildAt(i-3) != null && arg0.getChildAt(i-3).equals(arg1)))) {
								
								if (view != null) {
									view.setLayoutParams(new Gallery.LayoutParams(Utils.dip2px(40, context),Utils.dip2px(40, context)));
								}
								if (image != null) {
									image.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(40, context), Utils.dip2px(40, context)));
									image.setScaleType(ImageView.ScaleType.FIT_XY);
									image.setPadding(1, 1, 1, 1);
								}
							}
							
							if (((i + 2) < number&&(arg0.getChildAt(i + 2) != null && arg0.getChildAt(i + 2).equals(arg1)))
									|| ((i - 2) < number&&(arg0.getChildAt(i - 2) != null && arg0.getChildAt(i - 2).equals(arg1)))) {
								
								if (view != null) {
									view.setLayoutParams(new Gallery.LayoutParams(Utils.dip2px(45, context),Utils.dip2px(45, context)));
									image.setPadding(2, 2, 2, 2);
								}
								if (image != null) {
									image.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(45, context), Utils.dip2px(45, context)));
									image.setScaleType(ImageView.ScaleType.FIT_XY);
								}
							}
							
							if (((i + 1) < number&&(arg0.getChildAt(i + 1) != null && arg0.getChildAt(i + 1).equals(arg1)))
									|| ((i - 1) < number&&(arg0.getChildAt(i - 1) != null && arg0.getChildAt(i - 1).equals(arg1)))) {
								
								if (view != null) {
									view.setLayoutParams(new Gallery.LayoutParams(Utils.dip2px(55, context),Utils.dip2px(55, context)));
								}
								if (image != null) {
									image.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(55, context), Utils.dip2px(55, context)));
									image.setScaleType(ImageView.ScaleType.FIT_XY);
									image.setPadding(3, 3, 3, 3);
								}
							}
						}
						
						// selected_bottom stores the last selected reply on the content, which the
						// detail screen receives with the content. topPlayInpin runs only when the
						// selection actually changes.
						if (mNearbyContent.getSelected_bottom() != arg2) {
							mNearbyContent.setSelected_bottom(arg2);
							topPlayInpin(arg2);
						}
					} catch (Exception e) {
						// An exception while resizing is printed and does not reach the Gallery.
						e.printStackTrace();
					}
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {}
			});
		}else{
			item_gallery.setVisibility(View.INVISIBLE);
			iv_no_reply.setVisibility(View.VISIBLE);
		}//setReplyesEnd

	} //putDatas方法end

	/**
	 * Only stores the position on the content.
	 */
	public void topPlayInpin(int position){
		mNearbyContent.setSelected_bottom(position);
	}

	private void setViewAttribute(){
		//计算图集的高
		int width= Utils.getDisplayWidth(this)-Utils.dip2px(5, this)*2;
		RelativeLayout.LayoutParams mPara=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, width);
		mPara.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mPara.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mPara.setMargins(Utils.dip2px(5, this), 0, Utils.dip2px(5, this), 0);
		// One params instance is set on both views, so the carousel and the single picture share
		// it.
		view_triple_shot.setLayoutParams(mPara);
		iv_main_item_pic.setLayoutParams(mPara);

		//计算滚动图片的高
		RelativeLayout.LayoutParams mPara1=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(70, this));
		mPara1.addRule(RelativeLayout.BELOW,R.id.iv_main_item_pic);
		mPara1.setMargins(Utils.dip2px(5, this), 0, Utils.dip2px(5, this), 0);
		item_gallery.setLayoutParams(mPara1);
	}


	/**
	 * 封装网页数据
	 */
	private void sendSingleMessage(boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic,boolean hasVoice) {
		
		// 1. 初始化微博的分享消息
		WeiboMessage weiboMessage = new WeiboMessage();
		
		// WeiboMessage holds a single mediaObject, so each enabled part overwrites the previous
		// one. shareToSina passes text, image and webpage all true, so only the webpage object is
		// sent. hasMusic and hasVoice are not read.
		if (hasText) {
			weiboMessage.mediaObject = getTextObj();
		}
		
		if (hasImage) {
			weiboMessage.mediaObject = getImageObj();
		}
		
		if (hasWebpage) {
			weiboMessage.mediaObject = getWebpageObj();
		}
		
		// 2. 初始化从第三方到微博的消息请求
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(this,request);
	}

	/**
	 * 封装多媒体数据。
	 */
	private void sendMultiMessage(boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic,boolean hasVideo,boolean hasVoice) {
		
		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		// Text and image have their own slots here, but music and voice share mediaObject, so
		// voice wins if both are set. hasWebpage and hasVideo are not read.
		if (hasText) {
			weiboMessage.textObject = getTextObj();
		}

		if (hasImage) {
			weiboMessage.imageObject = getImageObj();
		}

		//媒体资源只保留最后设置的一种
		if (hasMusic) {
			weiboMessage.mediaObject = getMusicObj();
		}//VoiceObject
		if (hasVoice) {
			weiboMessage.mediaObject = getVoiceObj();
		}

		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		boolean flag = mWeiboShareAPI.sendRequest(this, request);
		// Logs whether the request was handed to the Weibo client.
		Log.i(TAG, "==flag:"+flag);
	}
	
	


	/**
	 * 分享到微信朋友圈
	 */
	final void shareToWXCircle(){

		// The API object is created once and reused, while registration repeats on every share.
		// The checks run in order: registration, client installed, then client API level against
		// TIMELINE_SUPPORTED_VERSION. The first failure shows a toast and nothing is sent.
		if(api==null){
			api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
		}

		// 将应用的appId注册到微信
		if (!api.registerApp("YOUR_WEIXIN_APP_ID")) {
			Utils.toastError(this ,"app注册到微信失败");  
		}else if(!api.isWXAppInstalled()){
			Utils.toastError(this,"您未安装微信客户端!" );
		}else if(api.getWXAppSupportAPI()<TIMELINE_SUPPORTED_VERSION){
			Utils.toastError(this,"不支持发送到朋友圈");
		}else{
			// The thumbnail is built and the request sent on a worker thread; loading is hidden
			// after sendReq returns.
			showLoading();
			new Thread(new Runnable() {
				@Override
				public void run() {
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = url_share;

					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = getResources().getString(R.string.share_title);
					msg.description = getResources().getString(R.string.share_platform);
					iv_main_item_pic.setDrawingCacheEnabled(true);
					// The thumbnail comes from the picture view's drawing cache, scaled to 100 by
					// 100 pixels.
					Bitmap bitmap = iv_main_item_pic.getDrawingCache();
					Bitmap bm = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
					iv_main_item_pic.setDrawingCacheEnabled(false);
					msg.thumbData = Utils.bmpToByteArray(bm, true);
					
					// Request请求
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.message = msg;
					req.transaction = buildTransaction("webpage");//生成唯一标识
					req.scene = SendMessageToWX.Req.WXSceneTimeline;//设置发送到朋友圈
					Log.i(TAG, "==api.sendreq是否成功:"+api.sendReq(req));//调用API发送
					dimissLoading();
				}
			}).start();
		}
	}

	final String buildTransaction (final String type){
		// A null type gives just the current milliseconds; "webpage" gives that word followed by
		// the milliseconds. The value is also stored on the application instance.
		String transaction = (type == null) ? String.valueOf(System.currentTimeMillis()) : type+ System.currentTimeMillis();
		MyApplication.getInstance().setTransaction(transaction);
		return transaction;
	}

	/**
	 * 分享到QQ好友
	 */
	final void sharedToQQ(){

		// Each share creates a new Tencent instance in mTencent, and onActivityResult forwards
		// results to whichever instance is current.
		showLoading();
		// 首先创建一个Tencent实例
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);

		final Bundle params= new Bundle();
		params.putInt("req_type", 1);
		params.putString("targetUrl", url_share);
		params.putString("title", getResources().getString(R.string.share_title));
		// QQ shows the large version of the first picture address.
		params.putString("imageUrl", Utils.getBigPic(mNearbyContent.getPicAddr()));
		params.putString("summary", getResources().getString(R.string.share_platform));
		params.putString("appName", "返回");

		// A Bundle keeps only the last value per key, so this appName replaces the one above.
		params.putString("appName", getResources().getString(R.string.app_name)+"YOUR_QQ_APP_ID");

		// All three outcomes hide loading and show a matching toast.
		mTencent.shareToQQ(this, params, new IUiListener() {
			@Override
			public void onCancel() {
				dimissLoading();
				Utils.toastError(RecordDetailActivity.this, getResources().getString(R.string.share_cancel));
			}

			@Override
			public void onComplete(Object response) {
				dimissLoading();
				Utils.toastError(RecordDetailActivity.this, getResources().getString(R.string.share_success));
			}

			@Override
			public void onError(UiError e) {
				dimissLoading();
				Utils.toastError(RecordDetailActivity.this, getResources().getString(R.string.share_fail));
			}
		});
	}

    /**显示举报对话框*/
    private void showMoreDialog(){
    	if(mSelectorDialog==null){
    		mSelectorDialog=new NewSelectorDialog(this, true);
    	}
    	// One confirmation dialog is made each time the menu opens. The shield and collect options
    	// share it, each setting its own text and submit action when chosen.
    	final DeleteDialog deleteDialog = new DeleteDialog(this);
    	deleteDialog.setCancelable(true);
    	deleteDialog.setmTextTitle(getResources()
    			.getString(R.string.reminder));
    	mSelectorDialog.showMoreSelector(new OnSelectorMore() {

    		@Override
    		public void onShieldSelect() {
    			deleteDialog.setmText(getResources().getString(R.string.are_you_sure_shield));
    			deleteDialog.setListener(new UpdateOnclickListener() {

    				@Override
    				public void onSubmit() {
    					// The server call runs only after the user confirms.
    					shieldContent();
    				}
    			});
    			deleteDialog.show();
    		}

    		@Override
    		public void onReportSelect() {
    			Intent intent=new Intent();
    			intent.setClass(RecordDetailActivity.this, ReportUserActivity.class);
    			Bundle  mBundle=new Bundle();
    			// Report passes the author's user info on without a confirmation step.
    			mBundle.putSerializable("userinfo", mNearbyContent.getUserInfo());
    			intent.putExtras(mBundle);
    			startActivity(intent);
    		}
    		@Override
    		public void onCollectionSelect() {
    			deleteDialog.setmText(getResources().getString(R.string.are_you_sure_collection));
    			deleteDialog.setListener(new UpdateOnclickListener() {

    				@Override
    				public void onSubmit() {
    					collectionFace();
    				}
    			});
    			deleteDialog.show();
    		}
    	});
    }
    /**
     * Saves the post to the current user's collection. onSuccess ignores this URL, so the response
     * only hides loading.
     */
    final void collectionFace(){
		showLoading();
		RequestParams params = new RequestParams();
		params.put("uuid",Utils.getUserInfo(this).getUuid());
		params.put("postId",mNearbyContent.getPostId());
		try {
			MyApplication.useHttp(this, params,"http://203.0.113.10/cyServer/postAction.do?reqCode=saveUserCollect", 
					new HttpResponseHandler("http://203.0.113.10/cyServer/postAction.do?reqCode=saveUserCollect", this, this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

    private void showShareDialog(){
        if(mSelectorDialog==null){
        	mSelectorDialog=new NewSelectorDialog(this, true);
        }
        mSelectorDialog.showShareSelector(new OnSelectorShared() {

			@Override
			public void onSharedSina() {
				shareToSina();
			}

			@Override
			public void onSharedQQ() {
				sharedToQQ();
			}

			@Override
			public void onSharedCircle() {
				shareToWXCircle();
			}
			@Override
			public void onSharedWeixin() {
			}
		});
    }


    /**调用微博分享的方法*/
    final void shareToSina(){
    	// A client reporting an API level of 10351 or higher gets a multi message with text, image
    	// and a music object built from the post's audio. A lower level gets a single message
    	// whose only media is the webpage.
    	if(mWeiboShareAPI.isWeiboAppSupportAPI()){
			
			int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
			Log.i(TAG,"==supportAPI"+supportApi);
			if (supportApi >= 10351 ) {
				sendMultiMessage(true, true, false, true, false,false);
			} else {
				sendSingleMessage(true, true, true, false,false);
			}
		}else{
			Utils.toastError(this,"手机中未安装微博客户端或客户端版本过低!");
		}
    }
    private void stopAll(){
    	// Does nothing when there is no player. Otherwise it hides the spinner, stops playback if
    	// running and releases the player, so the next mediaPlay starts fresh.
    	if (mPlayer != null) {
			if(mProgressBig!=null){
				mProgressBig.setVisibility(View.GONE);
			}
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
				mPlayer.stop();
			}
			mPlayer.release();
			mPlayer = null;
		}
    }

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}
	/**
	 * ImageHandler reads this field through the activity to schedule and clear its own messages,
	 * so it must point at the current ImageHandler.
	 */
	Handler handler;//图集轮播的handler
}
