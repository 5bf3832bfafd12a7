/*
 * Handles the verification-code step for three flows, chosen by the Intent action:
 * "action_bind_phone", "action_edit_password", or anything else, which is treated as registration.
 * initView reads the phone number and action and starts a 60-second resend countdown. A Timer
 * posts one message per second to the Handler, which updates the resend button on the main thread
 * and re-enables it when the count reaches zero. next sends the typed code to the current flow's
 * validation endpoint, and sendAgain asks for a new SMS and restarts the countdown. onStart
 * registers an SMS receiver that fills in the code. onSuccess looks at the request URL to choose
 * between showing a toast and opening SetPassWordActivity.
 */
package cc.garsavan.chuanyin.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.app.AppManager;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.port.HttpResponse;
import cc.garsavan.chuanyin.receiver.SMSBroadcastReceiver;
import cc.garsavan.chuanyin.util.HttpResponseHandler;
import cc.garsavan.chuanyin.util.Utils;

import com.loopj.android.http.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 输入验证码页面
 *
 *
 */
public class VerifyActivity extends BaseActivity implements View.OnClickListener, HttpResponse {
    /**
     * The system broadcast action for incoming SMS, used to build the receiver's IntentFilter in
     * onStart.
     */
    public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";

    private static final String TAG = "VerifyActivity";

    private String action = null;//获取界面动作的字符串
    private String phone = null;//传入的手机号

    /**
     * Replaced by a new Timer on each restartCountdown and cancelled when the count reaches zero
     * or the activity is destroyed.
     */
    Timer timer = null;
    private TimerTask timerTask = null;
    private final int TIMETASK = 0x0;
    /**
     * Seconds left before resending is allowed. It is reset to 60 by restartCountdown and
     * decremented once for each TIMETASK message.
     */
    int timeSeconds = 60;
    /**
     * 页面头部的标题
     */
    private TextView title = null;
    EditText ed_VerifyText = null;
    Button btn_sendVerify_again = null;
    private Button btn_next = null;

