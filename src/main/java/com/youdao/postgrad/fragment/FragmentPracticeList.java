/*
 * Shows a paged list of practice items for one tag, fetched from the server. getData builds a
 * request from start, PAGE_SIZE and the tag. On success, parseResult replaces the adapter's items
 * for the first page or appends them for later pages. onListLoad then advances start by the number
 * received and stops load-more once a page comes back short. Reaching the end of the list requests
 * the next page through the adapter's load-more listener, pull-to-refresh calls an outside
 * RefreshListener, and refreshData restarts paging from zero.
 */
package com.youdao.postgrad.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.youdao.postgrad.R;
import com.youdao.postgrad.adapter.PracticeAdapter;
import com.youdao.postgrad.annotation.ViewId;
import com.youdao.postgrad.common.constant.HttpConsts;
import com.youdao.postgrad.env.Env;
import com.youdao.postgrad.fragment.base.BaseFragment;
import com.youdao.postgrad.model.practice.PracticeItem;
import com.youdao.postgrad.model.practice.Tag1;
import com.youdao.postgrad.view.VerticalSwipeRefreshLayout;
import com.youdao.postgrad.view.loadmoreRecyclerView.OnLoadMoreListener;
import com.youdao.ydaccount.login.YDUserManager;
import com.youdao.ydinternet.BaseRequest;
import com.youdao.ydinternet.VolleyManager;
import com.youdao.yjson.YJson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Paged server list of practice items. Each request asks for PAGE_SIZE items starting at start, and
 * later pages are appended by load-more.
 */
public class FragmentPracticeList extends BaseFragment {

    private PracticeAdapter mAdapter;
    /**
     * Holds only the most recent page; the adapter holds the full list.
     */
    private List<PracticeItem> data;
    @ViewId(R.id.rv_practice)
    private RecyclerView rvPractice;
    @ViewId(R.id.tv_practice_tag)
    private TextView tvPracticeTag;
    @ViewId(R.id.swipe_refresh_layout)
    private VerticalSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Its id is parsed as an integer when the URL is built, so it must be a numeric string.
     */
    private Tag1 tag;

    private static final int PAGE_SIZE =10;
    /**
     * Offset of the next page to request: 0 for the first page, then larger by each page's size.
     */
    private int start = 0;
    private final String LEVEL1 = "level1";

    /**
     * Must be set through setRefreshListener before the user pulls to refresh, because reloadPage
     * calls it directly.
     */
    RefreshListener listener;
    private Context mContext;

    public static FragmentPracticeList newInstance(Context context, Tag1 tag) {
        FragmentPracticeList fragmentPractice = new FragmentPracticeList();
        fragmentPractice.mContext = context;
        fragmentPractice.tag = tag;
        // kept in the arguments too, which a fragment recreated by the system gets back
        Bundle args = new Bundle();
        args.putSerializable("tag", tag);
        fragmentPractice.setArguments(args);
        return fragmentPractice;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_practice_list;
    }

    @Override
    protected void readIntent() {
        mContext = getActivity();
        // The tag is taken from the arguments rather than the field set in newInstance, so it is
        // also there after the system recreates the fragment.
        tag = (Tag1) getArguments().getSerializable("tag");
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        //刷新动画颜色
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.refresh_1),
                getResources().getColor(R.color.refresh_2),
                getResources().getColor(R.color.refresh_3),
                getResources().getColor(R.color.refresh_4));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadPage();
            }
        });

        rvPractice.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Pull-to-refresh is enabled only while the first visible row's top is at or below
                // the list's top edge. With no children the offset counts as 0, so an empty list
                // can still be refreshed.
                int topRowVerticalPosition = recyclerView == null || recyclerView.getChildCount() == 0 ? 0 : recyclerView.getChildAt(0).getTop();
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rvPractice.setLayoutManager(layoutManager);

        mAdapter = new PracticeAdapter(rvPractice);
        mAdapter.setDatas(data);

        rvPractice.setAdapter(mAdapter);


        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getData();
            }
        });

        // The label is set and then hidden straight away by initView.
        tvPracticeTag.setText(tag.getName());
        initView();
        // Loads the first page as soon as the views are ready.
        getData();
    }

    private void reloadPage() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // The spinner is shown while the listener runs and hidden as soon as the call
                // returns, so it lasts only as long as the call itself.
                swipeRefreshLayout.setRefreshing(true);//执行下拉刷新动画，但不回调listener
                listener.getData();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void setListeners() {

    }

    public void parseResult(String result) {
        List<PracticeItem> list = YJson.getList(result, PracticeItem[].class);
        data = new ArrayList<>(list);
        initView();
        // start is still the offset this page was requested with, since onListLoad advances it
        // only afterwards; a first page finds start at 0 here and replaces the adapter's list.
        if (start==0)
            mAdapter.setDatas(data);
        else {
            if (data.size()>0)
                mAdapter.getDatas().addAll(data);
        }
        // Clears the adapter's loading state so the next scroll to the end can request another
        // page.
        mAdapter.setLoaded();
        mAdapter.notifyDataSetChanged();
    }

    private void initView() {
        rvPractice.setVisibility(View.VISIBLE);
        tvPracticeTag.setVisibility(View.GONE);
    }

    private void onListLoad() {
        // For example, a first page of 10 moves start to 10; a next page of 4 moves it to 14 and,
        // since 4 is less than 10, turns load-more off.
        start += data.size();
        if (data.size()<PAGE_SIZE)
            mAdapter.setStopLoadMore(true);
    }

    public void refreshData() {
        // Resetting start makes the next reply replace the list instead of appending to it, and
        // load-more is switched back on for the new run of pages.
        start = 0;
        if (mAdapter!=null)
            mAdapter.setStopLoadMore(false);
        getData();
    }

    public void refreshStatus() {
        if (mAdapter!=null)
            mAdapter.notifyDataSetChanged();
    }

    public void getData() {
        VolleyManager.getInstance().doStringRequest(new BaseRequest() {

            @Override
            public String getURL() {
                String level = "";
                String tagId = "";
                boolean recommend = false;
                // A tag id of 0 or more filters by that tag at level one; -2 asks for recommended
                // items; any other negative id sends neither filter.
                if (Integer.valueOf(tag.getId()) >= 0) {
                    level = LEVEL1;
                    tagId = tag.getId();
                } else if (Integer.valueOf(tag.getId()) == -2) {
                    recommend = true;
                }
                // The common client info from Env is appended after the formatted query.
                return String.format(HttpConsts.PRACTICE_INFO_URL, start, PAGE_SIZE, recommend, level, tagId, false) + Env.agent().getCommonInfo();
            }

            @Override
            public Map<String, String> getHeaders() {
                return YDUserManager.getInstance(mContext).getCookieHeader();
            }
        }, new VolleyManager.Listener<String>() {
            @Override
            public void onSuccess(String result) {
                parseResult(result);
                onListLoad();
            }

            @Override
            public void onError(VolleyError volleyError) {
                // On failure start does not move, so the next load-more asks for the same page
                // again.
                mAdapter.setLoaded();
            }
        });
    }

    public void setRefreshListener(RefreshListener listener) {
        this.listener = listener;
    }

    interface RefreshListener{
        void getData();
    }
}
