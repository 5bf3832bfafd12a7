/*
 * Decides at startup where the user goes next: the splash screen when the application reports this
 * is not a first start, the login screen when no saved phone is stored, or an automatic sign-in
 * using the saved credentials. Sign-in is either a password login or a third-party login. Both
 * post to the server through MyApplication with this activity as the HttpResponse callback.
 * onSuccess parses the returned user, stores it in the application and locally, and opens the main
 * screen. onFailure and dataError both fall back to the login screen, and every route here closes
 * this activity.
 */
package cc.garsavan.chuanyin.activity;

import android.content.Intent;
import android.util.Log;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.app.AppManager;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.entity.Info;
import cc.garsavan.chuanyin.entity.UserInfo;
import cc.garsavan.chuanyin.port.HttpResponse;
import cc.garsavan.chuanyin.util.HttpResponseHandler;
import cc.garsavan.chuanyin.util.JsonPraise;
import cc.garsavan.chuanyin.util.Utils;

import com.b.a.a_2;
import com.b.a.b_2;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 启动
 */
public class LoadingActivity extends BaseActivity implements HttpResponse {
    private static final String TAG = "LoadingActivity";
    /**
     * Filled by onSuccess from the response. It stays null when parsing throws before the
     * assignment, which then sends the user to login.
     */
    private UserInfo userInfo = null;

    @Override
    public void initView() {
        b_2.a(false);
        b_2.c(this);
        a_2.a(true);

        // Only the first-start branch shows a layout. The other branch forwards at once and
        // finishes, so going back does not return here.
        if (!MyApplication.getInstance().isFirstStart()) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        } else {
            setContentView(R.layout.activity_loading);
            Info info = Utils.getUserLogin(this);
            String phoneNumber = info != null ? info.getPhone() : null;
            // A saved record without a phone is treated the same as having no record at all.
            if (info == null || phoneNumber == null) {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            } else {
                Log.i(TAG, "==" + info.toString());
                String pass = info.getPass();
                // For third-party accounts, the saved phone value is what gets sent as the
                // authUid.
                if (!info.isOther()) {
                    login(phoneNumber, pass);
                } else {
                    loginOther(phoneNumber);
                }
            }
        }
    }

    @Override
    public void setListener() {

    }

    @Override
    public void setOthers() {

    }

    /**
     * 登录
     *
     * @param phoneNumber
     * @param password
     */
    private void login(String phoneNumber, String password) {
        // A password shorter than six characters shows an error toast and sends no request, so
        // this screen stays open with no navigation.
        if (password.length() < 6) {
            Utils.toastError(this, R.string.input_password_error);
        } else {
            RequestParams params = new RequestParams();
            params.put("phoneNumber", phoneNumber);
            params.put("password", password);
            params.put("appVersion", Utils.getVersion(this));
            // deviceType is sent as the constant 1 in both login requests.
            params.put("deviceType", 1);
            try {
                String url = "http://203.0.113.5/cyServer/authAction.do?reqCode=login";
                MyApplication.useHttpForReg(LoadingActivity.this, params, url, new HttpResponseHandler(url, this, this));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 第三方登录
     *
     * @param authUid
     */
    private void loginOther(String authUid) {

        RequestParams params = new RequestParams();
        params.put("authUid", authUid);
        params.put("appVersion", Utils.getVersion(this));
        params.put("deviceType", 1);
        try {
            String url = "http://203.0.113.5/cyServer/authAction.do?reqCode=loginAuth";
            MyApplication.useHttpForReg(this, params, url, new HttpResponseHandler(url, this, this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加activity
     */
    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    /**
     * 请求失败：同数据错误，去登录
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, java.lang.Throwable throwable, String s) {
        Utils.toastError(this, R.string.server_exception);
        // The response body string is passed where dataError expects a url. dataError ignores all
        // its arguments, so this has no effect on the outcome.
        dataError(statusCode, null, s);
    }

    /**
     * 数据错误
     */
    @Override
    public void dataError(int statusCode, JSONObject object, String url) {
        // Every failure path ends here: the login screen opens and this activity finishes.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * 请求成功
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject object, int success, String url) {
        // The branch is picked by comparing url with the two endpoints used by login and
        // loginOther. A response for any other url is ignored.
        if (url.equals("http://203.0.113.5/cyServer/authAction.do?reqCode=login")) {//登录
            String uuid = object.optString("uuid");

            try {
                // If this parse throws, setUuid is skipped and userInfo keeps its earlier value.
                // If only the applies list fails, the user is still saved and navigation proceeds,
                // but without the content list update.
                userInfo = (UserInfo) JsonPraise.opt001ObjData(object.toString(), UserInfo.class, "userInfo");
                userInfo.setUuid(uuid);
                ArrayList userContents = (ArrayList) JsonPraise.opt001ListData(object.toString(), new TypeToken<List<UserInfo>>() {
                }.getType(), "applies");
                MyApplication.getInstance().setUserContentList(userContents);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (userInfo != null) {
                MyApplication.getInstance().saveUserInfo(userInfo);
                Utils.saveUserInfo(userInfo, this);
                startActivity(new Intent(this, NewMainActivity.class));
                //关闭启动activity
                finish();
            } else {
                dataError(statusCode, object, url);
            }

        } else if (url.equals("http://203.0.113.5/cyServer/authAction.do?reqCode=loginAuth")) {//第三方登录
            String uuid = object.optString("uuid");
            // optInt returns 0 when isPhoneBinded is missing, so an absent flag counts as not
            // bound. Any nonzero value counts as bound.
            int bind = object.optInt("isPhoneBinded");
            try {
                userInfo = (UserInfo) JsonPraise.opt001ObjData(object.toString(), UserInfo.class, "userInfo");
                userInfo.setUuid(uuid);
                userInfo.setOtherLogin(true);
                ArrayList userContents = (ArrayList) JsonPraise.opt001ListData(object.toString(), new TypeToken<List<UserInfo>>() {
                }.getType(), "applies");
                MyApplication.getInstance().setUserContentList(userContents);
                Log.i(TAG, "other login ===");
                if (bind == 0) {
                    userInfo.setBind(false);
                } else {
                    userInfo.setBind(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (userInfo != null) {
                ((MyApplication) getApplication()).saveUserInfo(userInfo);
                Utils.saveUserInfo(userInfo, this);
                startActivity(new Intent(this, NewMainActivity.class));
                finish();
            } else {
                dataError(statusCode, object, url);
            }
        }
    }

}
