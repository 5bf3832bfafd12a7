package cc.garsavan.chuanyin.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.adapter.ViewPagerAdapter;
import cc.garsavan.chuanyin.app.AppManager;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.entity.UserInfo;
import cc.garsavan.chuanyin.fragment.FriendFragment;
import cc.garsavan.chuanyin.fragment.FriendLetterFragment;

import com.easemob.chat.EMChatManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的好友,包含好友列表和消息两个页面
 * 
 */
public class FriendNewActivity extends BaseFragmentActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener {

    protected static final String TAG = "FriendNewActivity";
    private ViewPager viewpager_friend;
    private Button btn_friend_right;
    private TextView text_friend_friend, text_friend_msg;
    private ImageView iv_friend_line1, iv_friend_line2;
    private ImageView iv_redpoint_friend;
    private ImageView iv_redpoint_msg;
    private ImageView iv_friend_red;
    private ViewPagerAdapter adapter;
    private List<Fragment> fragments;
    
    @Override
    public void initView() {

        if (getCyApp() != null) {
            setContentView(R.layout.activity_friend_new);

            btn_friend_right = (Button) findView(R.id.btn_friend_right);
            text_friend_friend = (TextView) findView(R.id.text_friend_friend);
            text_friend_msg = (TextView) findView(R.id.text_friend_msg);
            iv_friend_line1 = (ImageView) findView(R.id.iv_friend_line1);
            iv_redpoint_friend = (ImageView) findView(R.id.iv_redpoint_friend);
            text_friend_msg = (TextView) findView(R.id.text_friend_msg);
            iv_friend_line2 = (ImageView) findView(R.id.iv_friend_line2);
            iv_redpoint_msg = (ImageView) findView(R.id.iv_redpoint_msg);
            viewpager_friend = (ViewPager) findView(R.id.viewpager_friend);
            iv_friend_red = (ImageView) findView(R.id.iv_friend_red);

            btn_friend_right.setVisibility(View.VISIBLE);
            btn_friend_right.setText(getResources()
                    .getString(R.string.newfriend));
            iv_friend_red.setVisibility(View.INVISIBLE);
            iv_redpoint_friend.setVisibility(View.INVISIBLE);
            iv_redpoint_msg.setVisibility(View.INVISIBLE);

        }
    }

    private void initData() {
        fragments = new ArrayList<Fragment>();
        fragments.add(FriendFragment.getInstance());
        fragments.add(FriendLetterFragment.getInstance());
        adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewpager_friend.setAdapter(adapter);

    }

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);

    }

    @Override
    public void setListener() {

        findView(R.id.btn_friend_goback).setOnClickListener(this);
        btn_friend_right.setOnClickListener(this);
        text_friend_friend.setOnClickListener(this);
        text_friend_msg.setOnClickListener(this);
        viewpager_friend.setOnPageChangeListener(this);

    }

    @Override
    public void setOthers() {
        initData();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            hideKeyboard();
            break;
        default:
            break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setTabSelected(position);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_friend_goback:
            finish();
            break;
        case R.id.btn_friend_right:

            Intent intent = new Intent();
            intent.setClass(this, NewFriendActivity.class);
            startActivity(intent);
            break;

        case R.id.text_friend_friend:
            setTabSelected(0);
            break;
        case R.id.text_friend_msg:
            setTabSelected(1);
            break;
        default:
            break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<UserInfo> userContent = MyApplication.getInstance()
                .getUserContent();
        if (userContent != null && userContent.size() > 0) {
            iv_friend_red.setVisibility(View.VISIBLE);
        } else {
            iv_friend_red.setVisibility(View.GONE);
        }

        if (EMChatManager.getInstance().getUnreadMsgsCount() > 0) {
            iv_redpoint_msg.setVisibility(View.VISIBLE);
        } else {
            iv_redpoint_msg.setVisibility(View.GONE);
        }
    }

    private void setTabSelected(int position) {
        switch (position) {
        case 0:
            text_friend_friend.setTextColor(getResources().getColor(
                    R.color.friend_tab_sel));
            text_friend_msg.setTextColor(getResources().getColor(
                    R.color.friend_tab_normal));
            iv_friend_line1.setVisibility(View.VISIBLE);
            iv_friend_line2.setVisibility(View.INVISIBLE);
            break;

        case 1:
            text_friend_friend.setTextColor(getResources().getColor(
                    R.color.friend_tab_normal));
            text_friend_msg.setTextColor(getResources().getColor(
                    R.color.friend_tab_sel));
            iv_friend_line1.setVisibility(View.INVISIBLE);
            iv_friend_line2.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
        viewpager_friend.setCurrentItem(position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().killActivity(this);
    }

}
