/*
 * Shows the settings screen for one contact, whose UserInfo and roster type arrive in the
 * launching Intent, and lets the user rename, delete or report that contact. loadIntent, reached
 * through setOthers, copies the contact's remark and notice flags into fields and sets the check
 * box and the visibility of the friend-only controls, so initView must already have found the
 * views. Typing in the remark box keeps remarkName current through onTextChanged, and the submit
 * button posts that value. Delete and remark requests each pass their own URL string to the
 * response handler, and onSuccess compares that string to decide which reply it is handling.
 */
package cc.garsavan.chuanyin.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.app.AppManager;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.dialog.SelectorDialog;
import cc.garsavan.chuanyin.entity.UserInfo;
import cc.garsavan.chuanyin.port.HttpResponse;
import cc.garsavan.chuanyin.util.HttpResponseHandler;
import cc.garsavan.chuanyin.util.Utils;

import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友设置页面
 *
 */
public class UserMoreActivity extends BaseActivity implements TextWatcher, View.OnClickListener, CompoundButton.OnCheckedChangeListener, HttpResponse {
    /**
     * Created on the first tap of the delete row and then reused for later taps.
     */
    SelectorDialog mDeteleDialog; //删除好友弹出对话框
    private CheckBox shield_content;//不让他看自己发的内容
    private CheckBox shield_remind;//不提醒
    private CheckBox shield_face;//过滤推送上面的表情（CheckBox）

    private EditText et_user_more_remark;//备注好友名字
    private ImageView btn_user_more_submit;//保存好友备注
    private TextView delete_friend;//删除好友操作
    private TextView user_more_report;//举报
    private TextView last_line;
    private UserInfo userInfo;
    /**
     * Read from the Intent with a default of 1. Only the value 2 shows the remark box, save
     * button, delete row and last divider. onSuccess sets it to 3 after a deletion.
     */
    private int rosterType;//用户是否是好友的标识
    /**
     * Starts as the contact's stored remark and is replaced by the whole field text on each edit,
     * so submitRemark always sends what is currently typed.
     */
    private String remarkName;//好友备注名字
    /**
     * Stored as "0" or "1" strings from UserInfo; loadIntent and shieldClick treat only an exact
     * "0" as off.
     */
    private String isCloseNotice;
    private String isClosePushFace;
    private String isCloseVoice;


