/*
 * Builds and runs a profile screen for one user: a zooming header with name, avatar, age and sex
 * badge and praise count, then a tab bar whose list shows that user's posts, or, for the user's
 * own page, change-face entries and a collection. setOthers reads the user from the launching
 * intent, creates the three adapters and calls getUserInfo, so it needs the views that initView
 * assigns. Every request goes through MyApplication.useHttp with its URL also passed to
 * HttpResponseHandler, and onSuccess, dataError and onFailure pick their branch by comparing that
 * URL. The fields tab_pos, page, postId, rosterType, delete_position and the three lists are
 * shared between the request, callback and scroll methods.
 */
package cc.garsavan.chuanyin.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.adapter.CollectionAdapter;
import cc.garsavan.chuanyin.adapter.FaceOfMineAdapter;
import cc.garsavan.chuanyin.adapter.PhotoAdapter;
import cc.garsavan.chuanyin.app.AppManager;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.dialog.DeleteDialog;
import cc.garsavan.chuanyin.entity.CollectContent;
import cc.garsavan.chuanyin.entity.FaceInfo;
import cc.garsavan.chuanyin.entity.NearbyContent;
import cc.garsavan.chuanyin.entity.UserDetail;
import cc.garsavan.chuanyin.entity.UserInfo;
import cc.garsavan.chuanyin.port.HttpResponse;
import cc.garsavan.chuanyin.port.OnViewClickListener;
import cc.garsavan.chuanyin.util.DensityUtil;
import cc.garsavan.chuanyin.util.HXUtils;
import cc.garsavan.chuanyin.util.HttpResponseHandler;
import cc.garsavan.chuanyin.util.JsonPraise;
import cc.garsavan.chuanyin.util.Utils;
import cc.garsavan.chuanyin.view.PullZoomListView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人主页
 */
