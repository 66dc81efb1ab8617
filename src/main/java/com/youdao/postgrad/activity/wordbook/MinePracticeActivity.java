package com.youdao.postgrad.activity.wordbook;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.youdao.postgrad.R;
import com.youdao.postgrad.activity.base.BaseActivity;
import com.youdao.postgrad.annotation.ViewId;
import com.youdao.postgrad.db.DBPracticeUtils;
import com.youdao.postgrad.fragment.FragmentMinePracticeList;
import com.youdao.postgrad.model.practice.Tag2;

import java.util.ArrayList;
import java.util.List;

/**
 * "My practices": one tab of joined practices per level-2 tag, then the finished ones (a tag
 * with a negative id).
 */
public class MinePracticeActivity extends BaseActivity {

    @ViewId(R.id.sliding_tabs)
    private TabLayout tabLayout;
    @ViewId(R.id.view_pager)
    private ViewPager viewPager;

    private final List<Tag2> tags = new ArrayList<>();
    private final List<FragmentMinePracticeList> fragments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_practice;
    }

    @Override
    protected void readIntent() {
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        tags.addAll(DBPracticeUtils.getAllTag2s(this));
        Tag2 finished = new Tag2();
        finished.setId("-1");
        finished.setName(getString(R.string.mine_practice_finished));
        tags.add(finished);
        for (Tag2 tag : tags) {
            fragments.add(FragmentMinePracticeList.newInstance(this, tag));
        }
        viewPager.setOffscreenPageLimit(tags.size());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After a recreation the manager hands back the page it restored instead of the
                // one made above: that page takes its place in the list that onResume refreshes.
                FragmentMinePracticeList fragment = (FragmentMinePracticeList) super.instantiateItem(container, position);
                fragments.set(position, fragment);
                return fragment;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tags.get(position).getName();
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(tags.size() <= 4 ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // progress changes in the detail and test screens opened from here
        for (FragmentMinePracticeList fragment : fragments) {
            fragment.refreshData();
        }
    }
}
