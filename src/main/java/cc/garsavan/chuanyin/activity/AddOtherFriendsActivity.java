/*
 * Lets the signed-in user share an app download page to QQ, WeChat or Sina Weibo, and search other
 * users by keyword, with the matches shown in a drop-down popup list. The overrides initView,
 * setListener and setOthers build the views, the popup and the Weibo client, wire the clicks, and
 * set up the phone-binding button. Each share click shows a loading indicator and calls a
 * per-platform method; the QQ callbacks, the early-exit failure branches and onResume dismiss it.
 * Typing in the search box toggles the popup and posts a search request, whose response onSuccess
 * parses into UserDetail rows for FriendAdapter.
 */
package cc.garsavan.chuanyin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.adapter.BasicAdapter;
import cc.garsavan.chuanyin.app.AppManager;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.entity.UserDetail;
import cc.garsavan.chuanyin.entity.UserInfo;
import cc.garsavan.chuanyin.port.HttpResponse;
import cc.garsavan.chuanyin.util.HttpResponseHandler;
import cc.garsavan.chuanyin.util.JsonPraise;
import cc.garsavan.chuanyin.util.Utils;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * AddOtherFriendsActivity
 * @注释：添加其他（第三方）好友
 */
public class AddOtherFriendsActivity extends BaseActivity implements OnClickListener,HttpResponse{

	private static final String TAG = "AddOtherFriendsActivity";
	private TextView tv_title = null;

	private View  re_addqq = null,re_addweixin = null,re_addsina = null;
	private Button btn_bindphone = null;
	private EditText ed_search = null;
	private TextView tv_bind_phone;
	
	/**
	 * Holds the most recent parsed search result; onSuccess replaces it on each response for the
	 * search URL.
	 */
	private List<UserDetail> userLists = null;//搜索用户返回的对象
	
	/**
	 * Created once in initView and reused: it is shown under the search box when the text becomes
	 * non-empty, and dismissed when the text is emptied, on an outside tap, or when a result row
	 * is tapped.
	 */
	PopupWindow popWindows = null;
	private ListView pListView = null;
	private FriendAdapter friendAdapter = null;
	
	private IWeiboShareAPI  mWeiboShareAPI; //微博
	private Tencent mTencent;//qq 的对象
	/**
	 * Created lazily on the first WeChat share and reused afterwards, whereas mTencent is rebuilt
	 * on every QQ share.
	 */
	IWXAPI api;//微信的对象

