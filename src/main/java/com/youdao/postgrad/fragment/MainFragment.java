/*
 * Drives the home feed. initControls reads the user's practices from the local database, builds
 * the adapter, draws any cached first page and then calls reloadPage. Every load goes through
 * getData, which refreshes the practice section and then sends at most one request at a time for
 * the page at offset start. The answer goes to parseSuccessData, which rebuilds the header and
 * list when start is 0 and appends items otherwise; onListLoad then advances start. The requesting
 * flag and the per-request offset check keep the answer for an outdated offset from being applied.
 * Tapping the daily task opens it and marks it done in preferences.
 */
package com.youdao.postgrad.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.youdao.postgrad.R;
import com.youdao.postgrad.adapter.MainInfoRcAdapter;
import com.youdao.postgrad.annotation.ViewId;
import com.youdao.postgrad.common.constant.HttpConsts;
import com.youdao.postgrad.common.util.IntentManager;
import com.youdao.postgrad.db.DBPracticeUtils;
import com.youdao.postgrad.env.Env;
import com.youdao.postgrad.fragment.base.BaseFragment;
import com.youdao.postgrad.model.main.MainInfo;
import com.youdao.postgrad.model.main.MainInfoItem;
import com.youdao.postgrad.model.main.TagInfo;
import com.youdao.postgrad.model.practice.PracticeItem;
import com.youdao.postgrad.view.loadmoreRecyclerView.OnLoadMoreListener;
import com.youdao.tools.PreferenceUtil;
import com.youdao.ydaccount.login.YDLoginManager;
import com.youdao.ydaccount.login.YDUserManager;
import com.youdao.ydinternet.BaseRequest;
import com.youdao.ydinternet.VolleyManager;
import com.youdao.yjson.YJson;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Home tab. It shows a feed that pages through the server by start and PAGE_SIZE. The raw first-page
 * response is cached under "home_info_line", so the page can draw before the network answers.
 */
