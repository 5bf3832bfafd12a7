/*
 * Application object that, in the app's main process only, creates storage folders and sets up
 * location updates, image loading, the local database, chat notifications and video capture, then
 * starts two services. It also holds process-wide state: a static instance and context, a shared
 * HTTP client with request helpers, image display presets, and in-memory data such as the
 * logged-in user, face list, unread counts and last location. The three request helpers check
 * connectivity first and report an offline failure to the handler's response callback instead of
 * sending. Static helpers that use mApplicationContext or the image loader only work after
 * onCreate has passed its process check.
 */
package cc.garsavan.chuanyin.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.activity.NewMainActivity;
import cc.garsavan.chuanyin.camera.video.AssertService;
import cc.garsavan.chuanyin.database.MySqLite;
import cc.garsavan.chuanyin.entity.FaceInfo;
import cc.garsavan.chuanyin.entity.Remind;
import cc.garsavan.chuanyin.entity.UserInfo;
import cc.garsavan.chuanyin.listener.LTConnectionListener;
import cc.garsavan.chuanyin.port.XMPPConnection;
import cc.garsavan.chuanyin.service.MyService;
import cc.garsavan.chuanyin.util.CyServerParams;
import cc.garsavan.chuanyin.util.DownLoadHandler;
import cc.garsavan.chuanyin.util.HXUtils;
import cc.garsavan.chuanyin.util.HttpResponseHandler;
import cc.garsavan.chuanyin.util.Utils;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.yixia.camera.VCamera;
import com.yixia.camera.util.DeviceUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.lasque.tusdk.core.TuSdk;
import org.litepal.LitePalApplication;
import org.litepal.exceptions.GlobalException;

public class MyApplication extends FrontiaApplication {
	private static final String TAG="MyApplication";
	
	/**
	 * Fetched again from the "usercontent" preferences file on every read and write call, so it
	 * only holds the last lookup.
	 */
	private SharedPreferences mPreferencesInfo = null;
	public boolean isXMPPConn=false;
	/**
	 * Set in onCreate only after the process check passes, so it stays null in any other process
	 * of the app.
	 */
	private static MyApplication mInstance = null;

	public LocationClient mLocationClient = null;
	public MyLocationListenner myListener = null;
	/**
	 * One client shared by useHttp and useHttpForReg; headers and timeouts set on it stay in place
	 * for later requests from either method.
	 */
	private static AsyncHttpClient client = null;
	public static Context mApplicationContext = null;
	/**
	 * Obtained at class load, but displayImage can only be used after initImageLoader has run,
	 * which onCreate does.
	 */
	public static ImageLoader	mImageLoader	= ImageLoader.getInstance();
	/**
	 * Last street address from MyLocationListenner; null until a fix passes the listener's checks.
	 */
	public static String address = null;
	
	/**
	 * Written by MyLocationListenner and by setLatitude; 0.0 until either runs, and longitude
	 * works the same way.
	 */
	private double latitude;
	protected static final int CWJ_HEAP_SIZE = 6291456;
	private double longitude;
	private UserInfo mUserInfo = null;
	private SharedPreferences mSharedPreferences = null;
	public GeofenceClient mGeofenceClient;
	private List<Remind> remindLists = null;
	private List<UserInfo> userContent = new ArrayList<UserInfo>();
	
	private List<FaceInfo> mFaceInfos = new ArrayList<FaceInfo>();
	
	private String transaction;
	
	private int unReadCount = 0;
	
	private int unReadReplyFace;
	
	/**
	 * Kept for the connection listener registered in setXMPPConnListener.
	 */
	private XMPPConnection mConn = null;
	
	/** Returns the process name of the running process with the given pid, or null. */
	private String getAppName(int pID) {
		String processName = null;
		ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		List l = am.getRunningAppProcesses();
		Iterator i = l.iterator();
		PackageManager pm = this.getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
			try {
				if (info.pid == pID) {
					// getApplicationInfo throws for a process name that is not an installed
					// package name, such as a ":suffix" process; the empty catch keeps scanning,
					// so the method returns null and onCreate stops early.
					pm.getApplicationLabel(pm.getApplicationInfo(
							info.processName, PackageManager.GET_META_DATA));
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
			}
		}
		return processName;
	}
	
