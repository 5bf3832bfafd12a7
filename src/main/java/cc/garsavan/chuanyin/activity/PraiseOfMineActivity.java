/*
 * Shows the signed-in user's praise records in a paged list that supports pull-to-refresh and
 * pull-to-load-more. setOthers builds the adapter with no data and calls loadPraise, which posts
 * the user's uuid, page and pageSize. The reply comes back through onSuccess, dataError or
 * onFailure, each of which first clears the loading dialog and both list indicators. The page
 * field is shared by all of these: refresh sets it to 1, load-more raises it before the request,
 * and a failed request lowers it again. Page 1 replaces the list, and later pages are appended to
 * it.
 */
package cc.garsavan.chuanyin.activity;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cc.garsavan.chuanyin.R;
import cc.garsavan.chuanyin.adapter.PraiseAdapter;
import cc.garsavan.chuanyin.app.AppManager;
import cc.garsavan.chuanyin.app.MyApplication;
import cc.garsavan.chuanyin.entity.PraiseInfo;
import cc.garsavan.chuanyin.port.HttpResponse;
import cc.garsavan.chuanyin.util.HttpResponseHandler;
import cc.garsavan.chuanyin.util.JsonPraise;
import cc.garsavan.chuanyin.util.Utils;
import cc.garsavan.chuanyin.view.XListView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的赞
 */
public class PraiseOfMineActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, HttpResponse,
        XListView.IXListViewListener {

    private final static String TAG = "PraiseOfMineActivity";

    private TextView tv_title;

    private XListView lv_praise;

    private PraiseAdapter adapter;

    private List<PraiseInfo> list;

    /**
     * The 1-based page being requested. onFailure steps it back when it is above 1, so a failed
     * load-more from page 2 to page 3 leaves it at 2 and the next pull asks for page 3 again.
     */
    private int page = 1;
    /**
     * Sent as the request size and compared with the number of rows returned. A page shorter than
     * this means no more data, so 7 rows on any page turn pull-to-load-more off.
     */
    private int pageSize = 10;

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void initView() {
        if (getCyApp() == null) {
            return;
        }

        setContentView(R.layout.activity_praise_of_mine);

        tv_title = (TextView) findView(R.id.tv_title);

        lv_praise = (XListView) findView(R.id.lv_praise);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_goback:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable e, String url) {
        dimissLoading();
        // The request may have come from either a refresh or a load-more, so both indicators are
        // stopped.
        lv_praise.stopLoadMore();
        lv_praise.stopRefresh();
        if (page > 1) {
            page--;
        }
        Utils.toastError(this, R.string.server_exception);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.e(TAG, "==position:" + position);
        list.get(position - 1).getPraiseType().equals("0");
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject jobj, int state, String url) {
        dimissLoading();
        lv_praise.stopLoadMore();
        lv_praise.stopRefresh();
        // Only the praise-list reply is handled; it is matched by the same URL string that
        // loadPraise passes to the handler.
        if (url.equals("http://203.0.113.5/cyServer/userInfoAction.do?reqCode=queryPraiseList")) {
            if (page == 1) {
                if (list != null) {
                    // The old rows are cleared and the adapter is notified before parsing, so the
                    // view empties even when the new page parses to nothing.
                    list.clear();
                    adapter.notifyDataSetChanged();
                }

                // json转换为list
                try {
                    // The rows are read from the reply's "praiseList" array. On JSONException,
                    // list keeps its cleared (or null) value and nothing is shown.
                    list = (List<PraiseInfo>) JsonPraise.opt001ListData(jobj.toString(), new TypeToken<List<PraiseInfo>>() {
                    }.getType(), "praiseList");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // An empty or null result leaves the load-more setting as it was.
                if (list != null && list.size() > 0) {
                    adapter.setListForAdapter(list);

                    // A full page of 10 rows may have more after it, so load-more is enabled only
                    // in that case.
                    if (list.size() < pageSize) {
                        lv_praise.setPullLoadEnable(false);
                    } else {
                        lv_praise.setPullLoadEnable(true);
                    }
                }

            } else {
                // json转换为list
                try {
                    List<PraiseInfo> temp = (List<PraiseInfo>) JsonPraise.opt001ListData(jobj.toString(), new TypeToken<List<PraiseInfo>>() {
                    }.getType(), "praiseList");

                    if (temp != null && temp.size() > 0) {
                        // The page is appended to the list last given to the adapter, or handed to
                        // the adapter when there is no list yet, and notifyDataSetChanged is called.
                        if (list == null) {
                            list = temp;
                            adapter.setListForAdapter(list);
                        } else {
                            list.addAll(temp);
                        }

                        // This branch can only turn load-more off. It is turned back on only by a
                        // full first page after a refresh.
                        if (temp.size() < pageSize) {
                            lv_praise.setPullLoadEnable(false);
                        }

                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void dataError(int state, JSONObject jobj, String url) {
        dimissLoading();
        lv_praise.stopLoadMore();
        lv_praise.stopRefresh();
        // A data error turns load-more off, so the user can only pull to refresh, which restarts
        // from page 1.
        lv_praise.setPullLoadEnable(false);
    }

    @Override
    public void setListener() {
        findView(R.id.btn_goback).setOnClickListener(this);
        // Requires initView to have set lv_praise first.
        lv_praise.setXListViewListener(this);
        lv_praise.setOnItemClickListener(this);
    }

    @Override
    public void setOthers() {
        tv_title.setText(getResources().getString(R.string.tx_praise_title));
        // The adapter starts with no rows. Data reaches it through setListForAdapter in onSuccess.
        adapter = new PraiseAdapter(null, this);
        lv_praise.setAdapter(adapter);

        // The first load uses the initial page value of 1.
        loadPraise();
    }

    @Override
    public void onRefresh(float maxOverScrollY) {
        page = 1;
        loadPraise();
    }

    @Override
    public void onLoadMore() {
        page++;
        loadPraise();
    }

    /**
     * 我的赞列表
     */
    private void loadPraise() {
        // Each of the three response callbacks calls dimissLoading to close this dialog.
        showLoading();

        RequestParams params = new RequestParams();

        params.put("uuid", Utils.getUserInfo(this).getUuid());
        params.put("page", page);
        params.put("pageSize", pageSize);

        try {
            // The URL is given twice, once for the request and once as the handler's tag that
            // onSuccess compares. Both must stay identical.
            MyApplication.useHttp(this, params, "http://203.0.113.5/cyServer/userInfoAction.do?reqCode=queryPraiseList",
                    new HttpResponseHandler("http://203.0.113.5/cyServer/userInfoAction.do?reqCode=queryPraiseList", this, this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
