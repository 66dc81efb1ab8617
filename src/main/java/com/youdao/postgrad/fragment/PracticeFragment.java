/*
 * Builds a tabbed practice screen with one list page per tag. The tags are two fixed entries
 * followed by every first-level tag read from the local practice database. initControls loads the
 * tags before building the pager, so tagList is filled before setupViewPager reads it. Each page
 * holds a listener that calls back into refreshData, which passes a refresh on to every page, and
 * onResume asks each page to refresh its status. A separate text view opens the user's own
 * practice screen when signed in, or the login screen otherwise.
 */
package com.youdao.postgrad.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.youdao.postgrad.R;
import com.youdao.postgrad.annotation.ViewId;
import com.youdao.postgrad.common.util.IntentManager;
import com.youdao.postgrad.db.DBPracticeUtils;
import com.youdao.postgrad.fragment.base.BaseFragment;
import com.youdao.postgrad.model.practice.Tag1;
import com.youdao.ydaccount.login.YDLoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PracticeFragment extends BaseFragment {

    @ViewId(R.id.tv_mine_practice)
    private TextView tvMinePractice;

    @ViewId(R.id.vp_practice)
    private ViewPager vpPractice;
    @ViewId(R.id.tl_practice)
    private TabLayout tlPractice;

    /**
     * Set from the hosting activity in initControls and null before that.
     */
    private Context mContext;

    /**
     * Page order matches pager positions and tab order: position 0 is the tag with id -2, position
     * 1 the tag with id -1, then the database tags.
     */
    private List<Tag1> tagList;
    /**
     * Parallel to tagList by position; entries can be replaced by the instances the fragment
     * manager actually attaches, as instantiateItem below does.
     */
    private List<FragmentPracticeList> fragmentPracticeLists;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_practice;
    }

    @Override
    protected void readIntent() {

    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        mContext = getActivity();
        fragmentPracticeLists = new ArrayList<>();
        // Resets the shared static flag before the tags are read from the database just below.
        MainFragment.isNeedRefreshTags = false;
        updateTags();

        setupViewPager(vpPractice);
    }

    private void updateTags() {

        // A new list on each call, so calling again replaces the earlier tags instead of appending
        // to them.
        tagList = new ArrayList<>();

        ArrayList<Tag1> tag1List = DBPracticeUtils.getAllTag1s(mContext);
        Tag1 allTag = new Tag1();
        allTag.setName("全部");
        allTag.setId("-1");
        Tag1 recTag = new Tag1();
        recTag.setName("推荐");
        recTag.setId("-2");

        // This order fixes the positions: with three database tags the list ends as [-2, -1, t1,
        // t2, t3], giving five pages.
        tagList.add(recTag);
        tagList.add(allTag);

        tagList.addAll(tag1List);

    }

    public void setupViewPager(ViewPager viewPager) {
        MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager()) {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After a recreation the manager hands back the page it restored instead of the
                // one made below: that page takes its place in the list, with the same listener.
                FragmentPracticeList fragment = (FragmentPracticeList) super.instantiateItem(container, position);
                fragment.setRefreshListener(fragmentPracticeLists.get(position).listener);
                fragmentPracticeLists.set(position, fragment);
                return fragment;
            }
        };

        // Every page's listener routes to refreshData, so a refresh asked for by one page reaches
        // all pages.
        for (Tag1 tag : tagList) {
            FragmentPracticeList fragment = FragmentPracticeList.newInstance(mContext, tag);
            fragment.setRefreshListener(new FragmentPracticeList.RefreshListener() {
                @Override
                public void getData() {
                    refreshData();
                }
            });
            fragmentPracticeLists.add(fragment);
            adapter.addFragment(fragment, tag.getName());
        }
        viewPager.setAdapter(adapter);
        // The limit equals the tag count, for example 5 for five tags, so no page is torn down
        // while paging.
        viewPager.setOffscreenPageLimit(tagList.size());

        for (Tag1 tag : tagList) {
            tlPractice.addTab(tlPractice.newTab().setText(tag.getName()));
        }
        // Binds tab selection to the pager; tab titles come from getPageTitle, which returns the
        // same tag names.
        tlPractice.setupWithViewPager(vpPractice);

        // Up to five tabs share the width in fixed mode; six or more switch to scrolling tabs.
        if (tagList.size() <= 5) {
            tlPractice.setTabMode(TabLayout.MODE_FIXED);
        } else {
            tlPractice.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Sends the selected tag's name as the "label" of an analytics event; any
                // exception is printed and swallowed so a failed report never disturbs paging.
                try {
                    Map<String, String> map = new HashMap<>();
                    map.put("label", tagList.get(position).getName());
                    MobclickAgent.onEvent(mContext, "TabLabelClick", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Keeps fragments and titles in two parallel lists indexed by page position; addFragment is
     * called for every page before setAdapter, since getCount is the size of the list.
     */
    static class MyPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragments = new ArrayList<Fragment>();
        private final List<String> mFragmentTitles = new ArrayList<String>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    @Override
    protected void setListeners() {

        tvMinePractice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(mContext, "TabMyPracClick");
                // Signed-in users go to their own practice screen, and everyone else goes to
                // login.
                if (YDLoginManager.getInstance(mContext).isLogin()) {
                    IntentManager.startMinePracticeActivity(mContext);
                } else {
                    IntentManager.startLoginActivity(mContext);
                }
            }
        });
    }

    /**
     * Does nothing before initControls has created the list; otherwise each current page reloads.
     */
    public void refreshData() {
        if (fragmentPracticeLists != null) {
            for (FragmentPracticeList fragment : fragmentPracticeLists) {
                fragment.refreshData();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same null guard as refreshData; runs on every resume so each page can update its status
        // when the screen comes back.
        if (fragmentPracticeLists != null) {
            for (FragmentPracticeList fragment : fragmentPracticeLists) {
                fragment.refreshStatus();
            }
        }
    }
}
