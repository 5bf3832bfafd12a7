/*
 * Shows one server-hosted document in a WebView, chosen by the Intent action: "service" loads the
 * terms of service and "privacy" loads the privacy statement, each with a matching title. initView
 * sets up the WebView, and setOthers picks the page and title.
 */
package cc.garsavan.chuanyin.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.app.AppManager;
import cc.garsavan.chuanyin.util.CyServerParams;

/**
 * WebView文档
 *
 *
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView = null;
    private TextView tv_title = null;

    //添加Activity到容器中
    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    /**
     * 为WebView设置编码格式
     */
    @Override
    public void initView() {
        setContentView(R.layout.activity_webview);
        webView = (WebView) findView(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);//设置使载入的页面支持JavaScript
        // gbk is used to decode pages that do not declare their own character set.
        webView.getSettings().setDefaultTextEncodingName("gbk");
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);

        tv_title = (TextView) findView(R.id.tv_title);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is given this listener, so any click handled here closes the
        // screen.
        finish();
    }

    @Override
    public void setListener() {
        findView(R.id.btn_goback).setOnClickListener(this);
    }

    @Override
    public void setOthers() {
        Intent intent = getIntent();
        // An action other than "service" or "privacy" loads no page and keeps the layout's title.
        if (intent.getAction().equals("service")) {
            tv_title.setText(R.string.register_terms_of_service);
            webView.loadUrl(CyServerParams.serverUrl("http://203.0.113.5/cyServer/terms.jsp"));
        } else if (intent.getAction().equals("privacy")) {
            tv_title.setText(R.string.register_privacy);
            webView.loadUrl(CyServerParams.serverUrl("http://203.0.113.5/cyServer/statement.jsp"));
        }

    }
}