public class MainFragment extends BaseFragment
		implements View.OnClickListener {


    /**
     * Set from the hosting activity in initControls and used for resources, analytics and database
     * calls, so it is only valid after initControls has run.
     */
    private Context mContext;

    @ViewId(R.id.toolbar_layout)
    private CollapsingToolbarLayout collapsingToolbarLayout;

    @ViewId(R.id.toolbar)
    private Toolbar toolbar;

    @ViewId(R.id.app_bar)
    private AppBarLayout appBarLayout;

    @ViewId(R.id.swipe_refresh_layout)
    private SwipeRefreshLayout swipeRefreshLayout;

    @ViewId(R.id.recycler_view)
    private RecyclerView recyclerView;

    @ViewId(R.id.view_load_fail)
    private View loadFailView;

    @ViewId(R.id.tv_fail_reload)
    private TextView failReloadTv;

    @ViewId(R.id.tv_left_time)
    private TextView tvLeftTime;
    // mission
    @ViewId(R.id.mission_group)
    private View missionGroup;

    @ViewId(R.id.iv_plan_new)
    private ImageView ivPlanNew;
    /**
     * Latest parsed response, from the cache or the network; for a later page it holds that page,
     * and the countdown, plan mark and daily task all read it.
     */
    private MainInfo infoData = null;
    private MainInfoRcAdapter mAdapter;
    private List<MainInfoItem> mInfoList;
    private List<PracticeItem> mPracticeList;
    /**
     * Its negation is sent as a parameter of the feed URL, so it must be updated before getData
     * builds the request.
     */
    private boolean hasMinePractice = false;
    /**
     * Offset of the next page in the feed: reloadPage and refreshMinePractice reset it to 0, and
     * onListLoad adds the size of each page received, so after two full pages it is 20.
     */
    private int start = 0;
    private static final int PAGE_SIZE = 10;
    /**
     * Static so other screens can ask for a refresh; onResume consumes isNeedRefresh, and
     * reloadPage sets isNeedRefreshTags, which nothing in this class reads.
     */
    public static boolean isNeedRefresh = false;
    public static boolean isNeedRefreshTags = false;
    /**
     * Reported to analytics as the task status when the task row is tapped.
     */
    private boolean isNewTask = true;

    /**
     * True while a feed request is in flight; getData sends nothing new while it is set, and both
     * callbacks clear it.
     */
    private boolean requesting = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void readIntent() {
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {

        mContext = getActivity();
        mInfoList = new ArrayList<>();
        // Only a logged-in user has practices; unlike getData, this first read does not drop
        // finished practices.
        if (YDLoginManager.getInstance(getActivity()).isLogin()) {
            mPracticeList = DBPracticeUtils.getParticipatePracticeItems(mContext);
        } else {
            mPracticeList = null;
        }
        if (mPracticeList == null || mPracticeList.size() == 0) {
            hasMinePractice = false;
        } else {
            hasMinePractice = true;
        }
        loadFailView.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new MainInfoRcAdapter(mInfoList, mPracticeList, hasMinePractice, recyclerView);
        // When the adapter asks for more items, getData fetches the page at the current start.
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getData();
                MobclickAgent.onEvent(mContext, "HomePullFlush");
            }
        });
        recyclerView.setAdapter(mAdapter);
        missionGroup.setOnClickListener(this);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 with the app bar fully expanded and grows negative as it
                // collapses. The bound is the toolbar height minus the app bar height plus 5; with
                // a 56px toolbar and a 200px bar it is -139. The compact toolbar is therefore
                // hidden until the bar has collapsed past 139px and is shown from there on.
                if (verticalOffset == 0 || verticalOffset > (toolbar.getHeight() - getResources().getDimensionPixelSize(R.dimen.app_bar_height_main) + 5)) {
                    if (toolbar.getVisibility() == View.VISIBLE) {
                        toolbar.setVisibility(View.GONE);
                    }
                } else {
                    if (toolbar.getVisibility() == View.GONE) {
                        toolbar.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.refresh_1)
                , getResources().getColor(R.color.refresh_2)
                , getResources().getColor(R.color.refresh_3)
                , getResources().getColor(R.color.refresh_4)
        );
        // The cached page is drawn first and reloadPage replaces it from the network; with no
        // cache, the countdown shows 0.
        initLocalData();
        reloadPage();

    }

    /**
     * Formats the string resource left_time_tip with the remaining count. The spans assume the
     * number starts at character 5: characters 0 to 5 and everything after the number get the tip
     * style, and the number gets its own style. For a count of 87 the number spans characters 5 to
     * 7. The toolbar title gets the same text without styles.
     */
    public void refreshCETType() {
        String leftTime = String.valueOf(getLeftTime());

        String leftTimeTip = String.format(mContext.getString(R.string.left_time_tip), leftTime);
        SpannableString tips = new SpannableString(leftTimeTip);
        tips.setSpan(new TextAppearanceSpan(mContext, R.style.left_time_tip_text), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tips.setSpan(new TextAppearanceSpan(mContext, R.style.left_time_text), 5, leftTime.length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tips.setSpan(new TextAppearanceSpan(mContext, R.style.left_time_tip_text), leftTime.length() + 5, tips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvLeftTime.setText(tips);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(leftTimeTip);
    }

    /**
     * 0 when there is no parsed data or the data has no exam entry.
     */
    private int getLeftTime() {
        return infoData == null || infoData.getExamRemain() == null ? 0 : infoData.getExamRemain().getRemain();
    }


    /**
     * Runs while start is still 0, so the cached response takes the first-page path in
     * parseSuccessData (plan mark, header, countdown), which also writes the same string back to
     * the cache.
     */
    private void initLocalData() {
        String localInfoData = PreferenceUtil.getString("home_info_line", null);
        if (!TextUtils.isEmpty(localInfoData)) {
            parseSuccessData(localInfoData);
        } else {
            refreshCETType();
        }
    }


    /**
     * The "done" mark is shown only when there is no task, or when the task message is unchanged
     * and was clicked before. The new message is stored after the comparison, so the next call
     * compares against this one; null is stored when there is no task. A new or unclicked task
     * clears the clicked flag, so a later task is "done" only once it is tapped.
     */
    private void initPlan() {
        String lastMsg = PreferenceUtil.getString("home_plan_url", null);
        boolean planClicked = PreferenceUtil.getBoolean("home_plan_url_clicked", false);
        String newMsg = generatePlanMsg();
        if (newMsg == null || (newMsg.equals(lastMsg) && planClicked)) {
            ivPlanNew.setImageResource(R.drawable.mark_done);
            isNewTask = false;
        } else {
            ivPlanNew.setImageResource(R.drawable.mark_new);
            isNewTask = true;
            PreferenceUtil.putBoolean("home_plan_url_clicked", false);
        }
        PreferenceUtil.putString("home_plan_url", newMsg);
    }

    /**
     * Returns null when there is no task, otherwise the post id or click URL depending on the
     * template's action type, and an empty string for any other action type. initPlan treats that
     * empty string as a real message.
     */
    private String generatePlanMsg() {
        String planMsg = "";
        if (infoData != null && infoData.getDailyTask() != null) {
            switch (MainInfoItem.parseActionType(infoData.getDailyTask().getTemplate())) {
                case MainInfoItem.TYPE_ACTION_POST:
                    planMsg = infoData.getDailyTask().getPostId();
                    break;
                case MainInfoItem.TYPE_ACTION_OUT_LINK:
                    planMsg = infoData.getDailyTask().getClickUrl();
                    break;
            }
        } else
            return null;

        return planMsg;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onEvent(mContext, "HomeTabExp");
        // The static flag triggers a practice refresh that also reloads the feed from offset 0; it
        // is cleared so the refresh happens once per request.
        if (isNeedRefresh) {
            refreshMinePractice();
            isNeedRefresh = false;
        }
    }

    /**
     * If parsing gives null, infoData becomes null and nothing else changes. The first page caches
     * the raw response and clears the list. It calls setMainInfo(null) with notifyItemRemoved(0)
     * to drop the header row before the new data is set. Later pages append only items of the two
     * normal UI types; onListLoad still counts skipped items in start.
     */
    private void parseSuccessData(String result) {
        infoData = YJson.getObj(result, MainInfo.class);
        Log.d("HomeData", result);
        if (infoData != null) {

            if (infoData.getPracticeTag() != null) {
                // Stored tags are replaced whenever a response carries practice tags, on later
                // pages too.
                updateLocalPracticeTag(infoData.getPracticeTag());
            }
            if (start == 0) {
                initPlan();
                PreferenceUtil.putString("home_info_line", result);
                mInfoList.clear();
                mAdapter.setMainInfo(null);
                mAdapter.notifyItemRemoved(0);
                mAdapter.notifyDataSetChanged();
                mAdapter.setMainInfo(infoData);
                refreshCETType();
            } else if (infoData.getInfoLine() != null && infoData.getInfoLine().getList().size() > 0) {
                List<MainInfoItem> list = infoData.getInfoLine().getList();
                for (MainInfoItem item : list) {
                    int uiType = item.parseUIType();
                    if (uiType == MainInfoItem.VIEW_NORMAL || uiType == MainInfoItem.VIEW_NORMAL_IMAGE) {
                        mAdapter.getmList().add(item);
                    }
                }
            }
            // Ends the adapter's loading state so another load-more can be triggered.
            mAdapter.setLoaded();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * All stored tags are deleted before writing, so the table holds only the latest server tags.
     */
    private void updateLocalPracticeTag(TagInfo practiceTag) {
        DBPracticeUtils.deleteAllTag(mContext);
        DBPracticeUtils.updateTagTable(mContext, practiceTag);
    }

    /**
     * The practice section is recomputed on every call, before the in-flight check, so the adapter
     * is updated even when no request is sent.
     */
    private void getData() {
        boolean isLogin = YDLoginManager.getInstance(getActivity()).isLogin();
        if (isLogin) {
            mPracticeList = DBPracticeUtils.getParticipatePracticeItems(mContext);
            if (mPracticeList != null) {
                // drop practices whose words are all finished
                Iterator<PracticeItem> iterator = mPracticeList.iterator();
                while (iterator.hasNext()) {
                    PracticeItem practiceItem = iterator.next();
                    // A practice whose finished count has reached its word count, such as 50 of
                    // 50, is left out of the home section.
                    if (practiceItem.getFinishWordsNum() >= practiceItem.getWordsNum()) {
                        iterator.remove();
                    }
                }
            }
            if (mPracticeList == null || mPracticeList.size() == 0) {
                hasMinePractice = false;
                mAdapter.setHasMinePractice(false);
            } else {
                hasMinePractice = true;
                mAdapter.setmPracticesList(mPracticeList);
                mAdapter.setHasMinePractice(true);
            }
        } else {
            hasMinePractice = false;
            mAdapter.setHasMinePractice(false);
        }
        if (!requesting) {
            requesting = true;
            // Records the offset this request was sent for; the callbacks compare it with start to
            // detect a reset made in the meantime.
            final int requestStart = start;
            VolleyManager.getInstance().doStringRequest(new BaseRequest() {
                @Override
                public String getURL() {
                    // The URL carries start, PAGE_SIZE and the negated practice flag, followed by
                    // the common parameters from Env.
                    return new StringBuilder().append(String.format(HttpConsts.HOME_INFO_URL, start, PAGE_SIZE, !hasMinePractice))
                            .append(Env.agent().getCommonInfo()).toString();
                }

                @Override
                public Map<String, String> getHeaders() {
                    // Sends the account cookie so the server can answer for the logged-in user.
                    return YDUserManager.getInstance(mContext).getCookieHeader();
                }
            }, new VolleyManager.Listener<String>() {
                @Override
                public void onSuccess(String result) {
                    if (requestStart != start) {
                        // A refresh reset start while this later page was loading: the page is
                        // dropped and the refresh's first page is requested now.
                        requesting = false;
                        getData();
                        return;
                    }
                    if (loadFailView.getVisibility() == View.VISIBLE) {
                        loadFailView.setVisibility(View.GONE);
                    }

                    // Parsing must come before onListLoad, which reads the new infoData to advance
                    // start.
                    parseSuccessData(result);
                    onListLoad();
                    requesting = false;
                }

                @Override
                public void onError(VolleyError volleyError) {

                    // Same stale-offset handling as onSuccess: the failure is ignored and the
                    // current first page is requested.
                    if (requestStart != start) {
                        requesting = false;
                        getData();
                        return;
                    }

                    // The failure view appears only when nothing usable is shown, meaning no
                    // parsed data or no info line; over a cached page only the spinner stops.
                    if ((infoData == null || infoData.getInfoLine() == null) && loadFailView.getVisibility() == View.GONE) {
                        loadFailView.setVisibility(View.VISIBLE);
                    }

                    // Load-more stays off after a failure until reloadPage or refreshMinePractice
                    // clears it.
                    mAdapter.setStopLoadMore(true);
                    swipeRefreshLayout.setRefreshing(false);
                    requesting = false;
                }
            });
        } else {
            // A request is already running. This only resets the adapter's loading state, so the
            // load-more call is dropped; a refresh is sent once the running request answers.
            mAdapter.setLoaded();
        }

    }

    /**
     * A page of 10 moves start from 0 to 10; a following page of 7 moves it to 17. Because 7 is
     * fewer than PAGE_SIZE, it also stops load-more as the end of the feed.
     */
    private void onListLoad() {
        swipeRefreshLayout.setRefreshing(false);
        if (infoData != null && infoData.getInfoLine() != null) {
            start += infoData.getInfoLine().getList().size();
            if (infoData.getInfoLine().getList().size() < PAGE_SIZE) {
                mAdapter.setStopLoadMore(true);
            }

        }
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
        failReloadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadPage();
                MobclickAgent.onEvent(mContext, "HomeLoadfail");
            }
        });

    }

    /**
     * Unlike reloadPage, this calls getData directly, without the spinner and without setting
     * isNeedRefreshTags.
     */
    public void refreshMinePractice() {
        start = 0;
        mAdapter.setStopLoadMore(false);
        getData();
    }

    /**
     * Resetting start to 0 makes the next answer take the first-page path and makes any later page
     * still loading be discarded. The rest is posted to the refresh layout's queue, so it runs
     * after the current call returns.
     */
    public void reloadPage() {
        start = 0;
        mAdapter.setStopLoadMore(false);

        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                getData();
                isNeedRefreshTags = true;
            }
        });
    }

    /**
     * Opens the task as a community post or a web page depending on its action type; other types
     * open nothing but are still marked clicked. The stored flag lets initPlan keep the done mark
     * while the task message stays the same.
     */
    private void onPlanClick() {
        if (infoData == null || infoData.getDailyTask() == null) return;
        switch (MainInfoItem.parseActionType(infoData.getDailyTask().getTemplate())) {
            case MainInfoItem.TYPE_ACTION_POST:
                IntentManager.startCommunityActivity(mContext, infoData.getDailyTask().getPostId());
                break;
            case MainInfoItem.TYPE_ACTION_OUT_LINK:
                IntentManager.startWebviewActivity(mContext, mContext.getString(R.string.click_plan)
                        , infoData.getDailyTask().getClickUrl());
                break;
        }
        PreferenceUtil.putBoolean("home_plan_url_clicked", true);
        ivPlanNew.setImageResource(R.drawable.mark_done);
        isNewTask = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mission_group:
                Map<String, String> params = new Hashtable<String, String>();
                params.put("Status", isNewTask ? "new" : "normal");
                MobclickAgent.onEvent(mContext, "HomeTaskBtn", params);
                onPlanClick();
                break;
        }
    }

    /**
     * Scrolls the feed to its first row, which holds the header.
     */
    public void getBackTop() {
        recyclerView.scrollToPosition(0);
    }
}
