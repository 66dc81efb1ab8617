/*
 * Shows a paged list of info items for the tag given in the intent, fetched with Volley and
 * extended as the user scrolls. reloadPage resets the offset and starts a first-page request.
 * getData allows one request at a time. parseSuccessData fills the list the adapter draws from,
 * and onListLoad then moves the offset forward. initControls, pull-to-refresh and the first
 * pre-draw all go through reloadPage; a tap opens a post or a web page and logs an analytics
 * event.
 */
package com.youdao.postgrad.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.youdao.postgrad.R;
import com.youdao.postgrad.activity.base.BaseActivity;
import com.youdao.postgrad.adapter.MainInfoRcAdapter;
import com.youdao.postgrad.annotation.ViewId;
import com.youdao.postgrad.common.constant.HttpConsts;
import com.youdao.postgrad.common.util.IntentManager;
import com.youdao.postgrad.env.Env;
import com.youdao.postgrad.model.main.InfoLine;
import com.youdao.postgrad.model.main.MainInfoItem;
import com.youdao.postgrad.utils.RecyclerVewOnclickListener;
import com.youdao.postgrad.view.CustomSwipRefreshLayout;
import com.youdao.postgrad.view.loadmoreRecyclerView.OnLoadMoreListener;
import com.youdao.tools.StringUtils;
import com.youdao.ydaccount.login.YDUserManager;
import com.youdao.ydinternet.BaseRequest;
import com.youdao.ydinternet.VolleyManager;
import com.youdao.yjson.YJson;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class InfoLineListActivity extends BaseActivity {

    @ViewId(R.id.recycler_view)
    private RecyclerView recyclerView;

    @ViewId(R.id.swipe_refresh_layout)
    private CustomSwipRefreshLayout swipeRefreshLayout;

    private Context mContext;

    /**
     * The same list object is handed to the adapter; parseSuccessData changes it and then calls
     * notifyDataSetChanged.
     */
    private List<MainInfoItem> mInfoList;

    private MainInfoRcAdapter mAdapter;

    /**
     * Last parsed response, possibly null; onListLoad reads it right after parseSuccessData sets
     * it.
     */
    private InfoLine infoLine;

    /**
     * Sent as the page size and also used to detect the end: a page shorter than this turns
     * load-more off.
     */
    private final static int PAGE_SIZE = 10;

    /**
     * Server offset of the next page; it counts every item the server returned, including ones the
     * filter drops, so the next request continues where the server stopped.
     */
    private int start = 0;

    private String tag = null;

    /**
     * Blocks a second request while one is in flight; every callback path in getData clears it.
     */
    private boolean requesting = false;

    private RecyclerVewOnclickListener recyclerVewOnclickListener = new RecyclerVewOnclickListener() {


        @Override
        public void onClick(Context ctx, int position) {
            final Map<String, String> params = new Hashtable<String, String>();
            // position indexes mInfoList, the same list the adapter shows.
            final MainInfoItem data = mInfoList.get(position);

            switch (data.parseActionType()) {
                // topic post
                case MainInfoItem.TYPE_ACTION_POST:
                    IntentManager.startCommunityActivity(mContext, data.getPostId());
                    break;
                // web page
                case MainInfoItem.TYPE_ACTION_OUT_LINK:
                    IntentManager.startWebviewActivity(mContext, data.getTitle(), data.getClickUrl());
                    break;
                default:
                    break;
            }

            // The event is logged for every tapped item, including action types that open nothing.
            params.put("ID", data.getId());

            MobclickAgent.onEvent(mContext, "InfoLineStreamClick", params);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_info_line_list;
    }

    @Override
    protected void readIntent() {
        Intent intent = getIntent();
        // Without this extra, tag stays null and reloadPage shows an error instead of loading.
        if(intent.hasExtra("info_line_tag")){
            tag = intent.getStringExtra("info_line_tag");
        }
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {

        mContext = this;
        mInfoList = new ArrayList<MainInfoItem>();

        // An empty tag keeps the default title but still loads, because reloadPage only checks for
        // null.
        if(!StringUtils.isEmpty(tag)){
            getSupportActionBar().setTitle(tag);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        mAdapter = new MainInfoRcAdapter(mInfoList, recyclerVewOnclickListener, recyclerView);
        // Reaching the end of the list requests the next page at the current offset.
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getData();
                MobclickAgent.onEvent(mContext, "HomePullFlush");
            }
        });

        recyclerView.setAdapter(mAdapter);

        swipeRefreshLayout.setColorSchemeColors(
                getResources().getColor(R.color.refresh_1),
                getResources().getColor(R.color.refresh_2),
                getResources().getColor(R.color.refresh_3),
                getResources().getColor(R.color.refresh_4));

        reloadPage();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void setListeners() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                reloadPage();
                MobclickAgent.onEvent(mContext, "HomeDropFlush");
            }
        });

        swipeRefreshLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                swipeRefreshLayout.getViewTreeObserver().removeOnPreDrawListener(this);//取消监听
                // Runs only on the first draw. If the request from initControls is still in
                // flight, getData skips this call, and that request's answer is kept because both
                // asked for offset 0.
                reloadPage();
                return true;
            }
        });
    }

    private void getData() {
        // When busy, nothing is sent; the adapter is only told via setLoaded.
        if (!requesting) {
            requesting = true;
            // A refresh that started over while this page was in flight drops its answer and
            // loads the first page then.
            final int requestStart = start;

            final String finalTag;
            String requestTag = tag;
            // If encoding fails, the raw tag is sent instead.
            try {
                requestTag = URLEncoder.encode(tag,"UTF-8");
            }catch (Exception e){
                e.printStackTrace();
            }

            finalTag = requestTag;

            VolleyManager.getInstance().doStringRequest(new BaseRequest() {
                @Override
                public String getURL() {
                    // Reads start at the moment the URL is built, fills HttpConsts.INFO_LINE_URL
                    // with it, PAGE_SIZE and the encoded tag, then appends the common info from
                    // Env.
                    return String.format(HttpConsts.INFO_LINE_URL, start, PAGE_SIZE, finalTag) + Env.agent().getCommonInfo();
                }

                @Override
                public Map<String, String> getHeaders() {
                    return YDUserManager.getInstance(mContext).getCookieHeader();
                }
            }, new VolleyManager.Listener<String>() {
                @Override
                public void onSuccess(String result) {
                    // Example: offset 20 is loading when the user pulls to refresh, which sets
                    // start to 0; this answer for 20 is dropped and getData fetches offset 0.
                    // requesting is cleared first so that call is not skipped.
                    if (requestStart != start) {
                        requesting = false;
                        getData();
                        return;
                    }
                    // Parsing must come first: it checks start == 0 to clear the list, and
                    // onListLoad then moves start forward.
                    parseSuccessData(result);
                    onListLoad();
                    requesting = false;
                }

                @Override
                public void onError(VolleyError volleyError) {
                    if (requestStart != start) {
                        requesting = false;
                        getData();
                        return;
                    }
                    // After a failure, load-more stays off until the next reloadPage, and the
                    // offset is unchanged.
                    mAdapter.setStopLoadMore(true);
                    swipeRefreshLayout.setRefreshing(false);
                    requesting = false;
                }
            });
        } else {
            mAdapter.setLoaded();
        }
    }

    private void onListLoad() {
        swipeRefreshLayout.setRefreshing(false);
        // If the response did not parse, the offset stays and only the spinner stops.
        if (infoLine != null) {
            // Example: with start 0, the server returns 10 items and 3 are filtered out. The list
            // gains 7, but start becomes 10, and load-more stays on because 10 is not below
            // PAGE_SIZE. A page of 6 would turn it off.
            start = start + infoLine.getList().size();

            if (infoLine.getList().size() < PAGE_SIZE) {
                mAdapter.setStopLoadMore(true);
            }
        }
    }

    private void parseSuccessData(String result) {

        infoLine = YJson.getObj(result, InfoLine.class);

        // On a null result the list is left as it was and the adapter is not notified.
        if (infoLine != null) {
            if (start == 0) {//第一次加载
                mInfoList.clear();
            }

            if (infoLine != null && infoLine.getList().size() > 0) {
                for (MainInfoItem item : infoLine.getList()) {
                    // Keeps the common and image rows (as MainFragment) with the two actions onClick handles.
                    int ui = item.parseUIType();
                    if ((ui == MainInfoItem.VIEW_NORMAL || ui == MainInfoItem.VIEW_NORMAL_IMAGE) && item.parseActionType() < MainInfoItem.TYPE_ACTION_COUNT) {
                        mInfoList.add(item);
                    }

                }
            }

            mAdapter.notifyDataSetChanged();
            mAdapter.setLoaded();
        }
    }

    public void reloadPage() {
        // Resetting first makes a request still in flight for another offset drop its answer in
        // getData.
        start = 0;
        // A null tag means no intent extra, so no request is built and only a snackbar is shown.
        if(tag == null){
            Snackbar.make(toolbar, R.string.tag_info_err, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }else {
            // Turns load-more back on after a short page or an error turned it off.
            mAdapter.setStopLoadMore(false);
            // Posting to the view's queue runs the spinner and the request later on the UI thread,
            // not inside the current call.
            swipeRefreshLayout.post(new Runnable() {
                @Override public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                    getData();
                }
            });
        }

    }

}