    /**
     * 删除好友
     */
    final void deleteFriend(){
        // The uuid comes from the logged-in user's saved info and the userId from the contact, so
        // the server knows both sides of the friendship.
        RequestParams params = new RequestParams();
        params.put("uuid", Utils.getUserInfo(this).getUuid());
        params.put("userId", userInfo.getUserId());
        try {
            // The same URL is given to the handler so that onSuccess can recognise this reply by
            // string comparison.
            MyApplication.useHttp(this, params, "http://203.0.113.5/cyServer/rosterAction.do?reqCode=deleteFriend",
                    new HttpResponseHandler("http://203.0.113.5/cyServer/rosterAction.do?reqCode=deleteFriend", this, this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The loading indicator is cleared again by onSuccess, onFailure or dataError.
        showLoading();
    }

    /**
     * 加载Intent
     */
    private void loadIntent(){
        // A missing extra gives 1, which falls into the branch that hides the friend-only
        // controls.
        rosterType = getIntent().getIntExtra("rosterType",1);
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        // With no UserInfo the cached flags and remark stay null and the check box keeps its
        // layout state.
        if (userInfo != null) {
            remarkName = userInfo.getNickRemark();
            isCloseNotice = userInfo.getIsCloseNotice();
            isClosePushFace = userInfo.getIsClosePushFace();
            isCloseVoice = userInfo.getIsCloseVoice();
            // Only an exact "0" unchecks the box; null, "1" or any other value checks it.
            if(isCloseNotice!=null&&isCloseNotice.equals("0")){
                shield_remind.setChecked(false);
            }else{
                shield_remind.setChecked(true);
            }


        }
        if(rosterType == 2){
            btn_user_more_submit.setVisibility(View.VISIBLE);
            delete_friend.setVisibility(View.VISIBLE);
            et_user_more_remark.setVisibility(View.VISIBLE);
            last_line.setVisibility(View.VISIBLE);
        }else {
            // The save button uses INVISIBLE so it keeps its space in the title bar, while the
            // other controls use GONE and collapse.
            btn_user_more_submit.setVisibility(View.INVISIBLE);
            delete_friend.setVisibility(View.GONE);
            et_user_more_remark.setVisibility(View.GONE);
            last_line.setVisibility(View.GONE);
        }
    }

    /**
     * 提交备注
     */
    private void submitRemark() {
        // Sends the contact's userId as friendUserId together with remarkName; remarkName is null
        // if the contact had no remark and nothing has been typed.
        RequestParams params = new RequestParams();
        params.put("uuid", Utils.getUserInfo(this).getUuid());
        params.put("friendUserId", userInfo.getUserId());
        params.put("nickRemark", remarkName);
        try {
            MyApplication.useHttp(this, params, "http://203.0.113.5/cyServer/userInfoAction.do?reqCode=editFriendNickRemark",
                    new HttpResponseHandler("http://203.0.113.5/cyServer/userInfoAction.do?reqCode=editFriendNickRemark", this, this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void afterTextChanged(Editable arg0) {

    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void dataError(int statusCode, JSONObject jsonResult, String url) {
        dimissLoading();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_user_more);
        btn_user_more_submit = (ImageView) findView(R.id.btn_user_more_submit);
        et_user_more_remark = (EditText) findView(R.id.et_user_more_remark);
        shield_content= (CheckBox) findView(R.id.shield_content);
        shield_remind = (CheckBox) findView(R.id.shield_remind);
        shield_face = (CheckBox) findView(R.id.shield_face);
        delete_friend = (TextView) findView(R.id.delete_friend);
        user_more_report = (TextView) findView(R.id.user_more_report);

        last_line = (TextView) findView(R.id.last_line);
    }

    @Override
    public void onCheckedChanged(CompoundButton btn, boolean isCheck) {
        // Reads the id of the toggled box and does nothing more with it.
        btn.getId();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_user_more_back:
                finish();
                break;
            case R.id.btn_user_more_submit:
                submitRemark();
                break;
            case R.id.delete_friend://向好友的唯一标识userId发起删除好友的操作
                // Lazy creation means the dialog exists only after the first delete tap.
                if(mDeteleDialog == null) {
                    mDeteleDialog = new SelectorDialog(UserMoreActivity.this);
                }
                // The isShowing check keeps repeated taps from opening the dialog a second time
                // while it is still visible.
                if(mDeteleDialog != null && !mDeteleDialog.isShowing()) {
                    mDeteleDialog.showDialogDelete(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirm closes the dialog first and then starts the delete request;
                            // cancel only closes it.
                            if(mDeteleDialog != null && mDeteleDialog.isShowing()) {
                                mDeteleDialog.dismiss();
                            }
                            deleteFriend();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 取消
                            if(mDeteleDialog != null && mDeteleDialog.isShowing()) {
                                mDeteleDialog.dismiss();
                            }
                        }
                    }, R.string.tv_detele_userinfo);
                }
                break;

            case R.id.user_more_report://举报
                // The report screen receives the contact under the key "userinfo", spelled in
                // lower case, unlike the "userInfo" key this screen reads.
                Intent intent = new Intent();
                intent.setClass(UserMoreActivity.this, ReportUserActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("userinfo", userInfo);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int httpStatus, Header[] headers,
                          Throwable throwable, String url) {
        dimissLoading();
        Utils.toastError(this, R.string.server_exception);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
                          JSONObject jsonResult, int resoultCode, String url) {
        dimissLoading();
        // On a successful delete the screen switches to the non-friend state: rosterType becomes 3
        // and the same controls that loadIntent hides for non-friends are hidden here.
        if (url.equals("http://203.0.113.5/cyServer/rosterAction.do?reqCode=deleteFriend")) {
            Utils.toastError(this, getResources().getString(R.string.delete_success));
            rosterType = 3;
            btn_user_more_submit.setVisibility(View.INVISIBLE);
            et_user_more_remark.setVisibility(View.GONE);
            delete_friend.setVisibility(View.GONE);
            last_line.setVisibility(View.GONE);

        }
        if (url.equals("http://203.0.113.5/cyServer/userInfoAction.do?reqCode=editFriendNickRemark")) {
            Utils.toastError(this, "好友备注名修改成功");
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int arg1, int arg2, int arg3) {
        // Called on every edit with the full current text, so remarkName never holds a partial
        // value.
        this.remarkName = text.toString();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch that reaches the activity itself, outside any view that consumes it,
                // hides the soft keyboard.
                hideKeyboard();
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setListener() {
        findView(R.id.btn_user_more_back).setOnClickListener(this);
        btn_user_more_submit.setOnClickListener(this);
        shield_content.setOnCheckedChangeListener(this);
        shield_face.setOnCheckedChangeListener(this);
        shield_remind.setOnCheckedChangeListener(this);
        delete_friend.setOnClickListener(this);
        user_more_report.setOnClickListener(this);
        et_user_more_remark.addTextChangedListener(this);
    }

    @Override
    public void setOthers() {
        // Runs loadIntent here so that the views found in initView exist before the Intent data is
        // applied to them.
        loadIntent();
    }
    public void shieldClick(){

        // setCompoundDrawables draws using each drawable's own bounds, so each one is given its
        // minimum size before use.
        Drawable dellfriends_close=getResources().getDrawable(R.drawable.shield_switch_close);
        dellfriends_close.setBounds(0, 0, dellfriends_close.getMinimumWidth(),
                dellfriends_close.getMinimumHeight());

        Drawable dellfriends_open=getResources().getDrawable(R.drawable.shield_switch_open);
        dellfriends_open.setBounds(0, 0, dellfriends_open.getMinimumWidth(),
                dellfriends_open.getMinimumHeight());
        /*设置开关按钮样式*/
        if(isCloseNotice!=null&&isCloseNotice.equals("0")){
            shield_remind.setCompoundDrawables(null, null, dellfriends_close, null);
        }else if("1".equals(isCloseNotice)){
            shield_remind.setCompoundDrawables(null, null, dellfriends_open, null);
        }

        // The push-face flag follows the same "0"/"1" rule as the notice flag.
        if(isClosePushFace!=null&&isClosePushFace.equals("0")){
            shield_face.setCompoundDrawables(null, null, dellfriends_close, null);
        }else if("1".equals(isClosePushFace)){
            shield_face.setCompoundDrawables(null, null, dellfriends_open, null);
        }
        if(isCloseVoice!=null&&isCloseVoice.equals("0")){
        }else if("1".equals(isCloseVoice)){
        }

    }

}
