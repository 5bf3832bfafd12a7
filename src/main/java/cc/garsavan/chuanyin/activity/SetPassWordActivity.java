/*
 * Collects a new password twice and posts it to one of three server actions chosen by the intent's
 * action: binding a phone, editing the password, or password validation for registration when the
 * action is anything else. next checks the input, sends the request and shows a LoadingDialog. The
 * HttpResponse callbacks dismiss the dialog and, by matching the request URL, either open the
 * gender step with the password added to the forwarded extras or show a message and close this
 * screen together with the registration and verification screens.
 */
package cc.garsavan.chuanyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.app.AppManager;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.dialog.LoadingDialog;
import cc.garsavan.chuanyin.port.HttpResponse;
import cc.garsavan.chuanyin.util.HttpResponseHandler;
import cc.garsavan.chuanyin.util.Utils;

import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 设置密码界面
 */
public class SetPassWordActivity extends BaseActivity implements View.OnClickListener, HttpResponse {
    private LoadingDialog loading = null;
    private EditText ed_setpass = null;
    /**
     * Intent action; initView replaces null with an empty string so next can compare it with
     * equals directly.
     */
    private String action = null;
    private EditText ed_setpass_again = null;
    private Button btn_setpass_again = null;
    private TextView tv_title = null;
    /**
     * Password read on the last tap of next; onSuccess copies it into the extras handed to the
     * gender screen.
     */
    private String pass;

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_setpassword);

        action = this.getIntent().getAction();
        if (action == null) {
            action = "";
        }
        ed_setpass = (EditText) findView(R.id.ed_password);
        ed_setpass_again = (EditText) findView(R.id.ed_password_again);
        btn_setpass_again = (Button) findView(R.id.btn_right);
        tv_title = (TextView) findView(R.id.tv_title);
        tv_title.setText(R.string.setting_password);
        btn_setpass_again.setVisibility(View.VISIBLE);
        btn_setpass_again.setText(getResources().getString(R.string.register_next));

    }

    @Override
    public void setListener() {
        btn_setpass_again.setOnClickListener(this);
        findView(R.id.btn_goback).setOnClickListener(this);
    }

    @Override
    public void setOthers() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_right:
            next();
            break;
        case R.id.btn_goback:
            this.finish();
            break;
        default:
            break;
        }
    }

    private void next() {
        pass = Utils.getText(ed_setpass);
        // Inputs shorter than 6 characters are rejected, e.g. "abc12" shows the length error; the
        // match with the second field is checked only after that.
        if (pass.length() < 6) {
            Utils.toastError(this, R.string.input_password_length_short);
        } else {
            String again_pass = Utils.getText(ed_setpass_again);
            if (!pass.equals(again_pass)) {
                Utils.toastError(this, R.string.input_two_password_error);
            } else {
                RequestParams params = new RequestParams();
                params.put("password", pass);

                if (action.equals("action_bind_phone")) {
                    // 绑定手机
                    try {
                        MyApplication.useHttp(this, params, "http://203.0.113.5/cyServer/authAction.do?reqCode=bindPhoneAuth", new HttpResponseHandler("http://203.0.113.5/cyServer/authAction.do?reqCode=bindPhoneAuth", this, this));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (action.equals("action_edit_password")) {
                    // 修改密码
                    try {
                        MyApplication.useHttp(this, params, "http://203.0.113.5/cyServer/authAction.do?reqCode=editPass", new HttpResponseHandler("http://203.0.113.5/cyServer/authAction.do?reqCode=editPass", this, this));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // 注册
                    try {
                        // Registration goes through useHttpForReg, while binding and editing use
                        // useHttp.
                        MyApplication.useHttpForReg(this, params, "http://203.0.113.5/cyServer/authAction.do?reqCode=passwordValid", new HttpResponseHandler("http://203.0.113.5/cyServer/authAction.do?reqCode=passwordValid", this, this));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The dialog is created once and reused on later taps.
                if (loading == null) {
                    loading = new LoadingDialog(this);
                }
                loading.show();
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String url) {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        Utils.toastError(SetPassWordActivity.this, R.string.server_exception);

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response, int optint, String url) {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }

        if (url.equals("http://203.0.113.5/cyServer/authAction.do?reqCode=passwordValid")) {
            Intent sintent = new Intent(SetPassWordActivity.this, RegisterGenderActivity.class);
            // The extras that started this screen are forwarded with "pwd" added; without extras
            // the gender screen starts without the password.
            Bundle bundle = this.getIntent().getExtras();

            if (bundle != null) {
                bundle.putString("pwd", pass);
                sintent.putExtras(bundle);
                Log.d("SetPassWordActivity", "==添加password");
            }
            startActivity(sintent);
        } else if (url.equals("http://203.0.113.5/cyServer/authAction.do?reqCode=bindPhoneAuth")) {
            Utils.toastError(this, R.string.tv_bind_phone);
            // Closes the earlier screens of this flow before leaving.
            AppManager.getAppManager().finishActivity(RegisterActivity.class);
            AppManager.getAppManager().finishActivity(VerifyActivity.class);
            this.finish();

        } else if (url.equals("http://203.0.113.5/cyServer/authAction.do?reqCode=editPass")) {

            Utils.toastError(this, R.string.tv_edit_passsword_success);
            AppManager.getAppManager().finishActivity(RegisterActivity.class);
            AppManager.getAppManager().finishActivity(VerifyActivity.class);
            this.finish();
        }
    }

    @Override
    public void dataError(int statusCode, JSONObject response, String url) {
        // Only dismisses the dialog; no message is shown here.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch on the window background hides the soft keyboard.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            hideKeyboard();
            break;
        }

        return super.onTouchEvent(event);
    }
}
