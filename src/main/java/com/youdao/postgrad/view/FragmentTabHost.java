package com.youdao.postgrad.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * TabHost whose tabs are fragments in a separate container. Unlike the support library's
 * FragmentTabHost, a tab change hides and shows the fragments instead of detaching them, so each
 * fragment keeps its views and state; getTab(i) returns the fragment of tab i (null until shown).
 * The layout holds the TabWidget "tabs" and the FrameLayout "tabcontent" that TabHost needs.
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

    private final List<String> mTags = new ArrayList<>();
    private final List<Class<?>> mClasses = new ArrayList<>();
    private final List<Bundle> mArgs = new ArrayList<>();
    private final List<Fragment> mFragments = new ArrayList<>();
    private Context mContext;
    private FragmentManager mFragmentManager;
    private int mContainerId;

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup();
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
        setOnTabChangedListener(this);
    }

    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        tabSpec.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                return new View(mContext);
            }
        });
        mTags.add(tabSpec.getTag());
        mClasses.add(clss);
        mArgs.add(args);
        // after a restore the fragment manager already holds the tab's fragment
        mFragments.add(mFragmentManager.findFragmentByTag(tabSpec.getTag()));
        addTab(tabSpec);
    }

    public Fragment getTab(int index) {
        return mFragments.get(index);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // shows the current tab's fragment even when no tab change was reported for it
        onTabChanged(getCurrentTabTag());
    }

    @Override
    public void onTabChanged(String tabId) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        for (int i = 0; i < mTags.size(); i++) {
            Fragment fragment = mFragments.get(i);
            if (mTags.get(i).equals(tabId)) {
                if (fragment == null) {
                    fragment = Fragment.instantiate(mContext, mClasses.get(i).getName(), mArgs.get(i));
                    mFragments.set(i, fragment);
                    ft.add(mContainerId, fragment, tabId);
                } else {
                    ft.show(fragment);
                }
            } else if (fragment != null) {
                ft.hide(fragment);
            }
        }
        ft.commitAllowingStateLoss();
    }
}
