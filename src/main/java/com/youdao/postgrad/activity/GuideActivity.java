/*
 * Shows the guide pages: the pages are the ViewPager's own child views from the layout, handed out
 * by an adapter that returns those children and never inflates new ones. The indicator is bound to
 * the pager and passes page changes on to this activity, which logs one analytics event for each
 * of the first three positions. The start button marks the first launch as done, which makes
 * SplashActivity go straight to the main screen on later launches; it then opens the main activity
 * and closes the guide.
 */
package com.youdao.postgrad.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.youdao.postgrad.R;
import com.youdao.postgrad.activity.base.BaseActivity;
import com.youdao.postgrad.annotation.ViewId;
import com.youdao.postgrad.common.util.IntentManager;
import com.youdao.postgrad.view.indicator.IconPageIndicator;
import com.youdao.postgrad.view.indicator.IconPagerAdapter;
import com.youdao.tools.PreferenceUtil;

/**
 * 引导界面
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @ViewId(R.id.indicator_guide) private IconPageIndicator indicator;
    @ViewId(R.id.pager_guide) private ViewPager viewPager = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void readIntent() {

    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        // Keeps every child page alive off screen, since the adapter only hands out the existing
        // child views and never recreates them.
        viewPager.setOffscreenPageLimit(viewPager.getChildCount());
        viewPager.setAdapter(new GuidePagerAdapter());
        // The guide version is recorded as soon as the guide opens, not when the user finishes it.
        PreferenceUtil.putInt("last_show_guide_version", 20001);
        indicator.setViewPager(viewPager);
    }

    @Override
    protected void setListeners() {
        // Page changes are observed through the indicator, which setViewPager bound to the pager
        // in initControls.
        indicator.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                MobclickAgent.onEvent(this, "StartPage1");
                break;
            case 1:
                MobclickAgent.onEvent(this, "StartPage2");
                break;
            case 2:
                MobclickAgent.onEvent(this, "StartPage3");
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    class GuidePagerAdapter extends PagerAdapter implements IconPagerAdapter {

        @Override
        public Object instantiateItem(View collection, int position) {
            // Returns the existing child at that index and adds nothing to the container, so
            // position has to be below getChildCount.
            return viewPager.getChildAt(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getCount() {
            return viewPager.getChildCount();
        }

        @Override
        public int getIconResId(int index) {
            return R.drawable.indicator_selector;
        }
    }

    /**
     * Writing first_login as false is what makes SplashActivity skip the guide from now on; finish
     * drops the guide from the back stack.
     */
    public void onStartUsingClick(View view) {
        PreferenceUtil.putBoolean("first_login", false);
        MobclickAgent.onEvent(this, "GuideNextClick");
        IntentManager.startMainActivity(this);
        finish();
    }
}