	/**
	 * 创建事务标识相应
	 * @param transaction
	 * @return
	 */
	final String buildTransaction(final String transaction) {
		// Appends the current millisecond count to the prefix, so "webpage" gives "webpage"
		// followed by digits, and null gives the digits alone; the value is also stored on
		// MyApplication so other code can read it back.
		String transactions = transaction == null ? String.valueOf(System.currentTimeMillis()): transaction + System.currentTimeMillis();
		MyApplication.getInstance().setTransaction(transactions);
		return transactions;
	}
	
	
	/**
	 * 初始化分享的图片
	 * @return
	 */
    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        // The cast requires ic_launcher to resolve to a BitmapDrawable; any other drawable type
        // would throw ClassCastException here.
        BitmapDrawable bmpDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_launcher);
        Bitmap bmp = bmpDrawable.getBitmap();
        imageObject.setImageObject(bmp);
        return imageObject;
    }
    
    
    /**
     * 初始化分享的文字
     * @return
     */
    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        textObject.text = getResources().getString(R.string.share_platform);
        return textObject;
    }
    
    /**
     * 初始化分享的网页 信息
     * @return
     */
    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        // Weibo uses this generated GUID to identify the shared media object; a new one is made on
        // every call.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = getResources().getString(R.string.share_title);
        mediaObject.description = getResources().getString(R.string.share_platform);

        // setThumbImage 设置缩略图。
        Bitmap bmp = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_launcher)).getBitmap();
        mediaObject.setThumbImage(bmp);
        mediaObject.actionUrl = "http://app.example/cyServer/postAction.do?reqCode=showDownload";
        mediaObject.defaultText = getResources().getString(R.string.share_title);
        return mediaObject;
    }
	
	 /**
     * 第三方搜索用户
     */
    private void searchUsers(){
    	String keyword = Utils.getText(ed_search);
    	// A null or empty keyword returns before any request is built, so an emptied search box
    	// never queries the server.
    	if(keyword==null||keyword.length()<=0)return;
    	RequestParams param = new RequestParams();
    	// The request carries the current user's uuid plus the keyword; the handler reports back
    	// to this activity's onSuccess or onFailure with the same URL string, which onSuccess
    	// compares against.
    	param.put("uuid", Utils.getUserInfo(AddOtherFriendsActivity.this).getUuid());
		param.put("keyword",keyword);
		try {
			MyApplication.useHttp(AddOtherFriendsActivity.this, param, "http://203.0.113.5/cyServer/rosterAction.do?reqCode=searchUsers", new HttpResponseHandler("http://203.0.113.5/cyServer/rosterAction.do?reqCode=searchUsers", AddOtherFriendsActivity.this,AddOtherFriendsActivity.this));
		} catch (Exception e) {
			// An exception while starting the request is only printed; the user sees no message.
			e.printStackTrace();
		}
    }
    
	
    /**
     * 新浪微博分享消息
     * @param hasText   分享的内容是否有文本
     * @param hasImage  分享内容是否有图片
     * @param hasWebpage 分享内容是否有网页
     * @param hasMusic   分享的内容是否有音乐
     * @param hasVideo   分享内容是否有视频
     * @param hasVoice  分享的内容是否有音频
     */
	private void sendMultiMessage(boolean hasText, boolean hasImage,boolean hasWebpage, boolean hasMusic, boolean hasVideo, boolean hasVoice) {
       
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // Only the text, image and webpage flags are read; the music, video and voice parameters
        // have no effect.
        if (hasText)  weiboMessage.textObject = getTextObj();// 分享文字
        if (hasImage) weiboMessage.imageObject = getImageObj();// 分享图片
        if(hasWebpage)weiboMessage.mediaObject = getWebpageObj();// 分享网页，微博
       
        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        // 3. 发送请求消息到微博，唤起微博分享界面 没有返回值，
        mWeiboShareAPI.sendRequest(this, request);
    }
	
	
    /**
     * 微博客户端版本较低时使用单条消息分享
     * @param hasText
     * @param hasImage
     * @param hasWebpage
     * @param hasMusic
     * @param hasVideo
     */
    private void sendSingleMessage(boolean hasText, boolean hasImage, boolean hasWebpage,boolean hasMusic, boolean hasVideo) {

        // 1. 初始化微博的分享消息
        WeiboMessage weiboMessage = new WeiboMessage();
        // A single message holds one media object, so each true flag overwrites the last; with all
        // three true, the webpage object is what gets sent.
        if (hasText) weiboMessage.mediaObject = getTextObj();
        if (hasImage) weiboMessage.mediaObject = getImageObj();
        if(hasWebpage)weiboMessage.mediaObject = getWebpageObj();
        
        // 2. 初始化从第三方到微博的消息请求
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;
        // 3. 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(this, request);
    }
	
	
	   /**
     * QQ 主要分享信息
     */
    private void shareToQQ(){
		 // A new Tencent instance is created on each share; onActivityResult forwards results to
		 // whichever instance was created last.
		 mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",this);
    	final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		// The same download page URL is used as the target for the QQ, WeChat and Weibo shares.
		params.putString("targetUrl", "http://app.example/cyServer/postAction.do?reqCode=showDownload");
		params.putString("title", getResources().getString(R.string.share_title));
		params.putString("summary", getResources().getString(R.string.share_platform));
		params.putString("imageUrl", "http://ww2.sinaimg.cn/square/005YsTS0jw1eukwjq9q08j3028028jr8.jpg");
		params.putString("appName", getResources().getString(R.string.app_name));
		
		mTencent.shareToQQ(this, params, new IUiListener() {

			@Override
			public void onError(UiError e) {
				// Each of the three callbacks ends the share flow the same way: dismiss the
				// loading indicator started in onClick, then toast the matching outcome string.
				dimissLoading();
				Utils.toastError(AddOtherFriendsActivity.this, getResources().getString(R.string.share_fail));
			}

			@Override
			public void onComplete(Object ojbValues) {
				dimissLoading();
				Utils.toastError(AddOtherFriendsActivity.this, getResources().getString(R.string.share_success));
			}

			@Override
			public void onCancel() {
				dimissLoading();
				Utils.toastError(AddOtherFriendsActivity.this, getResources().getString(R.string.share_cancel));
			}
		});
    }
    
    
    /**
     * 微博分享的主要信息
     */
    private void shareToSina(){
		// 2. 检查是否安装了新浪微博并且判断其版本,如果安装了新浪微博就是用微博来分享消息
        if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
            int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
            Log.i(TAG, "==supportAPI"+supportApi);
            // Clients reporting a support level of 10351 or higher get the multi-message request,
            // and lower levels get the single-message one; both pass text, image and webpage as
            // true.
            if (supportApi >= 10351) {//如果版本大于一定量使用
            	sendMultiMessage(true, true, true, false, false, false);
            } else {//使用单信息分享
            	sendSingleMessage(true, true, true, false, false);
            }
        } else {
        	// No Weibo share screen opens on this branch, so the loading indicator is dismissed
        	// here rather than in onResume.
        	dimissLoading();
        	Utils.toastError(this, "手机中未安装微博客户端或客户端版本过低!");
        }
    }
    
    /**
     * 微信分享的主要信息
     */
    private void shareToWXFriend(){
	   
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		if(api == null)
			api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		//将应用注册到微信
		boolean registerApp = api.registerApp("YOUR_WECHAT_APP_ID");
		// Registration is checked before installation; either failure dismisses the loading
		// indicator and returns without starting the worker thread.
		if(!registerApp){
			dimissLoading();
			Utils.toastError(AddOtherFriendsActivity.this, "app注册到微信失败");
		}else if(!api.isWXAppInstalled()){
			dimissLoading();
			Utils.toastError(AddOtherFriendsActivity.this, "您未安装微信客户端!");
		}else{
			// Decoding the icon, encoding the thumbnail and sending the request run on a
			// background thread; nothing here touches the loading indicator, which onResume
			// clears.
			new Thread(new Runnable() {
				public void run() {
						// 初始化一个WXWebpageObject对象
					      WXWebpageObject webpage = new WXWebpageObject();
					      webpage.webpageUrl = "http://app.example/cyServer/postAction.do?reqCode=showDownload";
					      WXMediaMessage msg = new WXMediaMessage(webpage);
					      msg.title = getResources().getString(R.string.share_title);
					      msg.description = getResources().getString(R.string.share_platform);
					      Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
					      byte[] thumbByte = Utils.bmpToByteArray(bmp, false);
					      // The limit is 30 * 1024 = 30720 bytes: an encoding of, say, 20000 bytes
					      // is used as is, while one of 40000 bytes is replaced by a 200 x 200
					      // scaled copy that is re-encoded.
					      if(thumbByte.length<(30*1024)){
					    	  msg.thumbData = thumbByte;
					    	  bmp.recycle();
					      }else{
					          Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 200, 200, true); //创建缩略图
					          msg.thumbData = Utils.bmpToByteArray(thumbBmp,true);
					      }
					      Log.i(TAG, "==微信消息的thumbData:"+msg.thumbData.length);

			    	   // 构造一个Req
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.message = msg;
						// The "webpage" prefix yields an id like "webpage" plus millis, which
						// buildTransaction also saves on MyApplication.
						req.transaction = buildTransaction("webpage");// transaction字段用于唯一标识一个请求
						req.scene = SendMessageToWX.Req.WXSceneSession; // WXSceneSession是分享到好友会话，WXSceneTimeline是分享到朋友圈
						
						// 调用api接口
						boolean sendReq = api.sendReq(req);
						Log.i(TAG, "==api.sendreq是否成功:"+sendReq);
				}
			}).start();
		}
    }
	
	
	@Override
	public void initView() {
		// Without an application instance the method returns before setContentView, leaving every
		// view field null.
		if(getCyApp() == null)return;
		setContentView(R.layout.activity_add_other_friends);
		tv_title      = (TextView)findView(R.id.tv_title);//标题
		tv_title.setText(R.string.tv_add_friends);
		
		re_addqq      = findView(R.id.re_addqq);
		re_addweixin  = findView(R.id.re_addweixin);
		re_addsina    = findView(R.id.re_addsina);
		btn_bindphone = (Button)findView(R.id.btn_bind_phone);
		
		ed_search     = (EditText)findView(R.id.ed_searchId);
		tv_bind_phone = (TextView)findView(R.id.tv_bind_phone);
		ed_search.addTextChangedListener(new mTextWatcher());
		
		// The list is inflated with no parent, because the popup window becomes its container.
		pListView = (ListView)LayoutInflater.from(AddOtherFriendsActivity.this).inflate(R.layout.screen_listview, null);
		// The adapter starts with a null list; rows appear only after onSuccess hands it a
		// non-empty search result.
		if(friendAdapter==null)friendAdapter = new FriendAdapter(null, AddOtherFriendsActivity.this);
		pListView.setAdapter(friendAdapter);
		if(popWindows==null){
			popWindows = new PopupWindow(pListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The popup is given a background drawable together with setOutsideTouchable so that
			// touches outside it can dismiss it.
			popWindows.setBackgroundDrawable(new BitmapDrawable());
        	popWindows.setOutsideTouchable(true);	//处理点击屏幕外窗口消失
		}
		 
		// shareToSina dereferences mWeiboShareAPI without a null check, so it must be created and
		// registered here before any Weibo share click.
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();                	// 将应用注册到微博客户端 注册第三方应用到微博客户端中，
		
	}
	
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// mTencent stays null until the first QQ share, so results that arrive before then are not
		// forwarded.
		if(mTencent != null){
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_goback://后退
			finish();
			break;
		case R.id.re_addqq://qq分享
			showLoading();
			shareToQQ();
			break;
		case R.id.re_addweixin://微信分享
			showLoading();
			shareToWXFriend();
			break;
		case R.id.re_addsina://新浪分享
			showLoading();
			shareToSina();
			break;
		// This id gets a click listener only from setOthers, for a third-party-login user without
		// a bound phone; the action string tells RegisterActivity to run its phone-binding flow.
		case R.id.btn_bind_phone:
			Intent intent = new Intent(this,RegisterActivity.class);
			intent.setAction("action_bind_phone");
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String msg) {
		// Any network or server failure shows one generic server-exception toast, whichever
		// request caused it.
		Utils.toastError(AddOtherFriendsActivity.this, R.string.server_exception);
	}

	@Override
	public void dataError(int status, JSONObject jo, String url) {
	}

	@Override
	public void onSuccess(int status, Header[] headers, JSONObject jsonObject, int msgStatus, String url) {
		// The request URL passed back by the handler is the only way this callback tells responses
		// apart.
		if(url.equals("http://203.0.113.5/cyServer/rosterAction.do?reqCode=searchUsers")){
			if(userLists!=null)userLists.clear();
			try {
				userLists = (ArrayList<UserDetail>) JsonPraise.opt001ListData(jsonObject.toString(), new TypeToken<List<UserDetail>>() {}.getType(), "users");
			} catch (Exception e) {
				Log.i(TAG, "JSON Exception");
				e.printStackTrace();
			}
			// A parse failure or an empty list leaves the adapter untouched, so the rows from the
			// previous search stay visible.
			if(userLists!=null&&userLists.size()>0){
				friendAdapter.setListForAdapter(userLists);
			}
		}
	}

	@Override
	public void addActivity() {
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void setListener() {
		// The bind-phone button is left out here because setOthers decides whether it gets a
		// listener.
		findView(R.id.btn_goback).setOnClickListener(this);
		re_addqq.setOnClickListener(this);
		re_addweixin.setOnClickListener(this);
		re_addsina.setOnClickListener(this);
	}

	@Override
	public void setOthers() {
		UserInfo userInfo = Utils.getUserInfo(AddOtherFriendsActivity.this);
		// Third-party-login users see the button; if already bound, it only changes its label and
		// gets no listener, so taps do nothing. Other users have both the label and the button
		// made INVISIBLE, which keeps their layout space.
		if(userInfo.isOtherLogin()){//是否是第三方
			btn_bindphone.setVisibility(View.VISIBLE);//显示绑定手机的按钮
			if(!userInfo.isBind()){//是否绑定
				btn_bindphone.setOnClickListener(this);
			}else{
				btn_bindphone.setText("已绑定手机号");
			}
			
		}else{
			tv_bind_phone.setVisibility(View.INVISIBLE);
			btn_bindphone.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A started WeChat or Weibo share never dismisses the loading indicator that onClick
		// showed. It is cleared here when the user comes back to this activity.
		dimissLoading();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that reach the activity itself, not consumed by a child view, arrive here;
		// ACTION_DOWN hides the keyboard, and every event is still passed to super.
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			hideKeyboard();
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		return super.onTouchEvent(event);
	}
	
	
	
	
	/**
	 * 监听好友文本框的输入事件
	 */
	public class mTextWatcher implements TextWatcher {

		public mTextWatcher() {}

		/**
		 * Example: typing "a" into an empty box with the popup hidden shows it and then searches
		 * "a"; deleting back to empty with the popup showing dismisses it and returns before
		 * searching.
		 */
		public void afterTextChanged(Editable s) {
			if(popWindows != null && s != null){
				if(popWindows.isShowing()){
					if(s.toString().length() <= 0){
						popWindows.dismiss();
						return;
					}
				}else{
					if(s.toString().length()>0){
						popWindows.showAsDropDown(ed_search,0,Utils.dip2px(20, AddOtherFriendsActivity.this));
					}
				}//显示
				
			}
			// A search runs after every edit, including the one that first opened the popup; an
			// empty box is stopped inside searchUsers.
			searchUsers();//搜索用户的数据
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	}
	
	
	
	/**
	 * 第三方登录转入到密码界面上的好友的 数据
	 */
	class FriendAdapter extends BasicAdapter<UserDetail>{

		/**
		 * The list may be null; setListForAdapter fills it later with search results.
		 */
		public FriendAdapter(List<UserDetail> list, Context context) {
			super(list, context);
		}
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row keeps its ViewHolder in the view tag, so the findViewById lookups run
			// only when a row view is first inflated.
			if(view == null){
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.item_listview_friend, null);
				holder.imageView_friend_avatar = (ImageView)view.findViewById(R.id.imageView_friend_avatar);
				holder.text_friend_nickname    = (TextView)view.findViewById(R.id.text_friend_nickname);
				holder.text_friend_age         = (TextView)view.findViewById(R.id.text_friend_age);
				holder.imageView_friend_sex    = (ImageView)view.findViewById(R.id.imageView_friend_sex);
				holder.line_friend             = view.findViewById(R.id.line_friend);
				holder.item_top                = view.findViewById(R.id.item_top);
				view.setTag(holder);
			}else{
				holder = (ViewHolder)view.getTag();
			}
			final UserDetail detail = list.get(position);
			final UserInfo userInfo   = detail.getUserInfo();
			// The divider is hidden on the last row only; every other row shows it.
			if(list.size()-1 == position){
				holder.line_friend.setVisibility(View.GONE);
			}else{
				holder.line_friend.setVisibility(View.VISIBLE);
			}
			MyApplication.setImage(userInfo.getHeadPicAddr(), holder.imageView_friend_avatar, true, null);
			holder.text_friend_nickname.setText(detail.getUserInfo().getNickName());
			holder.text_friend_age.setText(detail.getUserInfo().getAge()+"");
			// Sex code 1 uses the boy icon and colour, and 2 uses the girl ones; any other value
			// leaves the icon and text colours unchanged.
			if(userInfo.getSex() == 1){
				holder.imageView_friend_sex.setImageResource(R.drawable.boy);
				holder.text_friend_nickname.setTextColor(context.getResources().getColor(R.color.boy));
				holder.text_friend_age.setTextColor(context.getResources().getColor(R.color.boy));
			}else if(userInfo.getSex() == 2){
				holder.imageView_friend_sex.setImageResource(R.drawable.girl);
				holder.text_friend_nickname.setTextColor(context.getResources().getColor(R.color.girl));
				holder.text_friend_age.setTextColor(context.getResources().getColor(R.color.girl));
			}
			// A row tap opens UserinfoActivity with the whole UserDetail serialized under the key
			// "UserDetail", then closes the popup if it is still showing.
			holder.item_top.setOnClickListener(new OnClickListener() {//点击到用户的信息界面
				@Override
				public void onClick(View v) {
						Intent intent = new Intent(AddOtherFriendsActivity.this,UserinfoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("UserDetail", detail);
						intent.putExtras(bundle);
						startActivity(intent);
						if(popWindows != null&&popWindows.isShowing()){
		            		popWindows.dismiss();
		            	}
					}
			});
			return view;
		}
		/**
		 * 存储相应的数据信息对象
		 */
		class ViewHolder{
			/**
			 * Holds the row's child views so getView can rebind data without looking them up
			 * again.
			 */
			private ImageView imageView_friend_avatar,imageView_friend_sex;
			private TextView  text_friend_nickname,text_friend_age;
			private View line_friend,item_top;

		}
		
	}
	
}