public class UserinfoActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, HttpResponse, OnViewClickListener, PullZoomListView.OnHeaderViewScrollListener, PullZoomListView.PullListViewListener {
    protected static final String TAG = "UserinfoActivity";
    private ImageView iv_homepage_back;// 返回
    private TextView tv_homepage_title;// 标题
    private ImageView iv_homepage_right; // 更多
    private RelativeLayout btn_homepage_addf; // 添加好友
    private Button btn_rl_addf; // 添加好友文本修改
    private RelativeLayout btn_homepage_chat;
    private ImageView iv_praise_mine_avatar; // 点赞头像
    private TextView iv_praise_new; // 新增的点赞
    private TextView tv_praise_mine;// 获赞的数量自己
    private TextView tv_praise_other;// 获赞的数量别人
    /**
     * Pull-to-zoom list that carries the profile header and tab bar as headers; the adapter set on
     * it is swapped whenever the tab changes or a first page arrives.
     */
    private PullZoomListView lv_userinfo;
    private LinearLayout layout_top;
    private ImageView iv_userinfo_nocontent;
    /**
     * One adapter per tab (posts, change faces, collection); only one is attached to lv_userinfo
     * at a time, and each keeps the list last given to it through setListForAdapter.
     */
    private PhotoAdapter adapter_facial;
    private FaceOfMineAdapter adapter_face;
    private CollectionAdapter adapter_collect;
    private ImageView iv_homepage_avatar;
    private TextView tv_homepage_signture;
    private TextView tv_homepage_area;
    private TextView tv_homepage_bottom_line;
    private TextView tv_homepage_age;
    private TextView tv_homepage_id;
    private TextView tv_homepage_name;
    private RadioGroup rg_userinfo_tab;
    private TextView homepage_line1;
    private TextView homepage_line2;
    /**
     * The face and collection tabs are made INVISIBLE in putHeaderDatas unless rosterType is 1, so
     * only the own-profile page can switch to them.
     */
    RadioButton tv_homepage_facial;// 脸谱 tab
    RadioButton tv_homepage_face;// 换脸 tab
    RadioButton tv_homepage_collection;// 收藏 tab
    /**
     * The profile being shown: taken from the intent in setOthers, replaced by the parsed
     * "userInfo" object in handleResult, and replaced again by the locally stored user in
     * putHeaderDatas when rosterType is 1.
     */
    private UserInfo userInfo;
    /**
     * Change-face rows for tab 1; a first-page response replaces the list and later pages are
     * appended to it.
     */
    private List<FaceInfo> faces;
    private UserDetail userDetail;
    /**
     * Placeholder view inside the tab header; hidden on every tab change and shown, with a
     * tab-specific image, when a load or delete leaves a list empty.
     */
    View no_content;
    private List<CollectContent> collections;
    /**
     * Post rows for tab 0; handleResult replaces the list and the load-more branch of onSuccess
     * appends to it.
     */
    private List<NearbyContent> facials;
    private View headerView, tab_view;
    /**
     * Paging cursor for posts: the id of the last post loaded, sent by getMoreDatas; it stays 0
     * until a response with at least one post arrives.
     */
    private int postId = 0;
    /** 分页 */
    private static final int pageSize = 15;
    /**
     * Page number for the face and collection tabs: set to 1 by refresh and tab changes, raised by
     * onPullToLoadMore and lowered again by onFailure; the posts tab pages by postId instead.
     */
    int page;
    /**
     * Selected tab, 0 for posts, 1 for change faces, 2 for collection; it picks the request in the
     * pull callbacks and the branch in dataError.
     */
    int tab_pos;
    // rosterType：1是自己，2是好友，3是非好友；isAppling：0是未申请，1是申请中
    private int rosterType = 3;
    /**
     * Starting at 1 means a tap on the add-friend button before the first response only shows the
     * waiting toast instead of sending a request.
     */
    private int isAppling = 1;
    /**
     * First visible item index seen by the previous onScroll during a touch scroll; comparing
     * against it tells whether the list moved down or up.
     */
    private int lastVisibleItemPosition;
    /**
     * Set true only in SCROLL_STATE_TOUCH_SCROLL and cleared on idle and fling, so onScroll moves
     * the bottom bar only while a finger drags the list.
     */
    private boolean scrollFlag = false;// 标记是否滑动
    LinearLayout container_bottom_userinfo; // 底部类型
    private String praisePicAddr;
    /**
     * Unread praise count from the response; the own-profile badge shows it when non-zero, and
     * onClick clears it when PraiseOfMineActivity is opened.
     */
    private int unReadPraiseNum;
    /**
     * Post count shown in the posts tab label; each successful post delete lowers it by one.
     */
    private int postsNum;
    /**
     * Row index saved by showDeleteDialog so the delete-success branch of onSuccess removes the
     * same row; one slot is shared by all three lists.
     */
    private int delete_position;
    /**
     * Read from "collectFaceNum", shown as the count on the collection tab label, and lowered by
     * one on each successful collection delete.
     */
    private int sendChangeFaceNum;
    /** 加为好友 */
    private void addFriend() {
        // Sends a friend request for the shown user; on success onSuccess switches the button text
        // to waiting and sets isAppling to 1 so a second tap does not resend.
        RequestParams params = new RequestParams();
        params.put("uuid", Utils.getUserInfo(UserinfoActivity.this).getUuid());// 用户uuid
        params.put("userId", userInfo.getUserId());// 被添加用户的id
        try {
            // The same URL string is given to the handler, which returns it to onSuccess or
            // onFailure, where it is matched with equals; the two strings must stay identical to
            // the ones checked there.
            MyApplication.useHttp(UserinfoActivity.this, params, "http://203.0.113.5/cyServer/rosterAction.do?reqCode=applyFriend", new HttpResponseHandler("http://203.0.113.5/cyServer/rosterAction.do?reqCode=applyFriend", this, UserinfoActivity.this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The loading indicator is shown after the request is queued and is dismissed by whichever
        // callback answers.
        showLoading();
    }
    /** 请求分页数据 */
    private void getMoreDatas() {
        // Requests the next page of posts by sending postId, the id of the last post already
        // loaded, instead of a page number; no loading dialog is shown, and the callbacks end the
        // pull footer with stopLoadMore.
        RequestParams params = new RequestParams();
        params.put("uuid", MyApplication.getInstance().getUserInfo().getUuid());// 用户登录的uuid
        params.put("userId", userInfo.getUserId());// 被查看用户的id
        params.put("postId", postId);// 帖子id
        params.put("pageSize", pageSize);// 每页个数
        try {
            MyApplication.useHttp(this, params, "http://203.0.113.5/cyServer/userInfoAction.do?reqCode=loadUserInfoAdding", new HttpResponseHandler("http://203.0.113.5/cyServer/userInfoAction.do?reqCode=loadUserInfoAdding", this, UserinfoActivity.this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /** 请求用户个人主页数据 */
    final void getUserInfo() {
        // First-page request for the profile and its posts; no postId is sent, and the answer is
        // handled by handleResult through onSuccess, or through dataError when the server returns
        // code 2.
        RequestParams params = new RequestParams();
        params.put("uuid", MyApplication.getInstance().getUserInfo().getUuid());
        params.put("userId", userInfo.getUserId());
        params.put("pageSize", pageSize);
        try {
            MyApplication.useHttp(this, params, "http://203.0.113.5/cyServer/userInfoAction.do?reqCode=loadUserInfoRefresh", new HttpResponseHandler("http://203.0.113.5/cyServer/userInfoAction.do?reqCode=loadUserInfoRefresh", this, UserinfoActivity.this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoading();
    }
    /**
     * Rebuilds the header and the posts tab from a refresh response. If parsing the user fails,
     * the previous userInfo is kept; if parsing the posts fails, facials stays the empty list
     * created on entry. With pageSize 15, a response of 15 posts enables load-more and stores the
     * last post's id in postId, 7 posts disables load-more, and 0 posts also shows the no-publish
     * placeholder.
     */
    private void handleResult(JSONObject response) {
        facials = new ArrayList<NearbyContent>();
        try {
            userInfo = (UserInfo) JsonPraise.opt001ObjData(response.toString(), UserInfo.class, "userInfo");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // optInt yields 0 for a missing key, and a rosterType of 0 matches none of the roster
        // branches in putHeaderDatas.
        rosterType = response.optInt("rosterType");
        isAppling = response.optInt("isAppling");
        postsNum = response.optInt("postsNum");
        sendChangeFaceNum = response.optInt("collectFaceNum");
        unReadPraiseNum = response.optInt("unReadPraiseNum");
        praisePicAddr = response.optString("unReadPraiseUserPic");
        // The header is filled before the posts are parsed, so it updates even when the posts
        // array is empty or fails to parse.
        putHeaderDatas();
        try {
            facials = (List<NearbyContent>) JsonPraise.opt001ListData(response.toString(), new TypeToken<List<NearbyContent>>() {
            }.getType(), "posts");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (facials != null && facials.size() > 0) {
            adapter_facial.setListForAdapter(facials);
            lv_userinfo.setAdapter(adapter_facial);
            // The last post's id becomes the cursor that getMoreDatas sends for the next page.
            postId = facials.get(facials.size() - 1).getPostId();
        }
        // A full page suggests more posts may exist; any shorter page turns load-more off.
        if (facials != null && facials.size() >= pageSize) {
            lv_userinfo.setPullLoadEnable(true);
        } else {
            lv_userinfo.setPullLoadEnable(false);
            if (facials == null || facials.size() <= 0) {
                no_content.setVisibility(View.VISIBLE);
                iv_userinfo_nocontent.setImageResource(R.drawable.userinfo_no_publish);
            }
        }
    }
    /** 点赞给他人 */
    private void praiseToPerson() {
        // Sends a praise for the shown user with praiseType "0"; the success branch shows the
        // count plus one and stops the counter from taking further clicks.
        RequestParams params = new RequestParams();
        params.put("uuid", Utils.getUserInfo(UserinfoActivity.this).getUuid());// 用户uuid
        params.put("passiveUserId", userInfo.getUserId());// 被点赞用户的id
        params.put("praiseType", "0");
        try {
            MyApplication.useHttp(UserinfoActivity.this, params, "http://203.0.113.5/cyServer/userInfoAction.do?reqCode=praiseForUser", new HttpResponseHandler("http://203.0.113.5/cyServer/userInfoAction.do?reqCode=praiseForUser", this, UserinfoActivity.this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoading();
    }
    /**
     * Fills the header and sets which controls are visible for the current rosterType. Every view
     * is first reset to the other-user layout, and the roster branches then override only what
     * differs, so the reset block must stay ahead of them. For rosterType 1 the user is reloaded
     * from local storage, which lets onRestart show edits made elsewhere without a request.
     */
    private void putHeaderDatas() {
        if (rosterType == 1) {
            userInfo = Utils.getUserInfo(UserinfoActivity.this);
        }
        String nickRemark = userInfo.getNickRemark();
        // A non-empty remark name wins over the nickname; null or "" falls back to the nickname.
        if (!(nickRemark == null) && nickRemark.length() > 0) {
            tv_homepage_name.setText(nickRemark);
        } else {
            tv_homepage_name.setText(userInfo.getNickName());
        }
        MyApplication.setAvatarImage(userInfo.getHeadPicAddr(), iv_homepage_avatar, true, null);
        tv_praise_mine.setText(userInfo.getPraiseNum() + "");
        tv_praise_other.setText(userInfo.getPraiseNum() + "");
        tv_homepage_area.setText(userInfo.getCity());
        tv_homepage_age.setText(userInfo.getAge() + "");
        tv_homepage_id.setText(userInfo.getUserId() + "");
        tv_homepage_signture.setText(userInfo.getSignature());
        // The posts tab label carries the count, e.g. postsNum 3 gives "脸谱(3)".
        tv_homepage_facial.setText("脸谱(" + postsNum + ")");
        if (userInfo.getSex() == 1) {
            tv_homepage_age.setTextColor(getResources().getColor(R.color.boy));
            Drawable drawable = getResources().getDrawable(R.drawable.userpage_boy);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; sex values other than 1 and 2 leave the badge unstyled.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_homepage_age.setBackgroundResource(R.drawable.userpage_bg_boy);
            tv_homepage_age.setCompoundDrawablePadding(Utils.dip2px(5, UserinfoActivity.this));
            tv_homepage_age.setCompoundDrawables(drawable, null, null, null);
        } else if (userInfo.getSex() == 2) {
            tv_homepage_age.setTextColor(getResources().getColor(R.color.white));
            Drawable drawable = getResources().getDrawable(R.drawable.userpage_girl);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_homepage_age.setBackgroundResource(R.drawable.userpage_bg_girl);
            tv_homepage_age.setCompoundDrawables(drawable, null, null, null);
            tv_homepage_age.setCompoundDrawablePadding(Utils.dip2px(5, UserinfoActivity.this));
        }
        // Default, non-owner state: praise-other counter shown, own badge, face and collection
        // tabs and their dividers hidden.
        iv_praise_mine_avatar.setVisibility(View.GONE);
        iv_praise_new.setVisibility(View.GONE);
        tv_praise_mine.setVisibility(View.INVISIBLE);
        tv_praise_other.setVisibility(View.VISIBLE);
        homepage_line1.setVisibility(View.INVISIBLE);
        homepage_line2.setVisibility(View.INVISIBLE);
        tv_homepage_face.setVisibility(View.INVISIBLE);
        tv_homepage_collection.setVisibility(View.INVISIBLE);
        iv_homepage_right.setImageResource(R.drawable.record_next_seletor);
        if (rosterType == 1) {
            iv_homepage_right.setImageResource(R.drawable.set_selector);
            container_bottom_userinfo.setVisibility(View.GONE);
            tv_homepage_face.setVisibility(View.VISIBLE);
            tv_homepage_collection.setVisibility(View.VISIBLE);
            tv_homepage_collection.setText("脸库(" + sendChangeFaceNum + ")");
            tv_praise_mine.setVisibility(View.VISIBLE);
            tv_praise_other.setVisibility(View.INVISIBLE);
            homepage_line1.setVisibility(View.VISIBLE);
            homepage_line2.setVisibility(View.VISIBLE);
            // The newest praiser's avatar and the unread number appear only when unread praises
            // exist.
            if (unReadPraiseNum != 0) {
                iv_praise_mine_avatar.setVisibility(View.VISIBLE);
                MyApplication.setAvatarImage(praisePicAddr, iv_praise_mine_avatar, false, null);
                iv_praise_new.setText(unReadPraiseNum + "");
                iv_praise_new.setVisibility(View.VISIBLE);
            }
        } else if (rosterType == 2) {// 如果是好友状态改变底部button显示
            container_bottom_userinfo.setVisibility(View.VISIBLE);
            btn_homepage_addf.setVisibility(View.GONE);
            tv_homepage_bottom_line.setVisibility(View.GONE);
        } else if (rosterType == 3) {// 非好友
            container_bottom_userinfo.setVisibility(View.VISIBLE);
            // isAppling 0 offers the add-friend text and 1 shows the waiting text; other values
            // keep the button's current text.
            if (isAppling == 0) {
                btn_rl_addf.setText(getResources().getString(R.string.addfriend));
            } else if (isAppling == 1) {
                btn_rl_addf.setText(getResources().getString(R.string.wait_agree));
            }
            btn_homepage_addf.setVisibility(View.VISIBLE);
            tv_homepage_bottom_line.setVisibility(View.VISIBLE);
        }

        // For any page but the user's own, a userId of 10001 hides the more button and the
        // add-friend controls, whatever the roster branch above set.
        if (rosterType != 1 && userInfo.getUserId() == 10001) {
            iv_homepage_right.setVisibility(View.INVISIBLE);
            btn_homepage_addf.setVisibility(View.GONE);
            tv_homepage_bottom_line.setVisibility(View.GONE);

        }
    }
    /**
     * Slides the bottom bar in; visibility becomes VISIBLE only when the animation ends, so the
     * scroll checks see the old visibility until then.
     */
    private void setBottomIn() {
        Animation translate = AnimationUtils.loadAnimation(this, R.anim.in_bottom);
        translate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                container_bottom_userinfo.setVisibility(View.VISIBLE);
            }
        });
        container_bottom_userinfo.startAnimation(translate);
    }
    /**
     * Slides the bottom bar out and sets it GONE only when the animation ends.
     */
    private void setBottomOut() {
        Animation translate = AnimationUtils.loadAnimation(this, R.anim.out_bottom);
        translate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                container_bottom_userinfo.setVisibility(View.GONE);
            }
        });
        container_bottom_userinfo.startAnimation(translate);
    }
    @Override
    public void addActivity() {
        // Registers this screen with AppManager, which the back button later uses through
        // finishActivity.
        AppManager.getAppManager().addActivity(this);
    }
    /** 请求收藏 */
    protected void applyForCollection() {
        // Requests one page of the logged-in user's collection; no userId is sent, and the page
        // number comes from the page field set by the pull or tab callbacks.
        RequestParams params = new RequestParams();
        params.put("uuid", MyApplication.getInstance().getUserInfo().getUuid());// 用户uuid
        params.put("page", page);// 页码
        params.put("pageSize", pageSize);// 每页个数
        try {
            MyApplication.useHttp(UserinfoActivity.this, params, "http://203.0.113.5/cyServer/postAction.do?reqCode=queryCollectList", new HttpResponseHandler("http://203.0.113.5/cyServer/postAction.do?reqCode=queryCollectList", UserinfoActivity.this, UserinfoActivity.this));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        showLoading();
    }
    /** 请求换脸列表 */
    protected void applyForFace() {
        // Requests one page of the logged-in user's change-face list, paged by the page field; the
        // answer goes to the change-face branch of onSuccess.
        RequestParams params = new RequestParams();
        params.put("uuid", Utils.getUserInfo(UserinfoActivity.this).getUuid());// 用户uuid
        params.put("page", page);// 页码
        params.put("pageSize", pageSize);
        try {
            MyApplication.useHttp(UserinfoActivity.this, params, "http://203.0.113.5/cyServer/changeFaceAction.do?reqCode=queryUsersChangeFace", new HttpResponseHandler("http://203.0.113.5/cyServer/changeFaceAction.do?reqCode=queryUsersChangeFace", UserinfoActivity.this, UserinfoActivity.this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoading();
    }
    @Override
    public void dataError(int responseCode, JSONObject response, String url) {
        lv_userinfo.stopRefresh();
        lv_userinfo.stopLoadMore();
        dimissLoading();
        if (responseCode == 2) {
            // On the posts tab a code-2 reply can still carry profile data, so with no posts
            // loaded it is passed to handleResult to fill the header and show the placeholder.
            if (tab_pos == 0) {
                lv_userinfo.setPullLoadEnable(false);
                if (response != null) {
                    if (facials == null || facials.size() <= 0) {
                        no_content.setVisibility(View.VISIBLE);
                        handleResult(response);
                    }
                    lv_userinfo.setAdapter(adapter_facial);
                }
            }
            if (tab_pos == 1) {
                lv_userinfo.setPullLoadEnable(false);
                // Only an empty first page shows the placeholder; an error on a later page just
                // turns load-more off and keeps the rows already shown.
                if (page == 1) {
                    no_content.setVisibility(View.VISIBLE);
                    iv_userinfo_nocontent.setImageResource(R.drawable.userinfo_no_face);
                    lv_userinfo.setAdapter(adapter_face);
                }
            }
            if (tab_pos == 2) {
                lv_userinfo.setPullLoadEnable(false);
                if (page == 1) {
                    no_content.setVisibility(View.VISIBLE);
                    iv_userinfo_nocontent.setImageResource(R.drawable.userinfo_no_collection);
                    lv_userinfo.setAdapter(adapter_collect);
                }
            }
        }
    }
    /**
     * Deletes one collection entry; the id goes out as "postId", and the success branch of
     * onSuccess removes the row at delete_position.
     */
    protected void deleteContent(int collectId) {
        RequestParams params = new RequestParams();
        params.put("uuid", Utils.getUserInfo(UserinfoActivity.this).getUuid());// 用户uuid
        params.put("postId", collectId);
        try {
            MyApplication.useHttp(UserinfoActivity.this, params, "http://203.0.113.5/cyServer/postAction.do?reqCode=delUserCollect", new HttpResponseHandler("http://203.0.113.5/cyServer/postAction.do?reqCode=delUserCollect", UserinfoActivity.this, UserinfoActivity.this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Deletes one change-face entry, sent as a one-element JSON array under "senderIds".
     */
    protected void deleteFaces(int changeFaceId) {
        RequestParams params = new RequestParams();
        params.put("uuid", Utils.getUserInfo(UserinfoActivity.this).getUuid());// 用户uuid
        JSONArray array = new JSONArray();
        array.put(changeFaceId);
        params.put("senderIds", array);
        try {
            MyApplication.useHttp(UserinfoActivity.this, params, "http://203.0.113.5/cyServer/changeFaceAction.do?reqCode=deleteMyChangeFaces", new HttpResponseHandler("http://203.0.113.5/cyServer/changeFaceAction.do?reqCode=deleteMyChangeFaces", UserinfoActivity.this, UserinfoActivity.this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Deletes one post, sent as a one-element array under "postIdData"; the parameter shadows the
     * postId paging field, which is left unchanged.
     */
    protected void deletePosts(int postId) {
        RequestParams params = new RequestParams();
        params.put("uuid", Utils.getUserInfo(UserinfoActivity.this).getUuid());// 用户uuid
        JSONArray array = new JSONArray();
        array.put(postId);
        params.put("postIdData", array);
        try {
            MyApplication.useHttp(UserinfoActivity.this, params, "http://203.0.113.5/cyServer/postAction.do?reqCode=deleteMyPosts", new HttpResponseHandler("http://203.0.113.5/cyServer/postAction.do?reqCode=deleteMyPosts", UserinfoActivity.this, UserinfoActivity.this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void initView() {
        // Nothing is built when getCyApp() returns null.
        if (getCyApp() != null) {
            setContentView(R.layout.activity_userinfo);
            layout_top = (LinearLayout) findView(R.id.layout_top);
            lv_userinfo = (PullZoomListView) findView(R.id.lv_userinfo);
            lv_userinfo.getHeaderView().setScaleType(ImageView.ScaleType.CENTER_CROP);
            lv_userinfo.getHeaderView().setImageResource(R.drawable.userpage_bg);
            // The zooming header image is 300dp tall, converted to pixels for this screen's
            // density.
            lv_userinfo.setmHeaderHeight(DensityUtil.dip2px(this, 300));
            btn_homepage_addf = (RelativeLayout) findView(R.id.btn_homepage_addf);
            tv_homepage_bottom_line = (TextView) findView(R.id.tv_homepage_bottom_line);
            btn_homepage_chat = (RelativeLayout) findView(R.id.btn_homepage_chat);
            container_bottom_userinfo = (LinearLayout) findView(R.id.container_bottom_userinfo);
            iv_homepage_back = (ImageView) findView(R.id.iv_homepage_back); // 返回
            tv_homepage_title = (TextView) findView(R.id.tv_homepage_title);
            iv_homepage_right = (ImageView) findView(R.id.iv_homepage_right); // 更多
            btn_rl_addf = (Button) findView(R.id.btn_rl_addf);
            // The profile header is inflated separately and added into the list's header
            // container, so its views are found on headerView rather than through findView.
            headerView = LayoutInflater.from(this).inflate(R.layout.layout_header_userinfo, null);
            ProgressBar progress_homepage_loading = (ProgressBar) headerView.findViewById(R.id.progress_homepage_loading);
            tv_homepage_signture = (TextView) headerView.findViewById(R.id.tv_homepage_signture);
            tv_homepage_name = (TextView) headerView.findViewById(R.id.tv_homepage_name);
            iv_homepage_avatar = (ImageView) headerView.findViewById(R.id.iv_homepage_avatar);
            tv_homepage_area = (TextView) headerView.findViewById(R.id.tv_homepage_area);
            tv_homepage_age = (TextView) headerView.findViewById(R.id.tv_homepage_age);
            tv_homepage_id = (TextView) headerView.findViewById(R.id.tv_homepage_id);
            tv_praise_other = (TextView) headerView.findViewById(R.id.tv_praise_other);
            tv_praise_mine = (TextView) headerView.findViewById(R.id.tv_praise_mine);
            iv_praise_mine_avatar = (ImageView) headerView.findViewById(R.id.iv_praise_mine_avatar);
            iv_praise_new = (TextView) headerView.findViewById(R.id.iv_praise_new);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // Bottom gravity pins the profile info to the bottom edge of the zooming header image.
            layoutParams.gravity = Gravity.BOTTOM;
            headerView.setLayoutParams(layoutParams);
            lv_userinfo.getHeaderContainer().addView(headerView);
            lv_userinfo.setProgressBar(progress_homepage_loading);
            lv_userinfo.setHeaderView();
            /* tab */
            tab_view = LayoutInflater.from(this).inflate(R.layout.layout_homepage_tab, null);
            rg_userinfo_tab = (RadioGroup) tab_view.findViewById(R.id.rg_userinfo_tab);
            tv_homepage_facial = (RadioButton) tab_view.findViewById(R.id.tv_homepage_facial);
            tv_homepage_face = (RadioButton) tab_view.findViewById(R.id.tv_homepage_face);
            tv_homepage_collection = (RadioButton) tab_view.findViewById(R.id.tv_homepage_collection);
            homepage_line1 = (TextView) tab_view.findViewById(R.id.homepage_line1);
            homepage_line2 = (TextView) tab_view.findViewById(R.id.homepage_line2);
            no_content = tab_view.findViewById(R.id.layout_no_content);
            iv_userinfo_nocontent = (ImageView) tab_view.findViewById(R.id.iv_userinfo_nocontent);
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Full-size placeholder with 10dp side margins converted to pixels.
            layoutParam.setMargins(Utils.dip2px(10, UserinfoActivity.this), 0, Utils.dip2px(10, UserinfoActivity.this), 0);
            no_content.setLayoutParams(layoutParam);
            lv_userinfo.addHeaderView(tab_view);
            no_content.setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View v) {
        // One Intent is shared by every branch; each branch that starts an activity sets its own
        // target class.
        Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.iv_homepage_back:
            AppManager.getAppManager().finishActivity(UserinfoActivity.this);
            break;
        case R.id.iv_homepage_right:
            // The own page opens settings with the user under "userinfo"; other pages open
            // UserMoreActivity with rosterType and the user under "userInfo".
            if (rosterType == 1) {
                intent.setClass(this, AppSettingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("userinfo", userInfo);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                intent.setClass(this, UserMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("rosterType", rosterType);
                bundle.putSerializable("userInfo", userInfo);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            break;
        case R.id.btn_rl_addf:
        case R.id.btn_homepage_addf:
            // Both add-friend views act only for non-friends: with no pending application a
            // request is sent, otherwise a waiting toast is shown.
            if (rosterType == 3) {
                if (isAppling == 0) {
                    addFriend();
                } else {
                    Utils.toastError(this, getResources().getString(R.string.wait_agree));
                }
            }
            break;
        // 聊天
        case R.id.btn_send_chat:
        case R.id.btn_homepage_chat:
            // The chat peer's account, avatar and nickname are handed to HXUtils before
            // ChatActivity starts, which receives the chat account under "userId".
            HXUtils.getInstance().ruleEntity(userInfo.getHxAccount(), userInfo.getHeadPicAddr(), userInfo.getNickName());
            intent.setClass(this, ChatActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("userId", userInfo.getHxAccount());
            bundle.putString("realName", userInfo.getNickName());
            intent.putExtras(bundle);
            startActivity(intent);
            Log.d("huanxin", "userInfo.getUserId()----" + userInfo.getUserId());
            break;
        case R.id.tv_praise_other: // 点赞给他人
            praiseToPerson();
            break;
        case R.id.tv_praise_mine: // 我的获赞
            intent.setClass(this, PraiseOfMineActivity.class);
            startActivity(intent);
            // Cleared so that onResume, on return from the praise list, hides the unread badge.
            unReadPraiseNum = 0;
            break;
        }
    }
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String url) {
        dimissLoading();
        lv_userinfo.stopLoadMore();
        lv_userinfo.stopRefresh();
        if (page > 1 && (url.equals("http://203.0.113.5/cyServer/changeFaceAction.do?reqCode=queryUsersChangeFace")
                || url.equals("http://203.0.113.5/cyServer/postAction.do?reqCode=queryCollectList"))) {
            page--;
        }
        Utils.toastError(UserinfoActivity.this, R.string.server_exception);
    }
    @Override
    public void onHeaderViewScroll(float currentY) {
        // Up to 500 the top bar gets its background; above 500 the background is removed.
        if (currentY <= 500) {
            layout_top.setBackgroundResource(R.drawable.anniu_bg);
        } else if (currentY > 500) {
            layout_top.setBackground(null);
        }
    }
    @Override
    public void onPullToLoadMore() {
        // The page is raised before the request; the posts tab ignores it and pages by postId.
        page++;
        switch (tab_pos) {
        case 0:
            getMoreDatas();
            break;
        case 1:
            applyForFace();
            break;
        case 2:
            applyForCollection();
            break;
        }
    }
    @Override
    public void onPullToRefresh() {
        // Refresh restarts at page 1; on the posts tab getUserInfo reloads both header and posts,
        // and handleResult replaces facials.
        page = 1;
        switch (tab_pos) {
        case 0:
            getUserInfo();
            break;
        case 1:
            applyForFace();
            break;
        case 2:
            applyForCollection();
            break;
        }
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Only the own page is redrawn, from the locally stored user, with no network call.
        if (rosterType == 1) {
            putHeaderDatas();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // INVISIBLE rather than GONE keeps the badge's layout space once the unread count has been
        // cleared.
        if (rosterType == 1 && unReadPraiseNum == 0) {
            iv_praise_mine_avatar.setVisibility(View.INVISIBLE);
            iv_praise_new.setVisibility(View.INVISIBLE);
        }
    }
    @Override
    public void onScroll(AbsListView view, int oneVisibleItem, int visibleItemCount, int totalItemCount) {
        Rect rect = new Rect();
        lv_userinfo.getHeaderView().getGlobalVisibleRect(rect);
        if (rect.height() < 500) {
            layout_top.setBackgroundResource(R.drawable.anniu_bg);
        } else if (rect.height() > 500) {
            layout_top.setBackground(null);
        }
        if (scrollFlag && (rosterType != 2) && (rosterType != 1)) {
            // 当前顶部Item位置与上一次不同,即滑动距离大于item大小
            if (oneVisibleItem > lastVisibleItemPosition && View.VISIBLE == container_bottom_userinfo.getVisibility()) {
                setBottomOut();
            }
            /** 向回滑动时显示底部栏 */
            if (oneVisibleItem < lastVisibleItemPosition && View.GONE == container_bottom_userinfo.getVisibility()) {
                setBottomIn();
            }
            /** 记录当前顶部Item位置 */
            if (oneVisibleItem != lastVisibleItemPosition) {
                lastVisibleItemPosition = oneVisibleItem;
            }
        }
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        // Starting a drag hides the bottom bar at once, except on the own page and friend pages.
        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            scrollFlag = true;
            // 滑动的时候
            if ((rosterType != 1) && View.VISIBLE == container_bottom_userinfo.getVisibility() && (rosterType != 2)) {
                setBottomOut();
            }
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            // Image loading, paused during a fling, resumes once the list stops.
            MyApplication.mImageLoader.resume();
            scrollFlag = false;
            // The own page has no bottom bar, so nothing more is done for it.
            if (rosterType == 1)
                return;
            // Reaching the last row brings the bottom bar back on non-friend pages.
            if (view.getLastVisiblePosition() == (view.getCount() - 1) && (rosterType != 2)) {
                setBottomIn();
            }
            // A bar still GONE after the stop is made visible before the slide-in runs.
            if (View.GONE == container_bottom_userinfo.getVisibility() && (rosterType != 2)) {
                container_bottom_userinfo.setVisibility(View.VISIBLE);
                setBottomIn();
            }
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            // Image loading pauses while the list flings and resumes in the idle state.
            MyApplication.mImageLoader.pause();
            scrollFlag = false;
            break;
        }
    }
    @Override
    public void onSuccess(int responseCode, Header[] headers, JSONObject response, int laMaxPage, String url) {
        lv_userinfo.stopRefresh();
        lv_userinfo.stopLoadMore();
        dimissLoading();
        if (url.equals("http://203.0.113.5/cyServer/rosterAction.do?reqCode=applyFriend")) {
            btn_rl_addf.setText(getResources().getString(R.string.wait_agree));
            isAppling = 1;
            Utils.toastError(this, getResources().getString(R.string.send_request_success));
        } else if (url.equals("http://203.0.113.5/cyServer/userInfoAction.do?reqCode=loadUserInfoRefresh")) {
            handleResult(response);
        } else if (url.equals("http://203.0.113.5/cyServer/userInfoAction.do?reqCode=loadUserInfoAdding")) {
            // Load-more for posts: the new page is appended to facials, and load-more stays on
            // only for a full page, e.g. 15 rows keep it on and 4 turn it off. addAll returns
            // false for an empty page, so postId and the adapter are touched only when rows were
            // added.
            boolean adding = false;
            try {
                List<NearbyContent> temp = (List<NearbyContent>) JsonPraise.opt001ListData(response.toString(), new TypeToken<List<NearbyContent>>() {
                }.getType(), "posts");
                adding = facials.addAll(temp);
                if (temp != null && temp.size() < pageSize) {
                    lv_userinfo.setPullLoadEnable(false);
                } else {
                    lv_userinfo.setPullLoadEnable(true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (adding) {
                postId = facials.get(facials.size() - 1).getPostId();
                adapter_facial.notifyDataSetChanged();
            }
        } else if (url.equals("http://203.0.113.5/cyServer/userInfoAction.do?reqCode=praiseForUser")) {
            // The shown count is the cached praiseNum plus one, not a fresh value; turning off
            // clickability stops a second praise from this screen.
            tv_praise_other.setText(userInfo.getPraiseNum() + 1 + "");
            tv_praise_other.setClickable(false);
        } else if (url.equals("http://203.0.113.5/cyServer/changeFaceAction.do?reqCode=queryUsersChangeFace")) {
            // Page 1 replaces the list, and later pages are appended to the existing one.
            if (page == 1) {
                if (faces != null) {
                    faces.clear();
                }
                try {
                    faces = (List<FaceInfo>) JsonPraise.opt001ListData(response.toString(), new TypeToken<List<FaceInfo>>() {
                    }.getType(), "changeFaces");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (faces != null) {
                    adapter_face.setListForAdapter(faces);
                    lv_userinfo.setAdapter(adapter_face);
                }
                // A null list falls into the else branch and enables load-more, but the empty
                // check below turns it off again and shows the no-face placeholder.
                if (faces != null && faces.size() < pageSize) {
                    lv_userinfo.setPullLoadEnable(false);
                } else {
                    lv_userinfo.setPullLoadEnable(true);
                }
                if (faces == null || faces.size() == 0) {
                    lv_userinfo.setPullLoadEnable(false);
                    no_content.setVisibility(View.VISIBLE);
                    iv_userinfo_nocontent.setImageResource(R.drawable.userinfo_no_face);
                }
            } else {
                // Later pages are appended to faces and the same list is handed to the adapter
                // again.
                boolean update = false;
                try {
                    List<FaceInfo> temp = (List<FaceInfo>) JsonPraise.opt001ListData(response.toString(), new TypeToken<List<FaceInfo>>() {
                    }.getType(), "changeFaces");
                    update = faces.addAll(temp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (update) {
                    adapter_face.setListForAdapter(faces);
                }
            }
        } else if (url.equals("http://203.0.113.5/cyServer/postAction.do?reqCode=queryCollectList")) {
            // Same page-1-replace and later-page-append scheme as the change-face list, reading
            // "collectList".
            if (page == 1) {
                if (collections != null) {
                    collections.clear();
                }
                try {
                    collections = (List<CollectContent>) JsonPraise.opt001ListData(response.toString(), new TypeToken<List<CollectContent>>() {
                    }.getType(), "collectList");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (collections != null) {
                    adapter_collect.setListForAdapter(collections);
                    lv_userinfo.setAdapter(adapter_collect);
                }
                if (collections != null && collections.size() < pageSize) {
                    lv_userinfo.setPullLoadEnable(false);
                } else {
                    lv_userinfo.setPullLoadEnable(true);
                }
                if (collections == null || collections.size() == 0) {
                    no_content.setVisibility(View.VISIBLE);
                    iv_userinfo_nocontent.setImageResource(R.drawable.userinfo_no_collection);
                }
            } else {
                boolean update = false;
                try {
                    List<CollectContent> temp = (List<CollectContent>) JsonPraise.opt001ListData(response.toString(), new TypeToken<List<CollectContent>>() {
                    }.getType(), "collectList");
                    update = collections.addAll(temp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (update) {
                    adapter_collect.setListForAdapter(collections);
                }
            }
        }
        if (url.equals("http://203.0.113.5/cyServer/postAction.do?reqCode=delUserCollect")) {
            Utils.toastError(UserinfoActivity.this, getResources().getString(R.string.delete_success));
            // The row is removed only if delete_position is still inside the list. The collection
            // label counter drops by one, e.g. 1 becomes 0, which shows "脸库(0)" and the
            // placeholder.
            if (delete_position < collections.size()) {
                collections.remove(delete_position);
                adapter_collect.notifyDataSetChanged();
                sendChangeFaceNum--;
                if (sendChangeFaceNum > 0) {
                    tv_homepage_collection.setText("脸库(" + sendChangeFaceNum + ")");
                } else {
                    tv_homepage_collection.setText("脸库(0)");
                    no_content.setVisibility(View.VISIBLE);
                    iv_userinfo_nocontent.setImageResource(R.drawable.userinfo_no_collection);
                }
            }
        }
        if (url.equals("http://203.0.113.5/cyServer/changeFaceAction.do?reqCode=deleteMyChangeFaces")) {
            Utils.toastError(UserinfoActivity.this, getResources().getString(R.string.delete_success));
            // Change-face deletes only remove the row; there is no counter, so the placeholder
            // shows once the list is empty.
            if (delete_position < faces.size()) {
                faces.remove(delete_position);
                adapter_face.notifyDataSetChanged();
                if (faces == null || faces.size() <= 0) {
                    no_content.setVisibility(View.VISIBLE);
                    iv_userinfo_nocontent.setImageResource(R.drawable.userinfo_no_face);
                }
            }
        }
        if (url.equals("http://203.0.113.5/cyServer/postAction.do?reqCode=deleteMyPosts")) {
            Utils.toastError(UserinfoActivity.this, getResources().getString(R.string.delete_success));
            // Post deletes lower postsNum for the tab label and show the no-publish placeholder
            // when it reaches 0 or below.
            if (delete_position < facials.size()) {
                facials.remove(delete_position);
                adapter_facial.notifyDataSetChanged();
                postsNum--;
                if (postsNum > 0) {
                    tv_homepage_facial.setText("脸谱(" + postsNum + ")");
                } else {
                    tv_homepage_facial.setText("脸谱(0)");
                    no_content.setVisibility(View.VISIBLE);
                    iv_userinfo_nocontent.setImageResource(R.drawable.userinfo_no_publish);
                }
            }
        }
    }
    @Override
    public void onViewClick(Class<?> cls, UserInfo uInfo, ImageView ivAvatar, String imgUrl, NearbyContent facial, Action action) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if (Action.DETAIL.equals(action)) {
            intent.setClass(UserinfoActivity.this, cls);
            bundle.putSerializable("nearbycontent", facial);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
    @Override
    public void setListener() {
        findView(R.id.btn_send_chat).setOnClickListener(this);
        iv_homepage_back.setOnClickListener(this);
        iv_homepage_right.setOnClickListener(this);
        btn_homepage_addf.setOnClickListener(this);
        btn_rl_addf.setOnClickListener(this);
        btn_homepage_chat.setOnClickListener(this);
        lv_userinfo.setOnScrollListener(this);
        tv_praise_other.setOnClickListener(this);
        tv_praise_mine.setOnClickListener(this);
        lv_userinfo.setPullListViewListener(this);
        lv_userinfo.setOnHeaderViewScrollListener(this);
        rg_userinfo_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                page = 1;
                no_content.setVisibility(View.GONE);
                switch (checkedId) {
                case R.id.tv_homepage_facial: // 脸谱
                    tab_pos = 0;
                    if (facials == null || facials.size() < 1) {
                        getUserInfo();
                    } else {
                        adapter_facial.setListForAdapter(facials);
                        lv_userinfo.setAdapter(adapter_facial);
                    }
                    break;
                case R.id.tv_homepage_face: // 换脸
                    tab_pos = 1;
                    applyForFace();
                    break;
                case R.id.tv_homepage_collection: // 收藏
                    tab_pos = 2;
                    applyForCollection();
                    break;
                }

            }
        });
    }
    @Override
    public void setOthers() {
        userDetail = new UserDetail();
        userDetail = (UserDetail) getIntent().getSerializableExtra("UserDetail");
        if (userDetail == null) {
            userInfo = (UserInfo) getIntent().getSerializableExtra("userinfo");
        } else {
            userInfo = userDetail.getUserInfo();
            rosterType = userDetail.getRosterType();
        }
        tv_homepage_title.setText("个人主页");
        if (userDetail != null) {
            userDetail.setUserInfo(userInfo);
        }
        adapter_facial = new PhotoAdapter(null, this);
        lv_userinfo.setAdapter(adapter_facial);
        adapter_collect = new CollectionAdapter(null, this);
        adapter_face = new FaceOfMineAdapter(null, this);
        getUserInfo();
    }
    /**
     * Opens a confirm dialog for deleting one row and stores its position for the success handler.
     * The type string "collection", "posts" or "faces" chooses both the message and the delete
     * request, and collectId is used as the id for each. Any other type leaves the dialog's
     * default text and makes confirming do nothing.
     */
    public void showDeleteDialog(int position, final int collectId, final String type) {
        DeleteDialog deleteDialog = new DeleteDialog(this);
        deleteDialog.setCancelable(true);
        delete_position = position;
        if (type.equals("collection")) {
            deleteDialog.setmText(getResources().getString(R.string.are_you_sure_delete_collection));
        }
        if (type.equals("posts")) {
            deleteDialog.setmText(getResources().getString(R.string.are_you_sure_delete_posts));
        }
        if (type.equals("faces")) {
            deleteDialog.setmText(getResources().getString(R.string.are_you_sure_delete_faces));
        }
        deleteDialog.setmTextTitle(getResources().getString(R.string.reminder));
        deleteDialog.setListener(new DeleteDialog.okClickListener() {
            @Override
            public void onClickComPlete() {
                if (type.equals("collection")) {
                    deleteContent(collectId);
                }
                if (type.equals("posts")) {
                    deletePosts(collectId);
                }
                if (type.equals("faces")) {
                    deleteFaces(collectId);
                }
            }
        });
        deleteDialog.show();
    }
}
