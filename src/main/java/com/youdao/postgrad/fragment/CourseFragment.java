/*
 * Shows one list of courses fetched from a single server endpoint, which the adapter splits into
 * the user's own courses and recommended courses. Every load goes through loadCourse: the first
 * resume, pull-to-refresh, the reload link on the failure view, and a resume after the logged-in
 * account changes. While a request is in flight, isRefreshing makes loadCourse return early. The
 * adapter holds both lists by reference, so a successful reply clears and refills them in place
 * rather than replacing them.
 */
package com.youdao.postgrad.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.youdao.postgrad.R;
import com.youdao.postgrad.adapter.CourseAdapter;
import com.youdao.postgrad.annotation.ViewId;
import com.youdao.postgrad.common.constant.HttpConsts;
import com.youdao.postgrad.fragment.base.BaseFragment;
import com.youdao.postgrad.model.course.CourseInfo;
import com.youdao.postgrad.model.course.CourseItem;
import com.youdao.tools.Toaster;
import com.youdao.ydaccount.login.YDLoginManager;
import com.youdao.ydaccount.login.YDUserManager;
import com.youdao.ydinternet.BaseRequest;
import com.youdao.ydinternet.VolleyManager;
import com.youdao.yjson.YJson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 课程模块的根Fragment，显示“线上课堂”、“推荐课堂”
 */
public class CourseFragment extends BaseFragment {

    @ViewId(R.id.lv_course)
    private ListView mCourseLV;
    @ViewId(R.id.swipe_refresh_layout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewId(R.id.tv_fail_reload)
    private TextView failReloadTv;
    @ViewId(R.id.view_load_fail)
    private View loadFailView;

    /**
     * Set when a request is sent and cleared in its success or error callback; while it is true,
     * loadCourse returns at once.
     */
    private boolean isRefreshing = false;
    /**
     * Lets the first onResume load without comparing user ids.
     */
    private boolean isFirstEnter = true;

    private List<CourseItem> mMyCourses;
    private List<CourseItem> mRecommendCourses;

    private CourseAdapter mCourseAdapter;

    private Context mContext;

    /**
     * The account id the current list was loaded for; each later resume compares it to spot a
     * login, logout or account switch.
     */
    private String mUserId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course;
    }

    @Override
    protected void readIntent() {
        mUserId = YDUserManager.getInstance(getActivity()).getUserId();
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.refresh_1),
                getResources().getColor(R.color.refresh_2),
                getResources().getColor(R.color.refresh_3),
                getResources().getColor(R.color.refresh_4));
        mContext = getContext();
        loadFailView.setVisibility(View.GONE);
        mMyCourses = new ArrayList<>();
        mRecommendCourses = new ArrayList<>();
        // The adapter keeps these two list instances, so later code must change their contents and
        // never reassign the fields.
        mCourseAdapter = new CourseAdapter(getActivity(), mMyCourses, mRecommendCourses);
        mCourseLV.setAdapter(mCourseAdapter);
    }

    @Override
    protected void setListeners() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MobclickAgent.onEvent(getActivity(), "CourseDropFlush");
                loadCourse();
            }
        });
        failReloadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCourse();
                MobclickAgent.onEvent(mContext, "CourseLoadfail");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume always loads and skips the account check, because readIntent has only
        // just read mUserId.
        if (isFirstEnter) {
            isFirstEnter = false;
            loadCourse();
            return;
        }
        boolean needClearAdapter = false;
        String curUserId = YDUserManager.getInstance(getActivity()).getUserId();
        // Null ids become empty strings so two logged-out states compare equal: null and null give
        // "" and "", so there is no reload, while null and "u1" trigger one.
        mUserId = (mUserId == null ? "" : mUserId);
        curUserId = (curUserId == null ? "" : curUserId);
        if (!mUserId.equals(curUserId)) {
            needClearAdapter = true;
            mUserId = curUserId;
            // Only the user's own courses are dropped at once; recommended ones stay on screen
            // until the new reply replaces them.
            mMyCourses.clear();
        }
        if (needClearAdapter) {
            mCourseAdapter.notifyDataSetChanged();
            loadCourse();
        }
    }

    private void loadCourse() {
        if (isRefreshing) {
            return;
        }
        isRefreshing = true;
        // 设置显示刷新动画，后序在onError或者onSuccess中会消失
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });

        VolleyManager.getInstance().doStringRequest(new BaseRequest() {

            @Override
            public String getURL() {
                return HttpConsts.URL_RECOMMEND_AND_MINE_COURSE;
            }

            @Override
            public Map<String, String> getHeaders() {
                // Sends the login cookies with the request so the reply can include the user's own
                // courses.
                return YDUserManager.getInstance(getActivity()).getCookieHeader();
            }
        }, new VolleyManager.Listener<String>() {
            @Override
            public void onSuccess(String result) {
                // An earlier failure screen is hidden as soon as any reply arrives, before parsing
                // decides whether the reply is usable.
                if (loadFailView.getVisibility() == View.VISIBLE) {
                    loadFailView.setVisibility(View.GONE);
                }
                isRefreshing = false;
                mSwipeRefreshLayout.setRefreshing(false);
                parseResult(result);
            }

            @Override
            public void onError(VolleyError volleyError) {
                // The full-screen failure view with its reload link appears only when both lists
                // are empty; if either holds data, the old content stays and only the toast is
                // shown.
                if (mMyCourses.size() == 0 && mRecommendCourses.size() == 0
                        && loadFailView.getVisibility() == View.GONE) {
                    loadFailView.setVisibility(View.VISIBLE);
                }
                isRefreshing = false;
                mSwipeRefreshLayout.setRefreshing(false);
                Toaster.show(getActivity(), R.string.data_get_error);
            }
        });
    }

    private void parseResult(String data) {
        CourseInfo courseInfo = YJson.getObj(data, CourseInfo.class);
        // Only status 1 counts as success; a null parse or any other status leaves both lists
        // untouched and shows the error toast.
        if (courseInfo != null && courseInfo.getStatus() == 1) {
            mRecommendCourses.clear();
            mMyCourses.clear();
            // When data is null, recommended courses stay empty and the adapter's my-course flag
            // keeps its previous value.
            if (courseInfo.getData() != null) {
                mRecommendCourses.addAll(courseInfo.getData().getCourse());
                // 必须是登录状态并且允许在Android上显示，才显示“我的课堂”
                boolean showMyCourse = YDLoginManager.getInstance(getActivity()).isLogin() && courseInfo.getData().isDisplayAndroid();
                mCourseAdapter.setShowMyCourse(showMyCourse);
            }
            if (courseInfo.getMyCourse() != null) {
                // Own-course entries are added even when the flag hides them; the adapter decides
                // whether they show.
                mMyCourses.addAll(courseInfo.getMyCourse());
            }
            mCourseAdapter.notifyDataSetChanged();
        }
        else {
            Toaster.show(getActivity(), R.string.data_get_error);
        }
    }


}