    /**
     * 定时器
     */
    Handler handler = new Handler() {
        // The TimerTask runs on the Timer's own background thread, so it only posts TIMETASK here.
        // This Handler is created with the activity on the main thread and does the button updates
        // there.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIMETASK:
                    // The first task run happens at once, so the label goes from 60 to 59 straight
                    // away. About 59 seconds later the value reaches 0 and the button is enabled.
                    timeSeconds--;
                    if (timeSeconds <= 0) {
                        // Messages already queued after the cancel can push the count below zero,
                        // and those still take this branch, so the button just stays enabled.
                        timer.cancel();//停止定时器
                        btn_sendVerify_again.setClickable(true);
                        btn_sendVerify_again.setEnabled(true);
                        btn_sendVerify_again.setText(R.string.register_send_message_again);
                    } else {
                        // The label reads the resend text followed by the seconds in brackets, for
                        // example "(42)".
                        StringBuffer bf = new StringBuffer(getResources().getString(R.string.register_send_message_again));
                        bf.append("(").append(timeSeconds).append(")");
                        btn_sendVerify_again.setText(bf.toString());
                    }

                    break;
                default:
                    break;

            }
        }
    };

    /**
     * 点击下一步按钮
     */
    private void next() {
        String verifyCode = Utils.getText(ed_VerifyText);
        /**
         * 校验验证码长度是否为6位
         */
        if (verifyCode.length() != 6) {
            Utils.toastError(this, R.string.input_verify_error);
        } else {
            RequestParams params = new RequestParams();
            params.put("vcode", verifyCode);
            // action is never null here because initView replaces a null action with an empty
            // string, which routes to the registration branch.
            if (action.equals("action_bind_phone")) {
                try {
                    MyApplication.useHttp(this, params, "http://203.0.113.5/cyServer/authAction.do?reqCode=vcodeValidAuth",
                            new HttpResponseHandler("http://203.0.113.5/cyServer/authAction.do?reqCode=vcodeValidAuth", this, this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            /**
             * 修改密码
             */
            else if (action.equals("action_edit_password")) {
                try {
                    MyApplication.useHttp(this, params, "http://203.0.113.5/cyServer/authAction.do?reqCode=vcodeValidPass",
                            new HttpResponseHandler("http://203.0.113.5/cyServer/authAction.do?reqCode=vcodeValidPass", this, this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            /**
             * 注册用户
             */
            else {

                Log.i(TAG, "注册验证码返回");
                try {
                    // Registration validation goes through useHttpForReg, while the bind and
                    // password flows use useHttp.
                    MyApplication.useHttpForReg(this, params, "http://203.0.113.5/cyServer/authAction.do?reqCode=vcodeValid",
                            new HttpResponseHandler("http://203.0.113.5/cyServer/authAction.do?reqCode=vcodeValid", this, this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Shown for all three branches; it is cleared by onSuccess, onFailure or dataError.
            showLoading();
        }
    }

    /**
     * 重新发送短信
     */
    private void sendAgain() {
        // phone is null when the Intent had no "regPhone" extra, and in that case no request is
        // sent.
        if (this.phone == null) {
            Utils.toastError(this, R.string.resonse_code01001);
        } else {
            RequestParams params = new RequestParams();
            params.put("phoneNumber", this.phone);
            if (action.equals("action_bind_phone")) {
                // The bind flow also sends the phone number as the uuid parameter.
                params.put("uuid", this.phone);
                try {
                    MyApplication.useHttpForReg(this, params, "http://203.0.113.5/cyServer/authAction.do?reqCode=phoneValidAuth",
                            new HttpResponseHandler("http://203.0.113.5/cyServer/authAction.do?reqCode=phoneValidAuth", this, this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            /**
             * 修改密码页
             */
            else if (action.equals("action_edit_password")) {
                try {
                    MyApplication.useHttpForReg(this, params, "http://203.0.113.5/cyServer/authAction.do?reqCode=phoneValidPass",
                            new HttpResponseHandler("http://203.0.113.5/cyServer/authAction.do?reqCode=phoneValidPass", this, this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            /**
             * 注册页
             */
            else {

                try {
                    MyApplication.useHttpForReg(this, params, "http://203.0.113.5/cyServer/authAction.do?reqCode=phoneValid",
                            new HttpResponseHandler("http://203.0.113.5/cyServer/authAction.do?reqCode=phoneValid", this, this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            showLoading();
            // The countdown restarts as soon as the request is queued, whatever the server later
            // replies. The resend button is only enabled after the previous timer was cancelled at
            // zero, so only one timer ticks at a time.
            restartCountdown();
        }
    }

    /**
     * 重新启动重发倒计时
     */
    private void restartCountdown() {
        // The button is disabled for the whole countdown, so sendAgain cannot be reached again
        // until the count reaches zero.
        btn_sendVerify_again.setClickable(false);
        btn_sendVerify_again.setEnabled(false);
        timeSeconds = 60;
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(TIMETASK);
            }
        };
        // No start delay and a fixed one-second period, so each run posts exactly one decrement.
        timer.scheduleAtFixedRate(timerTask, 0, 1000);
    }

    /**
     *添加Activity到容器中
     */
    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    /**
     * 服务端返回异常
     */
    @Override
    public void dataError(int httpStatus, JSONObject jsonResult, String url) {
        dimissLoading();
    }

    /**
     * 加载用户界面，读取Intent参数并启动重发倒计时
     */
    @Override
    public void initView() {
        setContentView(R.layout.activity_verify);
        title = (TextView) findView(R.id.tv_title);
        btn_next = (Button) findView(R.id.btn_right);
        title.setText(R.string.input_verify);
        phone = this.getIntent().getStringExtra("regPhone");
        // The Intent action decides the flow in next, sendAgain and onSuccess. A null action
        // becomes "" so the equals calls in those methods have a string to work on.
        action = this.getIntent().getAction();
        if(action == null) {
            action = "";
        }
                // The title bar's right button is shown and used as the "next" button.
                btn_next.setVisibility(View.VISIBLE);
        btn_next.setText(this.getResources().getString(R.string.register_next));
        ed_VerifyText = (EditText) findView(R.id.ed_verify_text);
        btn_sendVerify_again = (Button) findView(R.id.btn_sendVerify_again);
        // The resend button starts disabled; the countdown enables it when it reaches zero.
        btn_sendVerify_again.setClickable(false);
        btn_sendVerify_again.setEnabled(false);
        /******定时器******/
        StringBuffer bf = new StringBuffer(getResources().getString(R.string.register_send_message_again));
        bf.append("(").append(timeSeconds).append(")");
        btn_sendVerify_again.setText(bf.toString());
        restartCountdown();
    }



    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_goback:
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.btn_right:
                next();
                break;

            case R.id.btn_sendVerify_again:
                Log.i(TAG, " 重发");
                sendAgain();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {

        // Cancelling the timer and removing pending TIMETASK messages stops the Handler from
        // updating the button after the activity is destroyed.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        handler.removeMessages(TIMETASK);
        // Unregisters the receiver that onStart registered.
        unregisterReceiver(mReceiver);

    }

    @Override
    public void onFailure(int httpStatus, Header[] headers,
                          Throwable throwable, String url) {
        dimissLoading();
        Utils.toastError(this, R.string.server_exception);
    }

    private SMSBroadcastReceiver mReceiver;

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again each time the screen returns to the foreground. The existing receiver
        // is kept, so it is registered only once.
        if (mReceiver != null) {
            return;
        }
        mReceiver = new SMSBroadcastReceiver(new SMSBroadcastReceiver.MessageListener() {
            @Override
            public void onReceived(String s) {
                // The received string goes into the code field; the user still has to press next
                // to submit it.
                ed_VerifyText.setText(s);
            }
        });
        IntentFilter filter = new IntentFilter(SMS_RECEIVED_ACTION);
        // Integer.MAX_VALUE is the highest priority an IntentFilter can be given for ordered
        // broadcasts.
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(mReceiver, filter);
    }


    /**
     * Server端响应数据
     *
     * @param httpStatus
     * @param jsonResult
     * @param url
     */
    @Override
    public void onSuccess(int httpStatus, Header[] headers,
                          JSONObject jsonResult, int resoultCode, String url) {
        dimissLoading();
        // A registration code that passes opens SetPassWordActivity with the phone number in the
        // "phone" extra.
        if (url.equals("http://203.0.113.5/cyServer/authAction.do?reqCode=vcodeValid")) {
            Intent intent = new Intent(this, SetPassWordActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("phone", phone);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        /**二次验证发送验证码*/
        else if (url.equals("http://203.0.113.5/cyServer/authAction.do?reqCode=phoneValidAuth")) {
            // Replies to send-code requests in all three flows only show a success toast.
            Utils.toastError(this, R.string.send_verify_success);
        }
        /**二次验证验证code码*/
        else if (url.equals("http://203.0.113.5/cyServer/authAction.do?reqCode=vcodeValidAuth")) {
            // The bind and password flows pass their action on to SetPassWordActivity, with no
            // phone extra.
            Intent intent = new Intent(this, SetPassWordActivity.class);
            intent.setAction("action_bind_phone");
            startActivity(intent);
        }
        /**修改密码发送验证码*/
        else if (url.equals("http://203.0.113.5/cyServer/authAction.do?reqCode=phoneValidPass")) {
            Utils.toastError(this, R.string.send_verify_success);
        }
        /**修改页面校验code*/
        else if (url.equals("http://203.0.113.5/cyServer/authAction.do?reqCode=vcodeValidPass")) {
            Intent intent = new Intent(this, SetPassWordActivity.class);
            intent.setAction("action_edit_password");
            startActivity(intent);
        }/**注册页发送验证码*/
        else if (url.equals("http://203.0.113.5/cyServer/authAction.do?reqCode=phoneValid")) {
            Utils.toastError(this, R.string.send_verify_success);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hideKeyboard();
                break;
        }
        return super.onTouchEvent(event);
    }


    //设置监听
    @Override
    public void setListener() {
        /*** 点击再次下发*/
        btn_sendVerify_again.setOnClickListener(this);
        /*** 点击下一页*/
        btn_next.setOnClickListener(this);
        findView(R.id.btn_goback).setOnClickListener(this);
    }

    /**
     * 设置页面其它值
     */
    @Override
    public void setOthers() {

    }
}
