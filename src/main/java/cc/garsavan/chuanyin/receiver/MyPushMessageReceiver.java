/*
 * Receives push-service callbacks and turns the app's pass-through messages into local actions.
 * onBind forwards the bound userId and channelId through the inner Handler to setBaiduPush, which
 * sends them to the server. onMessage reads functionNo from the JSON payload and dispatches to one
 * parser per message kind. Those parsers update counters and lists held on the MyApplication
 * singleton, insert faces into the local database or launch the alarm screen, and several end in
 * showNotification. Callbacks store their Context in the context field before working, because
 * setBaiduPush, the database calls and showNotification read that field.
 */
package cc.garsavan.chuanyin.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.activity.AlarmActivity;
import cc.garsavan.chuanyin.activity.ApplyForFriendActivity;
import cc.garsavan.chuanyin.activity.NewMainActivity;
import cc.garsavan.chuanyin.activity.PraiseOfMineActivity;
import cc.garsavan.chuanyin.activity.RecordDetailActivity;
import cc.garsavan.chuanyin.activity.UnReadReplyActivity;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.database.MySqLite;
import cc.garsavan.chuanyin.entity.FaceInfo;
import cc.garsavan.chuanyin.entity.NearbyContent;
import cc.garsavan.chuanyin.entity.Remind;
import cc.garsavan.chuanyin.entity.SwapReply;
import cc.garsavan.chuanyin.entity.UserInfo;
import cc.garsavan.chuanyin.port.HttpResponse;
import cc.garsavan.chuanyin.util.HttpResponseHandler;
import cc.garsavan.chuanyin.util.JsonPraise;
import cc.garsavan.chuanyin.util.Utils;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push消息处理receiver。请编写您需要的回调函数， 一般来说： onBind是必须的，用来处理startWork返回值；
 * onMessage是必须的，用来接收透传消息；
 * onSetTags、onDelTags、onListTags是tag相关操作的回调；
 * onNotificationClicked在通知被点击时回调； onUnbind是stopWork接口的返回值回调
 * 
 * 返回值中的errorCode，解释如下： 0 - Success 10001 - Network Problem 10101 Integrate
 * Check Error 30600 - Internal Server Error 30601 - Method Not Allowed 30602 -
 * Request Params Not Valid 30603 - Authentication Failed 30604 - Quota Use Up
 * Payment Required 30605 -Data Required Not Found 30606 - Request Time Expires
 * Timeout 30607 - Channel Token Timeout 30608 - Bind Relation Not Found 30609 -
 * Bind Number Too Many
 * 
 * onMessage是透传消息的回调，message为用户自定义内容;
 * customContentString是通知型消息默认的内容，绑定成功等消息的返回值也可以在customContentString获取，为String类型
 */
public class MyPushMessageReceiver extends FrontiaPushMessageReceiver {
    /**
     * TAG to Log
     */
    public static final String TAG = MyPushMessageReceiver.class
            .getSimpleName();
    /**
     * Message code for the bind hand-off; handleMessage acts only on messages that carry it.
     */
    private static final int BAIDU_BIND = 0x55555;
    /**
     * Set by the callbacks on this instance; showNotification falls back to the application
     * context while it is still null.
     */
    private Context context = null;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that created
     * the receiver; onBind routes setBaiduPush through it instead of calling it directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case BAIDU_BIND:
                // These keys must match the ones onBind puts in the Bundle, or both ids arrive as
                // null.
                Bundle b = msg.getData();
                String baiduUserId = b.getString("userId");
                String baiduChannelId = b.getString("channelId");

                Log.i(TAG, "userId=====>" + baiduUserId + "===channelId=="
                        + baiduChannelId);
                setBaiduPush(baiduUserId, baiduChannelId);