	/**
	 * Returns the instance stored by onCreate, or null before that or outside the main process.
	 */
	public static synchronized MyApplication getInstance() {
		return mInstance;
	}

	/**
	 * Throws GlobalException until onCreate has set the static context, including in processes
	 * where onCreate returns early.
	 */
	public static Context getContext() {
		if (mApplicationContext == null) {
			throw new GlobalException("Application context is null. Maybe you haven't configured your application name with \"org.litepal.LitePalApplication\" in your AndroidManifest.xml. Or you can write your own application class, but remember to extend LitePalApplication as parent class.");
		}
		return mApplicationContext;
	}
	
	/**
	 * Builds an id beginning with "a" from the first non-empty source: Wi-Fi MAC with "wifi", IMEI
	 * with "imei", SIM serial with "sn", then the stored UUID with "id". For example a MAC value m
	 * gives "awifi" + m.
	 */
	public static String getDeviceId(Context context) {
		StringBuilder deviceId = new StringBuilder();
		deviceId.append("a");
		try {
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			String wifiMac = info.getMacAddress();
			if (!TextUtils.isEmpty(wifiMac)) {
				deviceId.append("wifi");
				deviceId.append(wifiMac);
				return deviceId.toString();
			}
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			if (!TextUtils.isEmpty(imei)) {
				deviceId.append("imei");
				deviceId.append(imei);
				return deviceId.toString();
			}

			String sn = tm.getSimSerialNumber();
			if (!TextUtils.isEmpty(sn)) {
				deviceId.append("sn");
				deviceId.append(sn);
				return deviceId.toString();
			}
			String uuid = getUUID(context);

			if (!TextUtils.isEmpty(uuid)) {
				deviceId.append("id");
				deviceId.append(uuid);
				return deviceId.toString();
			}
		} catch (Exception e) {
			// Any exception, such as a permission denial from the telephony calls, falls back to
			// "aid" plus the stored UUID; nothing else was appended before, since each success
			// returns at once.
			e.printStackTrace();
			deviceId.append("id").append(getUUID(context));
		}
		// Reached only when every source is empty, giving just "a".
		return deviceId.toString();
	}
	
	/**
	 * Returns the value stored under "uuid" in "device_id"; when none is stored, a new random UUID
	 * is stored there and returned.
	 */
	public static String getUUID(Context context) {
		SharedPreferences mShare = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
		String uuid = "";
		try {
			if (mShare != null) {
				uuid = mShare.getString("uuid", "");
			}
			if (TextUtils.isEmpty(uuid)) {
				uuid = UUID.randomUUID().toString();
				if (mShare != null) {
					// commit writes synchronously, so a later call in the same run reads the same
					// value back.
					mShare.edit().putString("uuid", uuid).commit();
				}
			}
		} catch (Exception e) {
			Log.i(TAG, "getUUID");
			e.printStackTrace();
		}
		return uuid;
	}

	/**
	 * Creates the yinxin voice, video and dub folders under external storage when missing, then
	 * starts location updates that feed MyLocationListenner.
	 */
	private void init() {
		File voiceFolder = new File(Environment.getExternalStorageDirectory()
				+ "/yinxin/voice");
		if (!voiceFolder.exists()) {
			voiceFolder.mkdirs();
		}
		File videoFolder = new File(Environment.getExternalStorageDirectory()
				+ "/yinxin/video");
		if (!videoFolder.exists()) {
			videoFolder.mkdirs();
		}
		File dubFolder = new File(Environment.getExternalStorageDirectory()
				+ "/yinxin/dub");
		if (!dubFolder.exists()) {
			dubFolder.mkdirs();
		}
		myListener = new MyLocationListenner();
		mGeofenceClient = new GeofenceClient(this);
		mLocationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		option.setCoorType("bd09ll");
		// 5 * 60 * 1000 = 300000 ms, so a new fix is requested every five minutes.
		option.setScanSpan(5 * 60 * 1000);
		// Without this, getAddrStr in the listener gives no street address.
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);

		mLocationClient.start();