                break;
            // Any other what code is ignored.
            default:
                break;
            }
        }

    };

    /*
     * (非 Javadoc)
     * 
     * @see
     * com.baidu.frontia.api.FrontiaPushMessageReceiver#onBind(android.content
     * .Context, int, java.lang.String, java.lang.String, java.lang.String,
     * java.lang.String)
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
            String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        Log.e("push", "onBind======>" + responseString);
        // Stored before the message is sent, because setBaiduPush reads this field for the user's
        // uuid and for the HTTP call.
        this.context = context;

        // 将消息发送到handler中去执行
        Message message = new Message();
        message.what = BAIDU_BIND;
        // The Bundle carries userId and channelId under the keys that handleMessage reads back.
        Bundle b = new Bundle();
        b.putString("userId", userId);
        b.putString("channelId", channelId);
        message.setData(b);
        handler.sendMessage(message);

        Log.i("baidu", "onBind");
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * com.baidu.frontia.api.FrontiaPushMessageReceiver#onDelTags(android.content
     * .Context, int, java.util.List, java.util.List, java.lang.String)
     */
    @Override
    public void onDelTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId) {
        // Only logs the outcome and keeps the context; no tag state is tracked.
        String responseString = "onDelTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.d("push", responseString);
        Log.d("baidu", "onDelTags");
        this.context = context;
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * com.baidu.frontia.api.FrontiaPushMessageReceiver#onListTags(android.content
     * .Context, int, java.util.List, java.lang.String)
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
            String requestId) {
        // Like the other tag callbacks, this one only logs and remembers the context.
        String responseString = "onListTags errorCode=" + errorCode + " tags="
                + tags;
        Log.d("push", responseString);
        Log.d("baidu", "onListTags");
        this.context = context;
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * com.baidu.frontia.api.FrontiaPushMessageReceiver#onMessage(android.content
     * .Context, java.lang.String, java.lang.String)
     */
    @Override
    public void onMessage(Context context, String message,
            String customContentString) {
        // Empty payloads are dropped without touching the context field.
        if (!TextUtils.isEmpty(message)) {
            this.context = context;
            Log.d("push", "透传消息 message=\"" + message
                    + "\" customContentString=" + customContentString);
            try {
                JSONObject json = new JSONObject(message);
                // optInt yields 0 when functionNo is missing or not numeric, which falls to the
                // default branch and does nothing. Example:
                // {"functionNo":6,"praiseJsonInfo":{"praiseType":"1","postId":42}} reaches
                // getPraiseInfo and ends in a case-5 notification that opens post 42.
                int functionNo = json.optInt("functionNo");
                switch (functionNo) {
                case 1:// 更新未读回复数
                    load_myunread_replycount(context);
                    break;
                case 2:// 闹钟提醒

                    // Reminders are skipped when the user's close-notice setting is "1"; any other
                    // value lets the alarm screen open.
                    if (!Utils.getUserInfo(context).getIsCloseNotice()
                            .equals("1")) {
                        optPushJson(message, context);
                    }

                    break;
                case 3:// 好友申请
                    // This case passes the parsed object, which getApplyForFriends turns back into
                    // a string; the other parsers get the raw message.
                    getApplyForFriends(json);
                    break;
                // Face pushes are ignored when the close-push-face setting is "1".
                case 4:// 添加表情
                    // userInfo里面添加的表情id和头像地址
                    if (!Utils.getUserInfo(context).getIsClosePushFace()
                            .equals("1")) {
                        getFaceIdAndHeadPic(message);
                    }
                    break;
                case 5:// 表情回复
                    getFaceReply(message);
                    break;
                case 6:
                    // optJSONObject returns null when praiseJsonInfo is absent, and getPraiseInfo
                    // then does nothing.
                    JSONObject jo = json.optJSONObject("praiseJsonInfo");
                    getPraiseInfo(jo);
                    break;
                case 7:
                    getOfficalPost(message);
                    break;

                default:
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * com.baidu.frontia.api.FrontiaPushMessageReceiver#onNotificationClicked
     * (android.content.Context, java.lang.String, java.lang.String,
     * java.lang.String)
     */
    @Override
    public void onNotificationClicked(Context context, String title,
            String description, String customContentString) {
        String notifyString = "通知点击 title=\"" + title + "\" description=\""
                + description + "\" customContent=" + customContentString;
        Log.i("push", notifyString);
        this.context = context;
        // 自定义内容获取方式，mykey和myvalue对应通知推送时自定义内容中设置的键和值
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
            try {
                customJson = new JSONObject(customContentString);

                // Only the mykey entry is read, and only to log it; a click leads to no further
                // action here.
                if (!customJson.isNull("mykey")) {
                    String myvalue = customJson.getString("mykey");
                    Log.i("push", "==myvalue:" + myvalue);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        Log.d("baidu", "onNotificationClicked");
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * com.baidu.frontia.api.FrontiaPushMessageReceiver#onSetTags(android.content
     * .Context, int, java.util.List, java.util.List, java.lang.String)
     */
    @Override
    public void onSetTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onSetTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.d("push", responseString);
        Log.d("baidu", "onSetTags");
        this.context = context;
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * com.baidu.frontia.api.FrontiaPushMessageReceiver#onUnbind(android.content
     * .Context, int, java.lang.String)
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId = " + requestId;
        Log.d(TAG, responseString);
        this.context = context;
        Log.d("baidu", "onUnbind");

    }

    /**
     * 绑定百度账户
     * 
     * @param baiduUserId
     *            百度userId
     * @param baiduChannelId
     *            百度ChannelId
     */
    final void setBaiduPush(String baiduUserId, String baiduChannelId) {
        // Posts both push ids together with the logged-in user's uuid; the response goes to
        // BaiduListener, which dispatches on the request URL.
        RequestParams p = new RequestParams();
        p.put("baiduUserId", baiduUserId);
        p.put("uuid", Utils.getUserInfo(context).getUuid());
        p.put("baiduChannelId", baiduChannelId);
        Log.i(TAG, "ChannelId===" + baiduChannelId);
        String url = "http://203.0.113.5/cyServer/authAction.do?reqCode=settingPush";
        // Exceptions from building or sending the request are logged and swallowed.
        try {
            MyApplication.useHttp(context, p, url, new HttpResponseHandler(url,
                    new BaiduListener(), context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询未读 回复数
     * 
     * @param c
     *            上下文
     */
    private void load_myunread_replycount(Context c) {

        try {
            // Sends the user's uuid; BaiduListener.onSuccess recognises the response by this same
            // URL string, so the two must stay identical.
            RequestParams params = new RequestParams();
            params.put("uuid", Utils.getUserInfo(c).getUuid());
            String url = "http://203.0.113.5/cyServer/userInfoAction.do?reqCode=loadMyUnreadReplyCount";
            MyApplication.useHttp(c, params, url, new HttpResponseHandler(url,
                    new BaiduListener(), c));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 查询未读回复数回调
    public class BaiduListener implements HttpResponse {

        /**
         * Dispatches on the request URL, so one listener instance type serves both the
         * unread-count query and the bind request.
         */
        @Override
        public void onSuccess(int code, Header[] headers,
                JSONObject responseJson, int resCode, String url) {

            // Worked case: a response {"count":3} stores 3 on the application and shows a case-1
            // notification reading 您有3条未读回复!; a missing count stores 0.
            if (url.equals("http://203.0.113.5/cyServer/userInfoAction.do?reqCode=loadMyUnreadReplyCount")) {
                int i = responseJson.optInt("count");

                Log.i("baidu", "新的回复数count:" + i);
                MyApplication.getInstance().setUnReadCount(i);
                showNotification(1,
                        "您有" + MyApplication.getInstance().getUnReadCount()
                                + "条未读回复!", 0, null);

            } else if (url.equals("http://203.0.113.5/cyServer/rosterAction.do?reqCode=loadFriendApplies")) {

            }

        }

        /**
         * Data errors and failures are ignored, leaving the stored unread count unchanged.
         */
        @Override
        public void dataError(int code, JSONObject responseJson, String url) {

        }

        @Override
        public void onFailure(int code, Header[] headers, Throwable e, String url) {

        }

    }

    /**
     * 获取提醒Json数据
     * 
     * @param str
     */
    private void optPushJson(String str, Context context) {
        // A null payload does nothing; parse errors are caught and logged, and then no alarm
        // screen opens.
        if (str != null) {
            try {
                Remind remind = (Remind) JsonPraise.opt001ObjData(str,
                        Remind.class, "noticeInfo");

                Utils.saveOnLock(true, context);
                Intent alarm = new Intent(context, AlarmActivity.class);
                // The reminder reaches AlarmActivity through the application singleton, not
                // through intent extras, so it is stored before startActivity.
                MyApplication.getInstance().setRemindLists(remind);

                // Needed because the context comes from a receiver, not an Activity, and starting
                // an activity from such a context needs a new task.
                alarm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Log.i("push", "跳转到提醒界面======》");
                context.startActivity(alarm);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * 好友申请消息
     * 
     * @param json
     */
    private void getApplyForFriends(JSONObject json) {

        try {
            // The JSONObject is serialized back to text because opt001ObjData takes a string; the
            // userInfo key holds the applicant.
            UserInfo info = (UserInfo) JsonPraise.opt001ObjData(
                    json.toString(), UserInfo.class, "userInfo");

            // Stores the applicant on the application, then shows a case-3 notification that opens
            // ApplyForFriendActivity.
            MyApplication.getInstance().setUserContent(info);

            Log.d(TAG, "==添加了新的好友申请信息..");
            showNotification(3, "您有新的好友申请!", 0, null);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 收到回复并更新
     * 
     * @param json
     */
    private void getFaceReply(String json) {
        try {

            SwapReply sw = (SwapReply) JsonPraise.opt001ObjData(json,
                    SwapReply.class, "changeRecevierFaceInfo");
            // Only a parsed reply bumps the counter, for example from 3 to 4; no notification is
            // shown for it.
            if (sw != null) {
                // 未读回复加一
                int unReadCount = MyApplication.getInstance().getUnReadReplyFace();
                MyApplication.getInstance().setUnReadReplyFace(unReadCount + 1);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * 图像及来访者id 消息
     * 
     * @param message
     */
    private void getFaceIdAndHeadPic(String message) {

        try {
            int faceCount = MySqLite.getInstance(context).getFacesNum();// 从数据库表中查询出表情的数目
            // At 25 or more stored faces the push is dropped without any notification. Example:
            // with 24 stored, one push inserts the 25th and notifies; the next push sees 25 and is
            // ignored.
            if (faceCount < 25) {
                // the push carries the whole face, which the main screen's cards show and the table keeps
                FaceInfo faceInfo = new Gson().fromJson(message, FaceInfo.class);
                // userInfo里面添加的表情id和头像地址
                JSONObject json = new JSONObject(message);

                // senderFaceId and headPic are read from the raw JSON and override what Gson
                // mapped; absent keys give 0 and an empty string.
                int faceId = json.optInt("senderFaceId");
                String headPic = json.optString("headPic");

                faceInfo.setSenderFaceId(faceId);

                // The head picture travels inside a fresh UserInfo attached to the face.
                UserInfo info = new UserInfo();
                info.setHeadPicAddr(headPic);
                faceInfo.setUserInfo(info);

                MySqLite.getInstance(context).insertFaceInfo(faceInfo);
                // Reloads the whole table after the insert, so both the application list and the
                // count in the notification include the new face.
                List<FaceInfo> faces = MySqLite.getInstance(context)
                        .getAllFaceList();
                MyApplication.getInstance().setFaceInfos(faces);

                showNotification(2, "您有" + faces.size() + "条未读的唤脸!", 0, null);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses officalPostInfo into a NearbyContent and, when one is present, notifies with it
     * attached so that a tap opens its detail page.
     */
    private void getOfficalPost(String json) {
        try {
            NearbyContent content = (NearbyContent) JsonPraise.opt001ObjData(
                    json, NearbyContent.class, "officalPostInfo");

            if (content != null) {
                showNotification(6, "官方有一条新动态，快去看看吧!", 0, content);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void getPraiseInfo(JSONObject json) {
        if (json != null) {
            // praiseType "0" notifies without a post id and opens PraiseOfMineActivity; "1" passes
            // postId so RecordDetailActivity opens that post; any other value shows nothing.
            String praiseType = json.optString("praiseType");
            int id = json.optInt("postId");
            Log.e(TAG, "==praiseinfo:" + praiseType + "; id:" + id);

            if (praiseType != null && praiseType.equals("0")) {// 赞了我
                showNotification(4, "你被赞了!", 0, null);
            } else if (praiseType != null && praiseType.equals("1")) {
                showNotification(5, "你的动态被赞了!", id, null);
            }

        }
    }

    /**
     * 通知栏提示
     * 
     * @param classFlag
     *            通知类型
     * @param text
     *            文本内容
     * @param postId
     *            动态id
     * @param content
     */
    private void showNotification(int classFlag, String text, int postId,
            NearbyContent content) {
        // Reached from BaiduListener as well as from onMessage; falls back to the application
        // context when no callback has set the field.
        if (context == null) {
            context = MyApplication.getContext();
        }
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder notification = new Notification.Builder(context);
        notification.setSmallIcon(R.drawable.ic_launcher);
        notification.setContentTitle(context.getResources().getString(
                R.string.app_name));
        notification.setContentText(text);

        // A close-voice setting of "0" plays the file from Utils.getMessagePath on the
        // notification stream; any other value clears the sound.
        if (Utils.getUserInfo(context).getIsCloseVoice().equals("0")) {
            String filePath = Utils.getMessagePath();
            notification.setSound(Uri.parse("file://" + filePath),
                    AudioManager.STREAM_NOTIFICATION);// 设置通知铃声
        } else {
            try {
                notification.setSound(null);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // The notification disappears once it is tapped.
        notification.setAutoCancel(true);

        // The target follows classFlag: 1 unread replies, 2 main screen, 3 friend applications, 4
        // praise list, 5 and 6 the record detail page, with either a postId or a serialized
        // NearbyContent.
        Intent intent = new Intent();
        switch (classFlag) {
        case 1:// 新消息
            intent.setClass(context, UnReadReplyActivity.class);
            break;
        case 2:// 新图片
            intent.setClass(context, NewMainActivity.class);
            break;
        case 3:// 好友申请
            intent.setClass(context, ApplyForFriendActivity.class);
            break;
        case 4:// 被点赞
            intent.setClass(context, PraiseOfMineActivity.class);
            break;
        case 5:// 动态被点赞
            intent.setClass(context, RecordDetailActivity.class);
            Bundle b = new Bundle();
            b.putInt("postId", postId);
            intent.putExtras(b);
            break;
        case 6:// 跳转官方动态详情页
            intent.setClass(context, RecordDetailActivity.class);
            Bundle b1 = new Bundle();
            // The detail page receives the whole post instead of an id; putSerializable requires
            // NearbyContent to be Serializable.
            b1.putSerializable("nearbycontent", content);
            intent.putExtras(b1);
            break;

        }
        // FLAG_UPDATE_CURRENT replaces the extras in a matching pending intent, so a newer postId
        // wins, and FLAG_ONE_SHOT lets the intent fire only once.
        PendingIntent pi = PendingIntent.getActivity(context, 1, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setContentIntent(pi);

        // Every notification uses the same id, so each new one replaces the previous one in the
        // bar instead of stacking.
        nm.notify(0x456378, notification.build());
    }
}