		mLocationClient.registerLocationListener(myListener);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.i(TAG, newConfig.toString());
	}

	/**
	 * Sends a POST when params is non-null and a GET otherwise, with uuid and mcNo headers and a
	 * 20000 ms socket timeout. When offline it shows a toast, calls dataError(0, null, null) on
	 * the handler's response if one is set, and sends nothing; the shared client is returned
	 * either way.
	 */
	public static AsyncHttpClient useHttp(Context pContext, RequestParams params, String url, HttpResponseHandler handler) throws UnsupportedEncodingException, JSONException {
		url = CyServerParams.serverUrl(url);
		if (client == null) {
			client = new AsyncHttpClient();
		}
		UserInfo entity = Utils.getUserInfo(pContext);
		// The uuid comes from the stored user record and is sent with every request made here.
		client.addHeader("uuid", entity.getUuid());
		client.addHeader("mcNo", getDeviceId(pContext));

		if (!Utils.isNetWorkConnected(pContext)) {
			Utils.toastError(pContext, R.string.network_error);
			if(handler.response != null){
				handler.response.dataError(0, null, null);
			}
		} else {
			// Set on the shared client, so it stays in effect until useHttpForReg sets 10000 ms
			// again.
			client.getHttpClient().getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 20000);
			if (params != null) {
				client.post(url, params, handler);
			} else {
				client.get(pContext, url, handler);
			}
		}
		return client;
	}
	
	/**
	 * Returns false without any request when the target already exists or the network is down;
	 * otherwise a new, unshared client is used with a 10 second timeout and true is returned.
	 */
	public static boolean useDownLoad(Activity pContext, DownLoadHandler handler){
		boolean exists = handler.hasExists();
		if(exists){
			return false;
		}else{
			AsyncHttpClient client = new AsyncHttpClient();
			if (!Utils.isNetWorkConnected(pContext)) {
				Utils.toastError(pContext, R.string.network_error);
				if(handler.response != null){
					// Failure is reported with the handler's own position and action so the caller
					// can tell which download failed.
					handler.response.onFilure(handler.position, handler.action);
				}
				return false;
			}
			client.getHttpClient().getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 10000);
			// The action is turned into a full URL only here; the raw action is what onFilure
			// receives and what is logged.
			client.get(CyServerParams.serverUrl(handler.action), handler);
			Log.d("amr--",handler.action + "<<<<<<<<<<<<<<<<<<<<<,");
			return true;
		}
	}
	
	/**
	 * Same flow as useHttp for requests made without a user record: only mcNo is added and the
	 * timeout is 10000 ms. A uuid header left by an earlier useHttp call is still on the shared
	 * client.
	 */
	public static AsyncHttpClient useHttpForReg(Activity pContext, RequestParams params, String url, HttpResponseHandler handler) throws UnsupportedEncodingException, JSONException {
		url = CyServerParams.serverUrl(url);
		if (client == null) {
			client = new AsyncHttpClient();
		}
		client.addHeader("mcNo", getDeviceId(pContext));

		if (!Utils.isNetWorkConnected(pContext)) {
			Utils.toastError(pContext, R.string.network_error);
			if(handler.response != null){
				handler.response.dataError(0, null, null);
			}
		} else {
			client.getHttpClient().getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 10000);
			if (params != null) {
				client.post(url, params, handler);
			} else {
				client.get(pContext, url, handler);
			}
		}
		return client;
	}

	/**
	 * Picks one of four paths: pIsSaved chooses caching in memory and on disk or neither, and the
	 * listener overload is used only when a listener is given.
	 */
	public static void setImage(String url, ImageView pImageView, boolean pIsSaved, ImageLoadingListener listener) {
		boolean isNotNull = listener == null ? false : true;
		if ( pIsSaved ) {
			if ( isNotNull ) {
				mImageLoader.displayImage(url, pImageView, mMemmoryOptions, listener);
			} else {
				mImageLoader.displayImage(url, pImageView, mMemmoryOptions);
			}
		} else {
			if ( isNotNull) {
				mImageLoader.displayImage(url, pImageView, mNoMemmoryOptions, listener);
			} else {
				mImageLoader.displayImage(url, pImageView, mNoMemmoryOptions);
			}
		}
	}

	/**
	 * Same choice as setImage with the rounded option sets, whose corner radius of 200 pixels
	 * turns a square image up to 400 pixels wide into a circle.
	 */
	public static void setAvatarImage(String url, ImageView pImageView, boolean pIsSaved, ImageLoadingListener listener) {
		boolean isNotNull = listener == null ? false : true;
		if ( pIsSaved ) {
			if ( isNotNull ) {
				mImageLoader.displayImage(url, pImageView, mMemoryOptionsForCircleAvatar, listener);
			} else {
				mImageLoader.displayImage(url, pImageView, mMemoryOptionsForCircleAvatar);
			}
		} else {
			if ( isNotNull) {
				mImageLoader.displayImage(url, pImageView, mNoMemoryOptionsForCircleAvatar, listener);
			} else {
				mImageLoader.displayImage(url, pImageView, mNoMemoryOptionsForCircleAvatar);
			}
		}
	}
	
	/**
	 * Always uses the main-item options: disk caching without memory caching, and big_before as
	 * placeholder.
	 */
	public static void setMainItemImage(String url, ImageView pImageView) {
		mImageLoader.displayImage(url, pImageView, mMemoryOptionsForMainItem);
	}
	
	/**
	 * Limits images kept in memory to 480 by 800, keeps one size per image in memory, caps the
	 * memory cache at 2 MB and the disk cache at 50 MB, and names disk files by MD5; it has to run
	 * before any display call.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(480, 800)
				.diskCacheExtraOptions(480, 800, null) 
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.memoryCacheSize(2 * 1024 * 1024)
				.build();
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * No memory or disk caching, so every display loads the image again; RGB_565 uses 2 bytes per
	 * pixel, so a 480 by 800 image takes 768000 bytes instead of 1536000 with ARGB_8888.
	 */
	public static DisplayImageOptions mNoMemmoryOptions = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.before_icon)
	.showImageForEmptyUri(R.drawable.before_icon)
	.showImageOnFail(R.drawable.before_icon)
	.cacheInMemory(false)
	.cacheOnDisk(false)
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	.considerExifParams(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();

	public static DisplayImageOptions mMemmoryOptions = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.before_icon)
	.showImageForEmptyUri(R.drawable.before_icon)
	.showImageOnFail(R.drawable.before_icon)
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	.considerExifParams(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();
	
	public static DisplayImageOptions mMemoryOptionsForCircleAvatar = new DisplayImageOptions.Builder()
	.displayer(new RoundedBitmapDisplayer(200))
	.showImageOnLoading(R.drawable.before_icon)
	.showImageForEmptyUri(R.drawable.before_icon)
	.showImageOnFail(R.drawable.before_icon)
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	.considerExifParams(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();
	
	
	public static DisplayImageOptions mNoMemoryOptionsForCircleAvatar = new DisplayImageOptions.Builder()
	.displayer(new RoundedBitmapDisplayer(200))
	.showImageOnLoading(R.drawable.before_icon)
	.showImageForEmptyUri(R.drawable.before_icon)
	.showImageOnFail(R.drawable.before_icon)
	.cacheInMemory(false)
	.cacheOnDisk(false)
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	.considerExifParams(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();
	
	public static DisplayImageOptions mMemoryOptionsForMainItem = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.big_before)
	.showImageForEmptyUri(R.drawable.big_before)
	.showImageOnFail(R.drawable.big_before)
	.cacheInMemory(false)
	.cacheOnDisk(true)
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	.considerExifParams(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();
	

	/**
	 * True only after setFirst has stored true under "isFirst"; on a fresh install the default is
	 * false.
	 */
	public boolean isFirstStart() {
		SharedPreferences sp = getSharedPreferences("first", Context.MODE_PRIVATE);
		return	sp.getBoolean("isFirst", false);
	}
	
	public void setFirst() {
		SharedPreferences sp = getSharedPreferences("first", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isFirst", true);
		editor.commit();
	}

	/**
	 * Receives fixes from mLocationClient at each scan span and copies valid ones into the
	 * application's latitude, longitude and static address.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return ;
			}
			// Drops a fix when either coordinate is below 1.0E-6, which covers the zero values of
			// a failed fix and also any negative coordinate.
			if( (location.getLongitude() < 1.0E-6) ||(location.getLatitude() < 1.0E-6)) {
				return ;
			}
			longitude = location.getLongitude();
			latitude = location.getLatitude();
			address = location.getAddrStr();
			if (location.getLocType() == BDLocation.TypeGpsLocation) {

			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {

			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
			if (poiLocation == null){
				return ;
			}
			if (poiLocation.getLocType() == BDLocation.TypeNetWorkLocation){

			} else {

			}
		}
	}

	public static String getAddress() {
		return address;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs before the process check, so this SDK is set up in every process of the app.
		TuSdk.enableDebugLog(true);
		TuSdk.init(getApplicationContext(), "YOUR_TUSDK_APP_KEY");
		String processAppName = getAppName(android.os.Process.myPid());
		// Only initialize in the app's own process
		if (processAppName == null ||processAppName.equals("")) 
		{
			return;
			
		}
		mSharedPreferences = getSharedPreferences("yinxin", Context.MODE_PRIVATE);
		// Set before LitePalApplication.initialize and the setup below, so getContext no longer
		// throws for code run from here on.
		mApplicationContext = this;
		LitePalApplication.initialize(this);
		mInstance = this;
		this.init();
		
		initImageLoader(getApplicationContext());
	
		EMChat.getInstance().init(mApplicationContext);
		EMChat.getInstance().setDebugMode(false);

		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		// All three notification switches follow the "newMsg" preference in "yinxin", which
		// defaults to on.
		options.setNotifyBySoundAndVibrate(mSharedPreferences.getBoolean("newMsg", true));
		options.setNoticeBySound(mSharedPreferences.getBoolean("newMsg", true));
		options.setNoticedByVibrate(mSharedPreferences.getBoolean("newMsg", true));

		// An IsCloseVoice value of "0" plays the bundled normal_beep sound; any other value clears
		// the ring URI.
		if(Utils.getUserInfo(this).getIsCloseVoice().equals("0")){
			options.setNotifyRingUri(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.normal_beep));
		}else{
			try {
				options.setNotifyRingUri(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		options.setUseSpeaker(true);
		// Tapping a chat notification lets HXUtils.ruleEntity handle the message, then opens
		// NewMainActivity with chatType 1 and the sender's realName; if that attribute can't be
		// read, only that extra is missing.
		options.setOnNotificationClickListener(new OnNotificationClickListener() {

			@Override
			public Intent onNotificationClick(EMMessage message) {
				HXUtils.getInstance().ruleEntity(message);
				
				Intent intent = new Intent(mApplicationContext, NewMainActivity.class);

					try {
						intent.putExtra("realName",message.getStringAttribute("realName"));
					} catch (Exception e) {
						e.printStackTrace();
					}

				intent.putExtra("chatType", 1);
				return intent;
			}
		});
		
		// The single-message text names the sender by the realName attribute and falls back to a
		// text without a name when it can't be read; the summary text reports counts, for example
		// 2 senders and 5 messages.
		options.setNotifyText(new OnMessageNotifyListener() {
			
			@Override
			public String onNewMessageNotify(EMMessage message) {
				Log.d("huanxin", "onNewMessageNotify");
				try {
					return "联系人"+message.getStringAttribute("realName") + "发来一条消息";
				} catch (Exception e) {
					e.printStackTrace();
				}
				return "联系人发来一条消息";
			}
			
			@Override
			public String onLatestMessageNotify(EMMessage message, int fromUsersNum, int messageNum) {
				Log.d("huanxin", "onLatestMessageNotify");
				return fromUsersNum + "位联系人，发来" + messageNum +"条消息";
			}
			
			@Override
			public String onSetNotificationTitle(EMMessage message) {
				Log.d("huanxin", "onSetNotificationTitle");
				return "新消息";
			}
			
			@Override
			public int onSetSmallIcon(EMMessage message) {
				return R.drawable.ic_launcher;
			}
		});
		
		
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // On ZTE devices without a DCIM folder, "/sdcard/" is swapped for "/sdcard-ext/", so
        // /sdcard/DCIM becomes /sdcard-ext/DCIM/Camera/huadou/; everywhere else the path is
        // DCIM/Camera/huadou/.
        if (DeviceUtils.isZte()) {
            if (dcim.exists()) {
                VCamera.setVideoCachePath(dcim + "/Camera/huadou/");
            } else {
                VCamera.setVideoCachePath(dcim.getPath().replace("/sdcard/",
                        "/sdcard-ext/")
                        + "/Camera/huadou/");
            }
        } else {
            VCamera.setVideoCachePath(dcim + "/Camera/huadou/");
        }
        VCamera.setDebugMode(true);
        VCamera.initialize(getApplicationContext());
        startService(new Intent(this,AssertService.class));
        startService(new Intent(this, MyService.class));
	}

	public void saveUserInfo(UserInfo info){
		mUserInfo = info;
	}
	
	public UserInfo getUserInfo(){
		
		return mUserInfo;
	}
	
	/**
	 * Appends with no duplicate check.
	 */
	public void setUserContent(UserInfo entity){
		userContent.add(entity);
	}

	/**
	 * Clears first and then copies, so passing the list returned by getUserContent leaves it
	 * empty, and a null argument throws from addAll.
	 */
	public void setUserContentList(List<UserInfo> mlist){
		if(userContent != null){
			userContent.clear();
		}
		userContent.addAll(mlist);
	}
	
	/**
	 * Returns the live list, not a copy, so a caller's changes are seen by every later caller.
	 */
	public List<UserInfo> getUserContent(){
		return userContent;
	}
	
	/**
	 * Both write overloads use the same "usercontent" file as the read methods and commit
	 * synchronously.
	 */
	public void writeUserContent(String key,String value){
		mPreferencesInfo = getSharedPreferences("usercontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPreferencesInfo.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public void writeUserContent(String key,boolean value){
		mPreferencesInfo = getSharedPreferences("usercontent", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPreferencesInfo.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	/**
	 * Returns null for a missing key, while readUserContentForBoolean returns false.
	 */
	public String readUserContentByString(String key){
		mPreferencesInfo = getSharedPreferences("usercontent", Context.MODE_PRIVATE);
		String value = mPreferencesInfo.getString(key, null);
		return value;
	}
	
	public boolean readUserContentForBoolean(String key){
		mPreferencesInfo = getSharedPreferences("usercontent", Context.MODE_PRIVATE);
		boolean value = mPreferencesInfo.getBoolean(key, false);
		return value;
	}
	
	/**
	 * The list is created on the first add; getRemindLists returns null until then.
	 */
	public void setRemindLists(Remind remind) {
		if (remindLists == null) {
			remindLists = new ArrayList<Remind>();
		}
		remindLists.add(remind);
	}
	
	public List<Remind> getRemindLists() {
		return remindLists;
	}
	
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLongitude(double longitude){
		this.longitude = longitude;
	}

	public double getLongitude(){
		return longitude;
	}
	
	public void setTransaction(String transaction){
		this.transaction = transaction;
	}
	
	public String getTransaction(){
		return transaction;
	}
	
	public void setUnReadCount(int count){
		unReadCount = count;
	}
	
	public int getUnReadCount(){
		return unReadCount;
	}
	/**
	 * Loads from the database when the cached list is null or empty, so an empty result is queried
	 * again on every call.
	 */
	public List<FaceInfo> getFaceInfos() {
		if(mFaceInfos == null || mFaceInfos.size()<=0){
			mFaceInfos = MySqLite.getInstance(this).getAllFaceList();
		}
		return mFaceInfos;
	}
	
	/**
	 * Queries the database on each call rather than counting the cached list.
	 */
	public int getFacesNum(){
		return MySqLite.getInstance(this).getFacesNum();
	}

	
	public int getUnReadReplyFace() {
		return unReadReplyFace;
	}

	public void setUnReadReplyFace(int unReadReplyFace) {
		this.unReadReplyFace = unReadReplyFace;
	}
	
	/**
	 * Clears the old list before replacing it, unless the argument is that same list, which also
	 * empties any reference a caller kept from getFaceInfos; when the current list is null the
	 * argument is ignored.
	 */
	public void setFaceInfos (List<FaceInfo> mFaceInfos) {
		if(this.mFaceInfos != null && this.mFaceInfos != mFaceInfos){
			this.mFaceInfos.clear();
			this.mFaceInfos = mFaceInfos;
		}
	}
	
	/**
	 * Each call registers another LTConnectionListener with the chat manager; nothing here removes
	 * the ones added by earlier calls.
	 */
	public void setXMPPConnListener(XMPPConnection connection){
		mConn = connection;
		EMChatManager.getInstance().addConnectionListener(new LTConnectionListener(this,mConn));
	}

}
